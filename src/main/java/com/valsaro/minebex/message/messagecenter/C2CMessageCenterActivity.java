/*
 * Shows the user's IM conversation list, kept in step with the IM service, the local conversation
 * store and the EventBus. onCreate sets up the list and binds IMService. When the service
 * connects, the activity logs in with a token, or asks for recent contacts if the service is
 * already authenticated; onAuthenticated also asks for them. The recent-contacts reply reloads the
 * list from ConversationDao and fetches contact profiles, which are written back into the DAO
 * before another reload. Swipe deletes, pin changes and IM events also end in
 * adapter.reloadConversations, and onDestroy removes every listener and registration made here.
 */
package com.valsaro.minebex.message.messagecenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import com.minebex.android.hbrouter.annotations.Router;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.ad.AdsEvent;
import com.valsaro.minebex.ad.MineBexAdsManager;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.c2c.bean.C2CIMParams;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.im.ImContactPrefs;
import com.valsaro.minebex.message.im.immodel.IMShieldUser;
import com.valsaro.minebex.message.im.immodel.IMUserInfo;
import com.valsaro.minebex.message.im.misc.EmptyImModel;
import com.valsaro.minebex.message.im.misc.IMValueHolder;
import com.valsaro.minebex.message.im.recentcontact.RecentContactDeleteIQ;
import com.valsaro.minebex.message.im.recentcontact.RecentContactIQ;
import com.valsaro.minebex.message.im.recentcontact.RecentContactReceiver;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.message.messagecenter.model.C2CContactList;
import com.valsaro.minebex.message.messagecenter.model.CustomConversations;
import com.valsaro.minebex.message.messagecenter.request.C2CGetComtactInfoRequest;
import com.valsaro.minebex.message.messagecenter.request.GetMessageMenuRequest;
import com.valsaro.minebex.model.MessageBadge;
import com.valsaro.minebex.model.net.request.GetMessageBadgeRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter.OnItemClickListener;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.im.xmppsdk.IMEvent;
import com.valsaro.im.xmppsdk.IQ.IQReceiverManagner;
import com.valsaro.im.xmppsdk.IQ.IQResponseListener;
import com.valsaro.im.xmppsdk.bean.ChatContact;
import com.valsaro.im.xmppsdk.bean.ChatConversation;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;
import com.valsaro.im.xmppsdk.db.ConversationDao;
import com.valsaro.im.xmppsdk.exception.IMException;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
@PageTrack("消息中心")
@Router(bundleName = "Message", login = true, value = {"bb/c2c/message"})
public class C2CMessageCenterActivity extends BaseActivity implements ServiceConnection, IMEventListener {
    // Returned by the load-more helper's canLoadMore; starts false.
    private boolean hasMore = false;
    private RecyclerView recyclerView;
    private ConversationListAdapter adapter;
    // Local store that the conversation list is built from; contact profiles from the server are
    // written into it.
    private ConversationDao conversationDao;
    // Null until onServiceConnected; each use outside that method checks for null.
    private IMService imService;
    // Looked up by the "query"/"recentContact" key and may be null; then IQs are still sent, but
    // no listener reloads the list when the reply comes.
    private RecentContactReceiver recentContactReceiver;
    private C2CGetComtactInfoRequest contactInfoRequest;
    // Kept so loadMessageBadge can see whether the previous badge request has finished.
    private GetMessageBadgeRequest badgeRequest;

    // Uids newest first. Filled from ImContactPrefs.getStickContacts in onCreate, changed by
    // ContactEvent, and handed out by getStickUids.
    private List<String> stickUids = new ArrayList<>();

