/*
 * Binds notice items such as likes, new followers and forum comments into list rows, and decides
 * where a tap on each row navigates. Older notices sit behind a single show-history row: the first
 * item with mStatus 2 that directly follows an item with mStatus 1 becomes that row, and later
 * items are hidden until it is tapped. historyShown, historyPosition and historyExpanded carry
 * this state across getView calls. While the history is collapsed, the fragment is told there is
 * nothing more to load; expanding tells it there is. Follow taps go to fragment.follow, and the
 * result comes back through updateFollowState, which rewrites the matching items and redraws.
 */
package com.valsaro.minebex.message.messagecenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.c2c.C2cNavigator;
import com.valsaro.minebex.message.messagecenter.model.NoticeItem;
import com.valsaro.minebex.message.messagecenter.model.SucessConfirm;
import com.valsaro.minebex.message.views.C2CFollowButton;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.ToastUtils;
import com.makeramen.RoundedImageView;

import java.util.List;

public class NoticeListAdapter extends DataAdapter<NoticeItem> {

    private int margin;
    private int smallMargin;
    private boolean historyExpanded;
    private boolean historyShown;
    private int historyPosition;
    private LinearLayout pendingFollowButton;
    private C2CMyMsgCommonFragment fragment;

    public NoticeListAdapter(Activity activity, List<NoticeItem> list, C2CMyMsgCommonFragment fragment) {
        super(activity, list);
        this.fragment = fragment;
        margin = DensityUtils.dpToPx(12.0F);
        // Integer arithmetic makes this three quarters of margin. For example, a margin of 36 px
        // gives 27 px.
        smallMargin = margin * 9 / 12;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        // A new row is inflated only when no recycled view is passed in. A recycled view reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new NoticeViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.c2c_item_notice, null);
            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.iv_user_header_porprait);
            holder.nickView = (TextView) convertView.findViewById(R.id.tv_customor_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_message);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.heartIcon = (ImageView) convertView.findViewById(R.id.iv_heart);
            holder.momentImage = (ImageView) convertView.findViewById(R.id.iv_moment);
            holder.followButton = (C2CFollowButton) convertView.findViewById(R.id.follow_btn);
            holder.historyLayout = (LinearLayout) convertView.findViewById(R.id.ll_show_history);
            holder.noticeLayout = (LinearLayout) convertView.findViewById(R.id.ll_notice);
            holder.showHistoryView = (TextView) convertView.findViewById(R.id.tv_show_history);
            holder.concernView = (TextView) convertView.findViewById(R.id.tv_concern);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        // Both layouts are reset on every bind because recycled views may still carry the hidden
        // state from an earlier position.
        holder.historyLayout.setVisibility(View.GONE);
        holder.noticeLayout.setVisibility(View.VISIBLE);
        final NoticeItem notice = mList.get(position);
        // Example: with statuses [1, 1, 2, 2] and the history collapsed, position 2 becomes the
        // history row and historyPosition becomes 2. The position > 0 check keeps position 0 from
        // reading index -1.
        if (notice.mStatus == 2 && position > 0 && mList.get(position - 1).mStatus == 1 && !historyExpanded) {
            holder.noticeLayout.setVisibility(View.GONE);
            holder.historyLayout.setVisibility(View.VISIBLE);
            historyShown = true;
            historyPosition = position;
            fragment.setHasMore(false);
        }
        // Rows after the recorded history position are hidden completely. This depends on
        // historyShown having been set when the history row was bound earlier.
        if (historyShown && position > historyPosition && !historyExpanded) {
            holder.noticeLayout.setVisibility(View.GONE);
            holder.historyLayout.setVisibility(View.GONE);
        }
        // A tap expands the history for the rest of this adapter's life, since nothing in this
        // adapter sets historyExpanded back to false. The redraw then shows every row.
        holder.showHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyExpanded = true;
                historyShown = false;
                notifyDataSetChanged();
                fragment.setHasMore(true);
            }
        });
        holder.nickView.setText(notice.mNick);
        // The heart, moment image and follow button start hidden on every bind. Each action case
        // shows only the ones it uses.
        holder.heartIcon.setVisibility(View.GONE);
        holder.momentImage.setVisibility(View.GONE);
        holder.followButton.setVisibility(View.GONE);
        holder.timeView.setText(notice.mGmtCreate);
        switch (notice.mAction) {
            case NoticeItem.ACTION_TYPE_LIKE:
            case NoticeItem.ACTION_FORUM_POST_LIKE:
            case NoticeItem.ACTION_FORUM_POST_COMMENT_LIKE:
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText(notice.getMessage());
                holder.concernView.setVisibility(View.GONE);
                holder.heartIcon.setVisibility(View.VISIBLE);
                holder.momentImage.setVisibility(View.VISIBLE);
                ImageLoader.with(mContext).load(notice.mImg).asThumbnail().into(holder.momentImage);
                break;
            // For a new-follower notice, the text goes to concernView instead of messageView, and
            // the follow button reflects mIsFollow. The moment image stays hidden here.
            case NoticeItem.ACTION_TYPE_CONCERNED:
                holder.followButton.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility(View.GONE);
                holder.concernView.setVisibility(View.VISIBLE);
                holder.concernView.setText(notice.getMessage());
                holder.followButton.applyFollowState(notice.mIsFollow);
                ImageLoader.with(mContext).load(notice.mImg).asThumbnail().into(holder.momentImage);
                break;
            case NoticeItem.ACTION_FORUM_POST_COMMENT:
            case NoticeItem.ACTION_FORUM_WIKI_COMMENT:
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText(notice.getMessage());
                holder.concernView.setVisibility(View.GONE);
                holder.momentImage.setVisibility(View.VISIBLE);
                holder.messageView.setText(notice.getMessage());
                ImageLoader.with(mContext).load(notice.mImg).asThumbnail().into(holder.momentImage);
                break;
            default:
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText(notice.getMessage());
                holder.concernView.setVisibility(View.GONE);
                holder.momentImage.setVisibility(View.VISIBLE);
                holder.messageView.setText(notice.getMessage());
                ImageLoader.with(mContext).load(notice.mImg).asThumbnail().into(holder.momentImage);
                break;
        }
        // The row's tap target depends on mAction. Follower notices store mFromUid under tag_uid
        // for UidClickListener, while forum actions open router links built from mCorrelationId.
        if (notice.mAction == NoticeItem.ACTION_TYPE_CONCERNED) {
            convertView.setTag(R.id.tag_uid, notice.mFromUid);
            convertView.setOnClickListener(new UidClickListener());
        } else if (notice.mAction == NoticeItem.ACTION_FORUM_POST_LIKE) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For post likes, mType 2 opens the recipe detail page and any other type
                    // opens the post detail page. Both use the same post_id parameter.
                    if (notice.mType == 2) {
                        HBRouter.open(mContext, String.format("minebex://bb/forum/recipe_detail?post_id=%s",
                        		notice.mCorrelationId));
                    } else {
                        HBRouter.open(mContext, String.format("minebex://bb/forum/post_detail?post_id=%s",
                        		notice.mCorrelationId));
                    }
                }
            });
        } else if (notice.mAction == NoticeItem.ACTION_FORUM_POST_COMMENT || notice.mAction == NoticeItem.ACTION_FORUM_POST_COMMENT_LIKE) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HBRouter.open(mContext, String.format("minebex://bb/forum/post_detail_comment_list?comment_id=%s",
                    		notice.mCorrelationId));
                }
            });
        } else if (notice.mAction == NoticeItem.ACTION_FORUM_WIKI_COMMENT) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HBRouter.open(mContext, String.format("minebex://bb/forum/experience_detail?comment_id=%s",
                    		notice.mCorrelationId));
                }
            });
        } else {
            // Any action not matched above opens the item detail page through C2cNavigator, using
            // the notice's type, redirect type, correlation id and item id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    C2cNavigator.openItemDetail((Activity) mContext, notice.mType, notice.mRedirectType, notice.mCorrelationId, notice.mItemId, false,
                            0);
                }
            });
        }

        final C2CFollowButton followBtn = holder.followButton;
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button is kept in pendingFollowButton before the login check, so it
                // is recorded even when the user is sent to log in.
                pendingFollowButton = followBtn;
                if (AccountManager.isLogin()) {
                    // Follows when not yet following (mIsFollow 0), else stops following. When
                    // logged out, no request is made and the login page opens instead.
                    boolean follow = notice.mIsFollow == 0;
                    fragment.follow(notice.mFromUid, follow);
                } else {
                    ToastUtils.show("请先登录");
                    Intent intent = PageNavigator.getLoginIntent(mContext);
                    PageNavigator.startActivityTracked((Activity) mContext, intent);
                }
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C2cNavigator.openWegoMine((Activity) mContext, notice.mUid);
            }
        });

        // The avatar loads with a default placeholder. Its tag carries mFromUid for
        // UidClickListener, the last click listener set on it.
        ImageLoader.with(mContext).load(notice.mAvaTar).placeholder(R.drawable.default_base).into(holder.avatarView);
        holder.avatarView.setTag(R.id.tag_uid, notice.mFromUid);
        holder.avatarView.setOnClickListener(new UidClickListener());

        return convertView;
    }

    private static class NoticeViewHolder {
        RoundedImageView avatarView;
        TextView nickView, messageView, timeView, showHistoryView, concernView;
        ImageView heartIcon, momentImage;
        C2CFollowButton followButton;
        LinearLayout historyLayout, noticeLayout;
    }

    /**
     * Applies a follow result to every new-follower notice from the followed uid, so duplicate
     * notices from that user all change together. The new mIsFollow value decides whether the next
     * tap follows or unfollows.
     */
    public void updateFollowState(SucessConfirm sucessConfirm) {
        for (int i = 0; i < mList.size(); i++) {
            NoticeItem noticeItem = mList.get(i);
            if (noticeItem.mAction == NoticeItem.ACTION_TYPE_CONCERNED
                    && TextUtils.equals(noticeItem.mFromUid, sucessConfirm.mFollowingUid)) {
                noticeItem.mIsFollow = sucessConfirm.mData;
            }
        }
        notifyDataSetChanged();
    }

}
