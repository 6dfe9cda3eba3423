/*
 * List adapter for point-earning tasks that starts from an empty list. bindAvatars fills avatar
 * fields on merchant tasks and getView only reads them, so avatars set after a row is drawn appear
 * only once it is bound again. Merchant rows show avatars and pass clicks to the TaskClickListener
 * given to setListener; other rows hide avatars and open their target through AdsNavigator. Each
 * click is logged first through trackClick.
 */
package com.valsaro.minebex.member.shell.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.shellandmoney.model.ShellTask;
import com.valsaro.minebex.utils.ads.AdsNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShellTaskAdapter extends DataAdapter<ShellTask> {

    private Context context;
    /**
     * While this is null, clicks on merchant rows are only tracked.
     */
    private TaskClickListener listener;

    public ShellTaskAdapter(Activity activity) {
        super(activity, new ArrayList<ShellTask>());
        this.context = activity;
    }

    /**
     * Hands out avatars to merchant tasks in order; a done task shows the
     * current user's avatar on the left.
     */
    public void bindAvatars(List<String> avatars, String head) {
        // Does nothing when either list is null or empty, which leaves earlier avatar fields in
        // place.
        if (avatars != null && !avatars.isEmpty() && dataList != null && !dataList.isEmpty()) {
            // An empty head falls back to the logged-in user's avatar; with no user it stays
            // empty.
            if (TextUtils.isEmpty(head) && AccountManager.getUser() != null) {
                head = AccountManager.getUser().mAvatar;
            }

            // index walks the avatars list across all merchant tasks in order: a done task uses
            // two entries (right, middle) and puts head on the left, while an open task uses
            // three. For example, avatars a,b,c,d,e with a done and then an open merchant task
            // give a,b,head and then c,d,e. Once the list runs out, the remaining slots get an
            // empty string, which loadAvatar hides.
            int index = 0;
            for (int i = 0; i < dataList.size(); i++) {
                ShellTask task = dataList.get(i);
                if (task != null && TextUtils.equals(task.mType, "merchant")) {
                    if (task.mDone) {
                        task.mAvatarRight = index < avatars.size() ? avatars.get(index) : "";
                        index++;
                        task.mAvatarMiddle = index < avatars.size() ? avatars.get(index) : "";
                        index++;
                        task.mAvatarLeft = head;
                    } else {
                        task.mAvatarRight = index < avatars.size() ? avatars.get(index) : "";
                        index++;
                        task.mAvatarMiddle = index < avatars.size() ? avatars.get(index) : "";
                        index++;
                        task.mAvatarLeft = index < avatars.size() ? avatars.get(index) : "";
                        index++;
                    }
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.member_item_pick_point, parent, false);
            viewHolder.taskImage = (ImageView) convertView.findViewById(R.id.iv_task_Img);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.awardView = (TextView) convertView.findViewById(R.id.tv_award);
            viewHolder.container = convertView.findViewById(R.id.ll_container);
            viewHolder.avatarLayout = convertView.findViewById(R.id.fl_avatar);
            viewHolder.avatarRight = (ImageView) convertView.findViewById(R.id.iv_avatar_right);
            viewHolder.avatarMiddle = (ImageView) convertView.findViewById(R.id.iv_avatar_middle);
            viewHolder.avatarLeft = (ImageView) convertView.findViewById(R.id.iv_avatar_left);
            viewHolder.completeView = (TextView) convertView.findViewById(R.id.tv_complete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TaskViewHolder) convertView.getTag();
        }

        final ShellTask task = dataList.get(position);

        // Merchant rows take their title from mGameType, where 2 picks one fixed title and any
        // other value picks the other, and they append a fixed suffix to mDesc.
        if (TextUtils.equals(task.mType, "merchant")) {
            if (task.mGameType == 2) {
                viewHolder.titleView.setText("拆礼盒赢奖励");
            } else {
                viewHolder.titleView.setText("拼图赢奖励");
            }
            viewHolder.descView.setText(task.mDesc + "人已完成");
            viewHolder.avatarLayout.setVisibility(View.VISIBLE);
            loadAvatar(context, task.mAvatarRight, viewHolder.avatarRight);
            loadAvatar(context, task.mAvatarMiddle, viewHolder.avatarMiddle);
            loadAvatar(context, task.mAvatarLeft, viewHolder.avatarLeft);
            // The click listener is replaced on every bind, so a recycled row never fires for the
            // task it showed before; the final position and task are captured for that.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClick(position, task.mBizId, task.mSellerUid, task.mTitle);
                    if (listener != null) {
                        listener.onClick(task.mSellerUid, task.mBizType, task.mBizId);
                    }
                }
            });
        } else {
            viewHolder.titleView.setText(task.mTitle);
            viewHolder.descView.setText(task.mDesc);
            // Hiding the avatar block matters here because this row may have been a merchant row
            // before.
            viewHolder.avatarLayout.setVisibility(View.GONE);
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClick(position, task.mBizId, task.mSellerUid, task.mTitle);
                    // Only the target is copied into the Ads object, and AdsNavigator decides
                    // where it leads.
                    Ads ads = new Ads();
                    ads.target = task.mTarget;
                    AdsNavigator.navigate(ads, context);
                }
            });
        }
        // Empty or null points show nothing; otherwise a plus sign is added in front, so 20 shows
        // +20.
        viewHolder.awardView.setText(TextUtils.isEmpty(task.mPoint) ? "" : "+" + task.mPoint);

        // Done tasks get a gray, disabled label and open tasks a white, enabled one.
        if (task.mDone) {
            viewHolder.completeView.setText("已完成");
            viewHolder.completeView.setTextColor(0xFFACACAC);
            viewHolder.completeView.setEnabled(false);
        } else {
            viewHolder.completeView.setText("去完成");
            viewHolder.completeView.setTextColor(Color.WHITE);
            viewHolder.completeView.setEnabled(true);
        }

        // Clearing the drawable when there is no URL stops a recycled row from showing the
        // previous task's image.
        if (!TextUtils.isEmpty(task.mImgUrl)) {
            ImageLoader.with(context).load(task.mImgUrl).circle().into(viewHolder.taskImage);
        } else {
            viewHolder.taskImage.setImageDrawable(null);
        }

        return convertView;
    }

    private static class TaskViewHolder {
        ImageView taskImage;
        TextView titleView;
        TextView descView;
        TextView awardView;
        TextView completeView;
        View container;
        View avatarLayout;
        ImageView avatarRight;
        ImageView avatarMiddle;
        ImageView avatarLeft;
    }

    /**
     * An empty avatar hides its view, so with fewer than three avatars the missing slots are
     * hidden rather than shown as placeholders.
     */
    private void loadAvatar(Context context, String avatar, ImageView view) {
        if (TextUtils.isEmpty(avatar)) {
            view.setVisibility(View.GONE);
        } else {
            // recycled rows may have hidden this view before
            view.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(avatar).circle().placeholder(R.drawable.member_ic_avatar_placeholder).into(view);
        }
    }

    /**
     * The logged id prefers bizId, then sellerId, then title; for example, an empty bizId with
     * sellerId 42 logs 42. The position is the adapter position.
     */
    private void trackClick(int position, String bizId, String sellerId, String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("position", position);
        if (!TextUtils.isEmpty(bizId)) {
            map.put("id", bizId);
        } else if (!TextUtils.isEmpty(sellerId)) {
            map.put("id", sellerId);
        } else {
            map.put("id", title);
        }

        AnalyseManager.getInstance().onClick(null, "我的贝壳_任务", map);
    }

    public void setListener(TaskClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives sellerId, bizType and bizId in that order, which differs from the argument order of
     * trackClick.
     */
    public interface TaskClickListener {
        void onClick(String sellerId, String bizType, String bizId);
    }

}