    //获取动态消息菜单
    private RequestListener<CustomConversations> menuRequestListener = new RequestListener<CustomConversations>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CustomConversations data) {
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            handleException(e);
        }
    };

    //获取对话列表用户信息
    private RequestListener<C2CContactList> contactInfoListener = new RequestListener<C2CContactList>() {
        @Override
        public void onComplete() {
        }

        // Maps each returned user to a ChatContact and stores it, then reloads the list once after
        // the loop. A null or empty mUsers leaves both the store and the list as they were.
        @Override
        public void onSuccess(C2CContactList c2CContactList) {
            if (c2CContactList.mUsers != null && c2CContactList.mUsers.size() > 0) {
                //保存联系人信息到本地数据库
                for (IMUserInfo user : c2CContactList.mUsers) {
                    ChatContact contact = new ChatContact();
                    ChatContact.Verbose verbose = new ChatContact.Verbose();

                    contact.setmUid(user.uid);
                    contact.setmNick(user.nick);
                    contact.setmAvatar(user.avatar);
                    // Only the value 1 marks an official account; 0 or 2 both give false.
                    contact.setIsOfficial(user.isOfficial == 1);
                    contact.setsType(user.sellUserType);
                    verbose.setmOpenChildAccount(user.sellerSubAccountOpen);
                    contact.setmVerbose(verbose);
                    contact.setmVerification(user.verificationType, user.verificationText);
                    contact.setSignature(user.introduce);

                    conversationDao.replaceContact(contact);
                }

                //读取本地保存的联系人信息，更新对话列表
                adapter.reloadConversations();
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };
    private RequestListener<MessageBadge> badgeListener = new RequestListener<MessageBadge>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(MessageBadge data) {
            BadgeCache.save(data);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check runs before any layout or binding, so a redirected user leaves without a
        // service bind or EventBus registration.
        if (PageNavigator.checkLoginAndRedirect(this)) {
            finish();
            return;
        }
        useToolBarHelper(false);
        setContentView(R.layout.c2c_activity_message_center);
        setCenterTitle("消息中心");

        conversationDao = ConversationDao.getInstant(this);

        // Binding is asynchronous: imService stays null until onServiceConnected runs after
        // onCreate returns, so the adapter created below exists by then.
        bindIMService();

        // May replace the empty list with whatever the prefs return; the ContactEvent handler
        // guards against a null here.
        stickUids = ImContactPrefs.getStickContacts(this);
        recentContactReceiver = (RecentContactReceiver) IQReceiverManagner.getReceiver("query", "recentContact");
        initRecyclerView();
        refreshHeaderBanners();
        loadMessageMenu();
        // Registered last. Greenrobot EventBus delivers every onEventMainThread overload below on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but loadMessageBadge sends nothing while an earlier badge request
        // is unfinished.
        loadMessageBadge();
    }

    // Collects the chatter id of each stored conversation, in list order, into one request. For
    // example, three conversations give a three-uid array. A null or empty list sends nothing.
    private void queryContactsFromConversations() {
        List<ChatConversation> beans = conversationDao.getConversationList();
        if (beans != null && !beans.isEmpty()) {
            String[] uids = new String[beans.size()];
            for (int i = 0; i < beans.size(); i++) {
                uids[i] = beans.get(i).getmChatterId();
            }

            loadContactInfo(uids);
        }
    }

    private void initRecyclerView() {
        PullToRefreshRecyclerView pullToRefreshRecyclerView = (PullToRefreshRecyclerView)findViewById(R.id.listview);
        // Pull-to-refresh is switched off; the widget only hosts the RecyclerView.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        adapter = new ConversationListAdapter(this, null);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                int index = recyclerView.getChildLayoutPosition(v);
                // The layout position is shifted past a single header. With a banner header, the
                // child at layout position 3 maps to item 2.
                index -= (adapter.getHeaderCount() > 0 ? 1 : 0);
                ChatConversation conversation = (ChatConversation) adapter.getItem(index);
                ChatContact contact = conversation.getOpposite();
                String uid = conversation.getmChatterId();
                // The stored contact may be missing, so the nick and avatar fall back to the
                // copies held on the conversation.
                String nick = contact != null ? contact.getmNick() : conversation.getNick();
                String avatar = contact != null ? contact.getmAvatar() : conversation.getAvatar();

                C2CIMParams params = new C2CIMParams();
                params.setmUid(uid);
                params.setmAvater(avatar);
                params.setmNick(nick);
                PageNavigator.openImChat(C2CMessageCenterActivity.this, params);
            }
        });

        // No drag directions and a left swipe only.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            // With a header, adapter position 0 gives -1 and gets no flags; position 1 maps to
            // item 0 and keeps the left swipe.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder.getAdapterPosition() - (adapter.getHeaderCount() > 0 ? 1 : 0) < 0) { //头部的banner不允许删除
                    return 0;
                }
                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The row is not removed here. The list reloads through RefreshListener once the
                // delete IQ is answered, and nothing is sent for an empty uid.
                int pos = viewHolder.getAdapterPosition();
                pos -= (adapter.getHeaderCount() > 0 ? 1 : 0); //因为head banner
                ChatConversation converse = (ChatConversation) adapter.getItem(pos);
                String uid = converse.getmChatterId();
                if (!TextUtils.isEmpty(uid)) {
                    deleteConversation(uid);
                }
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        adapter.addLoadMoreScrollListener(recyclerView);
        adapter.setLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {

            @Override
            public boolean canLoadMore() {
                return hasMore;
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void refreshHeaderBanners() {

    }

    // The request id (operation 0) and a ReloadListener are registered before sending, so the
    // receiver already knows the id when the reply arrives. If the service is not bound, the IQ is
    // not sent.
    private void queryRecentContacts() {
        RecentContactIQ iq = new RecentContactIQ();
        if (recentContactReceiver != null) {
            recentContactReceiver.addOperation(iq.getRequestId(), 0);
            recentContactReceiver.registerListener(new C2CMessageCenterActivity.ReloadListener(), 0);
        }

        if (imService != null) {
            imService.sendIQ(iq);
        }
    }

    // Same pattern as queryRecentContacts, but with operation 1 and a RefreshListener that only
    // reloads the local list without fetching profiles.
    private void deleteConversation(String uid) {
        RecentContactDeleteIQ iq = new RecentContactDeleteIQ(uid);
        if (recentContactReceiver != null) {
            recentContactReceiver.addOperation(iq.getRequestId(), 1);
            recentContactReceiver.registerListener(new C2CMessageCenterActivity.RefreshListener(), 1);
        }

        if (imService != null) {
            imService.sendIQ(iq);
        }
    }

    private void updateBadge(MessageBadge badge) {

    }


    // A posted badge, for example from C2CMyMessageActivity, makes the whole list redraw.
    public void onEventMainThread(MessageBadge badge) {
        if (badge != null) {
            updateBadge(badge);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    // Type 1 reloads from the local store. Type 3 asks the server for profiles of every stored
    // chatter. Other types are ignored.
    public void onEventMainThread(IMEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case 1:
                    adapter.reloadConversations();
                    break;
                case 3:
                    queryContactsFromConversations();
                    break;
            }
        }
    }

    /**
     * 接收进行IM认证的相关事件
     */
    public void onEventMainThread(EmptyImModel emptyImModel) {
        // Retries a token login only when the service is bound but not authenticated; a failure is
        // only printed. Unlike onServiceConnected, this does not check isConnecting.
        if (imService != null && !imService.isAuthenticated()) {
            try {
                imService.loginWithToken();
            } catch (IMException e) {
                e.printStackTrace();
            }
        }
    }

    // Posted through EventBus. Type 0 adds uid to stickUids, type 1 removes it, and any other
    // type only redraws.
    public static class ContactEvent {
        int type;
        String uid;

        public ContactEvent(int type, String uid) {
            this.type = type;
            this.uid = uid;
        }
    }

    // A null list is replaced first. Pinning prepends only a uid that is absent: [b, c] plus a
    // gives [a, b, c], and pinning b again leaves it unchanged. Unpinning removes the first match.
    // The list reloads for any type.
    public void onEventMainThread(ContactEvent event) {
        if (stickUids == null) {
            stickUids = new ArrayList<>();
        }

        if (event != null) {
            switch (event.type) {
                case 0:
                    if (!stickUids.contains(event.uid)) {
                        stickUids.add(0, event.uid);
                    }
                    break;
                case 1:
                    stickUids.remove(event.uid);
                    break;
            }

            adapter.reloadConversations();
        }
    }

    public void onEventMainThread(IMValueHolder eventParams) {
        adapter.reloadConversations();
    }



    @Override
    public void onLogining() {

    }

    @Override
    public void onAuthenticated() {
        // queryRecentContacts does no UI work itself; its reply listeners post back to the UI
        // thread.
        queryRecentContacts();
    }

    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void tokenIsDisable() {

    }

    @Override
    public void onExceptionDisconnect() {

    }

    @Override
    public void onReconnecting() {

    }


    private void loadMessageMenu() {
        GetMessageMenuRequest request = new GetMessageMenuRequest();
        request.setRequestListener(menuRequestListener);
        addRequestToQueue(request);
    }

    // Sends one request for all uids; contactInfoListener stores the profiles and reloads.
    private void loadContactInfo(String[] uids) {
        contactInfoRequest = new C2CGetComtactInfoRequest();
        contactInfoRequest.setContacts(uids);
        contactInfoRequest.setRequestListener(contactInfoListener);
        addRequestToQueue(contactInfoRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the page becomes visible, so changes stored while another screen was
        // shown are picked up.
        adapter.reloadConversations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(imService != null) {
            // Removed under the same getLocalClassName key that onServiceConnected used to add it.
            imService.removeEventListener(getLocalClassName());
        }
        if (recentContactReceiver != null) {
            // Clears the IQ listeners, which hold this activity, before unbinding and leaving the
            // EventBus.
            recentContactReceiver.clearListeners();
        }
        unbindIMService();
        EventBus.getDefault().unregister(this);
    }

    private void loadMessageBadge() {
        if (AccountManager.isLogin()) {
            // Sends a new request only when none exists or the last one has finished, so at most
            // one is in flight. It goes through RequestBlocker rather than the activity's queue.
            if (badgeRequest == null || badgeRequest.isFinished) {
                badgeRequest = new GetMessageBadgeRequest();
                badgeRequest.setRequestListener(badgeListener);
                RequestBlocker.sendRequest(badgeRequest);
            }
        }
    }

    private class ReloadListener implements IQResponseListener {
        @Override
        public void onReceive() {
            // The IQ reply may arrive off the UI thread. The list is reloaded first, then profiles
            // are requested for all stored chatters.
            C2CMessageCenterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.reloadConversations();
                    queryContactsFromConversations();
                }
            });
        }
    }

    private class RefreshListener implements IQResponseListener {
        @Override
        public void onReceive() {
            C2CMessageCenterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.reloadConversations();
                }
            });
        }
    }
    private void bindIMService() {

        Logger.t("消息中心").d("try bindService");
		/* 绑定IM后台service */
        final Intent service = PageNavigator.buildImServiceIntent(mContext);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives in onServiceConnected.
        bindService(service, this, Context.BIND_AUTO_CREATE);
    }

    private void unbindIMService() {

        Logger.t("消息中心").d("try unbindService");
        // unbindService throws if this connection is not bound, so the exception is caught and
        // printed.
        try {
            unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName comp, IBinder service) {
        Logger.t("消息中心").d("IMService is bind");

        // The cast to LocalBinder requires the service to run in this process.
        imService = ((IMService.LocalBinder) service).getService();
        imService.addEventListener(getLocalClassName(), this);
        // There are three cases. Idle and unauthenticated logs in, and onAuthenticated then
        // queries contacts. Already authenticated queries at once. Still connecting waits for
        // onAuthenticated.
        if (!imService.isAuthenticated() && !imService.isConnecting()) {
            try {
                imService.loginWithToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imService.isAuthenticated()) {
            queryRecentContacts();
        }
        // The stored list is shown right away, whatever the login state.
        if (adapter != null)
            adapter.reloadConversations();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public List<String> getStickUids() {
        // Returns the field itself, so callers see later ContactEvent changes. It can be null if
        // the prefs returned null and no ContactEvent has arrived yet.
        return stickUids;
    }

    public List<IMShieldUser> getShieldUsers() {
        // Null until the service is bound.
        if (imService != null) {
            return imService.getShieldUsers();
        }

        return null;
    }

    public void onEventMainThread(AdsEvent event) {
        // Only the message-center header banner type triggers a refresh.
        if (event.type == MineBexAdsManager.AdsType.MessageCenterHeaderBanners) {
            refreshHeaderBanners();
        }
    }

}
