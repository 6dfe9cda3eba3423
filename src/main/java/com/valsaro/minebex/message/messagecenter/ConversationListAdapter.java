/*
 * Shows the user's chat conversations in a RecyclerView, with pinned rows first and newer rows
 * above older ones. reloadConversations does the work: it reads rows from ConversationDao,
 * attaches contacts and pin flags, and replaces the conversations held in mData. It then runs
 * updateShieldFlags and sortConversations before asking for a redraw. Pin and shield lists come
 * from the hosting C2CMessageCenterActivity, so the adapter must be built with that activity.
 * onBindViewHolder only reads the opposite contact, needTop and isBeSheild values that the reload
 * left on each conversation.
 */
package com.valsaro.minebex.message.messagecenter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.frame.adapter.LoadMoreRecyclerAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.im.immodel.IMShieldUser;
import com.valsaro.minebex.utils.ImageDefaults;
import com.valsaro.minebex.utils.ViewFinder;
import com.valsaro.minebex.views.BadgeTextView;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.im.xmppsdk.bean.ChatContact;
import com.valsaro.im.xmppsdk.bean.ChatConversation;
import com.valsaro.im.xmppsdk.db.ConversationDao;
import com.valsaro.im.xmppsdk.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ConversationListAdapter extends LoadMoreRecyclerAdapter<ChatConversation> {

    /**
     * Looked up once in the constructor and reused by every reload, both for the conversation list
     * and for each contact.
     */
    private ConversationDao conversationDao;
    /**
     * Expects exactly the 17-digit form used for newest-message times: four year digits, two each
     * for month, day, hour, minute and second, then three millisecond digits. Only parseTime uses
     * it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public ConversationListAdapter(Activity context, List<ChatConversation> list) {
        super(context, list);
        conversationDao = ConversationDao.getInstant(context);
    }

    /**
     * Reloads every conversation from the DAO and rebuilds mData. It attaches each contact, puts
     * conversations whose chatter is in getStickUids() at the front marked needTop, refreshes
     * shield flags, sorts, then redraws. Synchronized so two reloads cannot interleave their edits
     * of mData.
     */
    public synchronized void reloadConversations() {
        List<ChatConversation> conversations = conversationDao.getConversationList();
        // mContext is cast without a check, so a context of any other class fails here with
        // ClassCastException.
        List<String> stickUids = ((C2CMessageCenterActivity) mContext).getStickUids();
        if (stickUids == null || stickUids.isEmpty()) {
            // With no pinned uids, no row is marked needTop, and sorting falls back to message
            // time alone.
            for (ChatConversation conversation : conversations) {
                conversation.setOpposite(conversationDao.getContact(conversation.getmChatterId()));
            }
        } else {
            // The loop walks this copy so that pinned rows can be removed from conversations
            // without disturbing the iteration.
            List<ChatConversation> copy = new ArrayList<>();
            copy.addAll(conversations);
            // Keyed by the uid's index in stickUids. SparseArray yields values in ascending key
            // order, so pinned rows follow that list's order. Two conversations with the same uid
            // share a key, and only the last one is kept.
            SparseArray<ChatConversation> array = new SparseArray<>(stickUids.size());
            for (ChatConversation conversation : copy) {
                String uid = conversation.getmChatterId();
                conversation.setOpposite(conversationDao.getContact(uid));
                if (stickUids.contains(uid)) {
                    // Taking pinned rows out of the original list stops them from appearing twice
                    // once they are put back at the front.
                    conversations.remove(conversation);
                    conversation.setNeedTop(true);
                    // Example: with stickUids [b, a], the conversation with b gets key 0 and the
                    // one with a gets key 1, so added becomes [b, a].
                    int index = stickUids.indexOf(uid);
                    array.put(index, conversation);
                }
            }
            List<ChatConversation> added = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); i++) {
                added.add(array.valueAt(i));
            }
            // Placing pinned rows at the head only matters for ties. sortConversations later puts
            // every needTop row ahead of the rest anyway.
            conversations.addAll(0, added);
        }
        // Only ChatConversation entries are dropped; any other object already in mData survives
        // the reload.
        for (Iterator<ChatConversation> it = mData.iterator(); it.hasNext(); ) {
            if (it.next() instanceof ChatConversation) {
                it.remove();
            }
        }
        mData.addAll(conversations);
        // Shield flags must be set after the new rows are in mData, and sorting must finish before
        // the notify. Otherwise the redraw would show unflagged or unsorted rows.
        updateShieldFlags();
        sortConversations();
        notifyDataSetChanged();

    }

    /**
     * When the activity gives no shield list, nothing is touched, and each conversation keeps the
     * isBeSheild value it already carries. Otherwise every conversation in mData is set to true or
     * false. The match uses contains with a new IMShieldUser built from the chatter uid, so it
     * relies on IMShieldUser equality.
     */
    private void updateShieldFlags() {
        List<IMShieldUser> shieldUsers = ((C2CMessageCenterActivity) mContext).getShieldUsers();
        if (shieldUsers == null || shieldUsers.isEmpty()) {
            return;
        }
        for (Object listItem : mData) {
            if (listItem instanceof ChatConversation) {
                ChatConversation conversation = (ChatConversation) listItem;
                String uid = conversation.getmChatterId();
                if (shieldUsers.contains(new IMShieldUser(uid))) {
                    conversation.setIsBeSheild(true);
                } else {
                    conversation.setIsBeSheild(false);
                }
            }
        }
    }

    // Pinned conversations first, then newest message first.
    private void sortConversations() {
        Collections.sort(mData, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // Items that are not conversations keep a time of 0 and no pin, so they sort after
                // every unpinned conversation with a later time.
                long leftValue = 0;
                long rightValue = 0;
                boolean leftNeedTop = false;
                boolean rightNeedTop = false;
                try {
                    if (lhs instanceof ChatConversation) {
                        // parseTime turns a missing or unreadable time into 0, so such a row sorts
                        // as the oldest among rows with the same pin state.
                        leftValue = parseTime(((ChatConversation) lhs).getmNewestMsgTime());
                        leftNeedTop = ((ChatConversation) lhs).isNeedTop();
                    }
                    if (rhs instanceof ChatConversation) {
                        rightValue = parseTime(((ChatConversation) rhs).getmNewestMsgTime());
                        rightNeedTop = ((ChatConversation) rhs).isNeedTop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (leftNeedTop == rightNeedTop) {
                    if (leftValue == rightValue) {
                        // Collections.sort is stable, so rows with equal pin state and equal time
                        // keep their previous order. For example, pinned rows with the same time
                        // stay in stickUids order.
                        return 0;
                    }
                    // Example: left time 2000 and right time 1000 gives -1, so the newer left row
                    // comes first.
                    return leftValue > rightValue ? -1 : 1;
                } else {
                    // A pinned row goes ahead of an unpinned one whatever their times.
                    return leftNeedTop ? -1 : 1;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, which matches the single view type returned by
        // getItemViewType.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.c2c_item_message_center, parent, false);
        return new ConversationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationViewHolder vh = (ConversationViewHolder) holder;
        ChatConversation c = getItem(position);
        ChatContact contact = c.getOpposite();
        String uid = c.getmChatterId();
        // The name comes from the contact's nick when a contact was attached during reload, and
        // from the conversation's own nick otherwise. The avatar follows the same rule.
        String name = null;
        if (contact != null) {
            name = contact.getmNick();
        } else {
            name = c.getNick();
        }
        String avatar = contact != null ? contact.getmAvatar() : c.getAvatar();
        // Rows are recycled, so each visibility is set on every bind, including in the branch
        // without a contact. This stops an official tag or V icon carrying over from a previously
        // bound row.
        if (contact != null) {
            if (contact.isOfficial()) {
                vh.officialTag.setVisibility(View.VISIBLE);
            } else {
                vh.officialTag.setVisibility(View.GONE);
            }
            ChatContact.Verification verification = contact.getmVerification();
            // The V icon shows only for a verification whose vType is above 0, so a missing
            // verification or vType 0 hides it.
            if (verification != null && verification.getvType() > 0) {
                vh.vIcon.setVisibility(View.VISIBLE);
            } else {
                vh.vIcon.setVisibility(View.GONE);
            }
        } else {
            vh.officialTag.setVisibility(View.GONE);
            vh.vIcon.setVisibility(View.GONE);
        }

        String content = c.getmNewestMsgContent();
        String time = c.getmNewestMsgTime();
        boolean isShield = c.isBeSheild();
        int unreadCount = c.getmUreadCount();
        // The uid is the fallback label. If both name and uid are empty, setText is not called for
        // this bind.
        if (!TextUtils.isEmpty(name)) {
            vh.nameView.setText(name);
        } else if (!TextUtils.isEmpty(uid)) {
            vh.nameView.setText(uid);
        }
        vh.messageView.setText(content);
        vh.timeView.setText(DateUtils.rebuildChatTime(time));
        // Shielded rows hide the unread badge and show the disturb icon instead. Unshielded rows
        // pass the unread count to the badge.
        if (!isShield) {
            vh.unreadBadge.setBadge(unreadCount);
        } else {
            vh.unreadBadge.setVisibility(View.GONE);
        }
        if (isShield) {
            vh.disturbIcon.setVisibility(View.VISIBLE);
        } else {
            vh.disturbIcon.setVisibility(View.GONE);
        }
        // Pinned rows get a light grey background, and others get the white color resource.
        if (c.isNeedTop()) {
            vh.itemView.setBackgroundColor(Color.parseColor("#f9f9f9"));
        } else {
            vh.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        ImageLoader.with(mContext).load(avatar).asAvatar().placeholder(ImageDefaults.AVATAR).into(vh.avatarView);

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount2() {
        return mData.size();
    }

    private class ConversationViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private ImageView vIcon;
        private TextView officialTag, nameView, messageView, timeView;
        private BadgeTextView unreadBadge;
        private ImageView disturbIcon;

        ConversationViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) ViewFinder.find(itemView, R.id.iv_user_header_porprait);
            vIcon = (ImageView) ViewFinder.find(itemView, R.id.iv_daren_v);
            officialTag = (TextView) ViewFinder.find(itemView, R.id.tv_official);
            nameView = (TextView) ViewFinder.find(itemView, R.id.tv_customor_name);
            messageView = (TextView) ViewFinder.find(itemView, R.id.tv_message);
            unreadBadge = (BadgeTextView) ViewFinder.find(itemView, R.id.tv_num);
            timeView = (TextView) ViewFinder.find(itemView, R.id.tv_message_time);
            disturbIcon = (ImageView) ViewFinder.find(itemView, R.id.iv_disturb);
        }

    }

    /**
     * Returns epoch milliseconds from dateFormat. An empty or null string, or a parse failure,
     * gives 0.
     */
    private long parseTime(String time) {
        long value = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                value = dateFormat.parse(time).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

}
