/*
 * Runs a one-to-one chat screen with another user, backed by a bound IM service, two local DAOs
 * and network requests. onCreate reads the intent and may hand off to a web page. Otherwise it
 * builds the views and either starts the chat directly, or first checks the stored contact and may
 * ask the server for an agent uid, which replaces the peer before the chat starts. Outgoing text,
 * image, product and order messages go through the bound service; product and order messages
 * created before binding wait in static fields until the connection arrives. History is loaded
 * through the adapter and by a remote request whose parsed results go into the message DAO; a flag
 * on the oldest message decides whether pull-to-refresh asks the server or reads locally. Service
 * callbacks and EventBus events update the title, unread label, online icon and headline lines.
 */
package com.valsaro.minebex.message.im.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.CurrentPageTracker;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.c2c.bean.C2CIMParams;
import com.valsaro.minebex.c2c.im.immodel.C2COrder;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.event.ContactChangedEvent;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.c2c.C2cNavigator;
import com.valsaro.minebex.message.c2c.ImConfig;
import com.valsaro.minebex.message.c2c.OrderSendCallback;
import com.valsaro.minebex.message.im.ImContactPrefs;
import com.valsaro.minebex.message.im.IMStatisticsHelper;
import com.valsaro.minebex.message.im.immodel.IMHistoryMsg;
import com.valsaro.minebex.message.im.immodel.IMHistoryMsgResponse;
import com.valsaro.minebex.message.im.immodel.IMShieldUser;
import com.valsaro.minebex.message.im.immodel.IMSimpleUid;
import com.valsaro.minebex.message.im.immodel.IMUserInfo;
import com.valsaro.minebex.message.im.immodel.UserStatusResult;
import com.valsaro.minebex.message.im.imrequest.ApplyServerRequest;
import com.valsaro.minebex.message.im.imrequest.CheckUserStatusRequest;
import com.valsaro.minebex.message.im.imrequest.GetHistoryMsgRequest;
import com.valsaro.minebex.message.im.imrequest.GetIMGradeRequset;
import com.valsaro.minebex.message.im.imrequest.SetShieldUserRequest;
import com.valsaro.minebex.message.im.misc.IMValueHolder;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.message.im.view.SwitchButton;
import com.valsaro.minebex.message.messagecenter.C2CMessageCenterActivity;
import com.valsaro.minebex.message.messagecenter.model.C2CContactList;
import com.valsaro.minebex.message.messagecenter.request.C2CGetComtactInfoRequest;
import com.valsaro.minebex.message.views.ResizeLayout;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.module.hybird.HybridUtils;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.storage.StreamUtils;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.im.xmppsdk.IMEvent;
import com.valsaro.im.xmppsdk.IMXmlParseHelper;
import com.valsaro.im.xmppsdk.bean.ChatContact;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.bean.Headline;
import com.valsaro.im.xmppsdk.bean.childbody.ChildOrder;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;
import com.valsaro.im.xmppsdk.db.ConversationDao;
import com.valsaro.im.xmppsdk.db.MessageDao;
import com.valsaro.im.xmppsdk.util.DateUtils;
import com.valsaro.im.xmppsdk.util.IMUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Routed under two targets; only "bb/im/newchat" may arrive without a "param" parcel, in which
 * case parseIntentParams builds the parameters from plain extras, and any other target without the
 * parcel finishes. The route sets its login flag. The class receives connection callbacks from the
 * service through IMEventListener and clicks from the "more" panel through View.OnClickListener.
 */
@Router(bundleName = "Message", login = true, value = {"bb/im/chat", "bb/im/newchat"})
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, IMEventListener {
    private final static String TAG = "ChatActivity";
    // sendTextMessage refuses trimmed text longer than this, so 300 characters are sent and 301
    // are not.
    private final static int maxMessageLength = 300;
    // When a remote batch parses to at least this many messages, the oldest one gets the remote
    // flag, so the next pull on it asks the server again; a smaller batch leaves no flag and later
    // pulls read locally.
    private final static int historyPageSize = 20;

    // Can change during the activity's life: applyServerListener replaces it with the uid the
    // server assigned, and every later request, DAO lookup and message uses the new value.
    private String otherUid;// 对方 uid.
    private String myUid;

    private TextView titleText;// 聊天对方的nick.
    private TextView unreadCountText;
    private View backView;
    private CircleImageView drawerAvatar;
    private TextView drawerName, drawerSignature;
    private TextView headlineText;
    private ImageButton closeWarnButton, closeDrawerButton;
    private Button reportButton;
    private SwitchButton stickContactSwitch, rejectNotifySwitch;

    private EditText inputEdit;
    private Button sendButton;
    private ImageButton moreButton;
    private ImageButton keyboardButton;
    private View moreContainer;
    private ChatListAdapter chatAdapter;
    // Target file of the camera capture; its path is kept in the saved state so the preview and
    // the send after request 13 still find it if the activity was recreated while the camera was
    // open.
    private java.io.File cameraFile;
    // Static, so shared by every instance of this activity. Set by loadRemoteHistory and cleared
    // in historyListener.onComplete; while it is true, a successful history result is added above
    // the list as older messages instead of reloading the whole list.
    private static boolean loadingRemoteHistory = false;
    private AutoLoadMoreListView listView;
    private AutoLoadMoreListView.LoadMoreListView messageListView;
    private InputMethodManager inputMethodManager;
    private RelativeLayout warnPane;

    private DrawerLayout drawerLayout;
    private View drawerIntroView;
    private ImageView darenVerifyIcon;

    private ImageButton openDrawerButton;

    // Product message created by the adapter callback while imService was still null;
    // onServiceConnected or resumeImSession sends it once and sets it back to null. onCreate
    // clears it so nothing left from an earlier instance is sent.
    private static ChatMessage pendingProductMessage;
    // Order counterpart of pendingProductMessage, with the same life cycle.
    private static ChatMessage pendingOrderMessage;
    // Taken from the parameters; when true, sendProductAndOrderCards adds a product card to the
    // list.
    private boolean sendProduct;

    private ImageButton btnBack;
    private ResizeLayout rootLayout;

    private ChatContact contact;
    private ConfigManager configManager;

    private ServiceConnection imServiceConnection;
    private IMService imService;
    // Stays false in this class; it is passed to the adapter and to the local history query as is.
    private boolean specialIdFlag = false;
    // Filled by parseIntentParams; productIid and productScheme are only set on the
    // "bb/im/newchat" path, and sendProductCard needs at least one of momentId, productIid or
    // productScheme.
    private String momentId, productImg, productDesc, productPrice, productIid, productScheme;
    // Order to show as a card; null means no order card. mDirect 0 makes this user the buyer and
    // the peer the seller, 1 the other way round, wherever buyer and seller ids are filled in.
    private C2COrder order;

    private MessageDao messageDao;
    private ConversationDao conversationDao;
    // Keeps a second grading dialog from opening; it is cleared only in the dialog's cancel
    // listener.
    private boolean gradeDialogShowing = false;
    // Score sent by submitGrade: 4, 3 or 2 depending on the checked radio button, starting at 4.
    private int grade;
    // Set when a status request is queued and not reset anywhere in this class, so the online
    // status is fetched at most once per activity instance.
    private boolean checkingStatus;
    // False only while the contact fetch started by checkCustomServiceAndInit is running;
    // contactListener uses it to resume that check exactly once.
    private boolean contactFetched = true;
    // Together with the config switch, chooses in onCreate and onNewIntent between the direct
    // start and the customer-service check.
    private boolean needVerification;

    private C2CIMParams imParams;

    private C2CGetComtactInfoRequest contactInfoRequest;

    // Builds the one connection object so bindService and unbindService get the same instance.
    // Android calls its methods on the main thread, so the views can be touched directly.
    public ChatActivity() {
        imServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "IMService is bind");
                // The cast works only for the service's local binder, which is what a service
                // running in this process hands back.
                imService = ((IMService.LocalBinder) service).getService();
                imService.setCurrentChatId(otherUid);// 记录当前正在对话的对象
                // The key is the class name, the same key onDestroy passes to removeEventListener.
                imService.addEventListener(getLocalClassName(), ChatActivity.this);
                // 发送 service 绑定前暂存的消息
                if (pendingProductMessage != null) {
                    // Each pending message is sent once and cleared, so resumeImSession cannot
                    // send it a second time.
                    imService.sendProductMessage(pendingProductMessage);
                    pendingProductMessage = null;
                }
                if (pendingOrderMessage != null) {
                    imService.sendOrderMessage(pendingOrderMessage);
                    pendingOrderMessage = null;
                }

                // 未认证时登录聊天服务
                if (!imService.isAuthenticated()) {
                    titleText.setText(getString(R.string.c2c_im_logining));
                    // A login already in progress is not started again; onAuthenticated later sets
                    // the title and the session.
                    if (!imService.isConnecting()) {
                        try {
                            imService.loginWithToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    titleText.setText(nick);
                    // The session is added and the consult statistic recorded only the first time
                    // this peer is seen by the service.
                    if (!imService.hasSession(otherUid)) {
                        imService.addSession(otherUid);
                        IMStatisticsHelper.sendConsultStatistics();
                    }
                }
            }

            // Nothing is reset here; imService keeps its value until unbindImService sets it to
            // null.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    // BIND_AUTO_CREATE creates the service if needed. The connection arrives later, so imService
    // stays null until onServiceConnected and every send checks for null.
    private void bindImService() {
        Log.d(TAG, "try bindService");
        Intent serviceIntent = new Intent(this, IMService.class);
        bindService(serviceIntent, imServiceConnection, BIND_AUTO_CREATE);
    }

    // Called from onDestroy only after imService was checked. The current chat id is cleared
    // before unbinding; an exception, such as unbindService rejecting a connection that is not
    // bound, is printed and swallowed.
    private void unbindImService() {
        Log.d(TAG, "try unbindService");
        try {
            imService.clearCurrentChatId();
            unbindService(imServiceConnection);
            imService = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // True when the route target was "bb/im/newchat"; then the order comes from the extras rather
    // than the "orderDetail" parcel.
    private boolean newChatMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parameters must be read before anything uses otherUid; an empty uid shows a toast and
        // ends the screen at once.
        parseIntentParams();
        if (TextUtils.isEmpty(otherUid)) {
            ToastUtils.showToast("用户ID异常");
            finish();
            return;
        }
        // May open the web chat and call finish; the rest of onCreate still runs on this instance.
        redirectToWebChat();
        useToolBarHelper(false);
        setContentView(R.layout.c2c_activity_im);
        IMUtils.setTimeOff(TimeUtil.getTimeOffset());
        configManager = ConfigManager.getInstance();
        // The pending messages are static, so they are cleared here before this instance can fill
        // them.
        pendingProductMessage = null;
        pendingOrderMessage = null;
        messageDao = MessageDao.getInstant(this);
        conversationDao = ConversationDao.getInstant(this);
        // Registers the onEventMainThread methods with EventBus; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // Restores the camera file path after recreation so onActivityResult can still read the
        // picture.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("camera_file");
            if (!TextUtils.isEmpty(path))
                cameraFile = new java.io.File(path);
        }
        initViews();
        // With verification asked for and the custom-service switch on, the start waits for the
        // contact check; otherwise the chat starts now.
        if (needVerification && configManager.isImCustomServiceEnable()) {
            checkCustomServiceAndInit();
        } else {
            initChatData();
        }
    }

    // Hands the chat to a web page when the IM config is missing or its A/B flag is set. The URL
    // starts from the configured base, or a built-in default when that is empty, then gets source,
    // uid, iid and oid parameters for the values that are present. The "source" extra wins;
    // without it the current page path is used with each "/" turned into "_", so "bb/base/home"
    // becomes "bb_base_home". The web view is opened by route and this activity finishes.
    private void redirectToWebChat() {
        ConfigManager mConfigManager = ConfigManager.getInstance();
        if (mConfigManager == null || mConfigManager.getConfig(ImConfig.class) == null || mConfigManager.getConfig(ImConfig.class).h5ImAbTests) {
            String baseUrl = null;
            if (mConfigManager != null && mConfigManager.getConfig(ImConfig.class) != null) {
                baseUrl = mConfigManager.getConfig(ImConfig.class).imH5BaseUrl;
            }
            StringBuilder url = TextUtils.isEmpty(baseUrl) ? new StringBuilder("http://m.shop.example/im/index.html") : new StringBuilder(baseUrl);
            String source = HBRouter.getString(getIntent().getExtras(), "source");
            if (!TextUtils.isEmpty(source)) {
                appendQueryParam(url, "source", source);
            } else {
                PageInfo pageInfo = CurrentPageTracker.getInstance().getCurrentPage();
                if (pageInfo != null && !TextUtils.isEmpty(pageInfo.pagePath)) {
                    appendQueryParam(url, "source", pageInfo.pagePath.replaceAll("/", "_"));
                }
            }

            if (!TextUtils.isEmpty(otherUid)) {
                appendQueryParam(url, "uid", otherUid);
            }

            if (!TextUtils.isEmpty(productIid)) {
                appendQueryParam(url, "iid", productIid);
            }
            if (order != null && !TextUtils.isEmpty(order.getmOrderId())) {
                appendQueryParam(url, "oid", order.getmOrderId());
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url.toString());
            HBRouter.open(this, "minebex://bb/base/webview", bundle);
            finish();
        }
    }

    // Chooses "?" for the first parameter and "&" after that by looking for "?" in what is built
    // so far: "base" plus uid 7 gives "base?uid=7", and then iid 9 gives "base?uid=7&iid=9".
    // Values are appended as given.
    private void appendQueryParam(StringBuilder url, String key, String val) {
        if (url.toString().contains("?")) {
            url.append("&");
        } else {
            url.append("?");
        }
        url.append(key).append("=").append(val);
    }

    // Binding is started first because its result arrives later; setupChat must run before the
    // cards because they are added through the adapter it creates.
    private void initChatData() {
        bindImService();
        setupChat();
        sendProductAndOrderCards();
    }

    // Looks up the peer in the local contacts. A contact with sType 2 and an opened child account
    // goes to the agent assignment; any other stored contact starts the chat directly. Without a
    // stored contact it fetches one and clears contactFetched, so contactListener calls this
    // method again when the fetch succeeds.
    private void checkCustomServiceAndInit() {
        contact = conversationDao.getContact(otherUid);
        if (contact != null) {
            boolean isCustomer = contact.getsType() == 2;// 是否为客服
            boolean isOpenChildAccount = contact.isOpenChildAccout();// 是否开通分流小号
            if (isCustomer && isOpenChildAccount) {
                applyCustomerService();
            } else {
                initChatData();
            }

        } else {
            // 本地没有联系人信息，先拉取一次
            contactFetched = false;
            requestContactInfo(otherUid);
        }
    }

    /**
     * 拉取在线状态
     */
    private void refreshOnlineStatus(ChatContact contact) {
        // checkingStatus is never reset, so only the first call that reaches an agent contact
        // sends a request.
        if (!checkingStatus) {
            // Unlike checkCustomServiceAndInit, sType 3 also counts here.
            final boolean isCustomer = contact.getsType() == 2 || contact.getsType() == 3;// 是否为客服
            if (isCustomer) {
                checkingStatus = true;
                CheckUserStatusRequest req = new CheckUserStatusRequest(otherUid);
                req.setRequestListener(new RequestListener<UserStatusResult>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(final UserStatusResult userStatus) {
                        // Only the first entry of the status list is used, and only when the
                        // response reports success.
                        if (userStatus.mSuccess && userStatus.mStatus != null && !userStatus.mStatus.isEmpty()) {
                            UserStatusResult.UserStatus status = userStatus.mStatus.get(0);
                            titleText.setCompoundDrawablePadding(DensityUtils.dip2px(3.0F));
                            switch (status.mStatus) {
                                case 0:// 离线
                                    titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_im_lixian, 0, 0, 0);
                                    break;
                                case 1:// 在线
                                    titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_im_zaixian, 0, 0, 0);
                                    break;
                                case 2:// 离开
                                    titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_im_likai, 0, 0, 0);
                                    break;
                                default:
                                    break;
                            }
                            // Every status other than 1 adds the alert, including values the
                            // switch does not draw an icon for.
                            if (status.mStatus != 1) {
                                SpannableString offlineAlert = new SpannableString("客服暂时不在线哦，您可以给商家留言或咨询小店平台客服");
                                // Characters 20 to 26 of the alert become a clickable span that
                                // opens customer service for productIid, or a help page when that
                                // is empty.
                                offlineAlert.setSpan(new CustomerServiceSpan(productIid), 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                chatAdapter.addMessage(offlineAlert);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
                addRequestToQueue(req);
            } else {
                // A contact that is not an agent gets no status icon in the title.
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    // Reuses this instance for a new chat. setIntent comes first so parseIntentParams reads the
    // new extras. Unlike onCreate there is no web-chat redirect, and on the direct path
    // resumeImSession reuses the existing binding instead of binding again.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        drawerLayout.closeDrawer(Gravity.END);
        parseIntentParams();
        if (TextUtils.isEmpty(otherUid)) {
            ToastUtils.showToast("用户ID异常");
            finish();
            return;
        }
        if (needVerification && configManager.isImCustomServiceEnable()) {
            checkCustomServiceAndInit();
        } else {
            setupChat();
            sendProductAndOrderCards();
            resumeImSession();
        }

    }

    // Fills the chat fields from the "param" parcel, or converts the plain extras of the
    // "bb/im/newchat" route into the same parameter object. Any other target without the parcel
    // calls finish and returns, leaving the fields unchanged, so the callers' empty-uid check then
    // decides.
    private void parseIntentParams() {
        imParams = getIntent().getParcelableExtra("param");
        if (imParams == null) {
            String target = getIntent().getStringExtra("router_target");
            Bundle ext = getIntent().getExtras();
            // 对于新版IM老版的数据转换
            if (!TextUtils.isEmpty(target) && TextUtils.equals(target, "bb/im/newchat")) {
                newChatMode = true;
                imParams = new C2CIMParams();
                String euid = ext.getString("euid");
                // The uid arrives as "euid" and is decoded before it becomes the peer uid.
                euid = HybridUtils.decodeUid(euid, this);
                imParams.setmUid(euid);
                imParams.setmAvater(ext.getString("avatar"));
                imParams.setmNick(ext.getString("nick"));
                // "nv" equal to 1 asks for verification; "se" is the server entry, and its default
                // of 0 later makes applyCustomerService fail.
                imParams.setNeedVerification(1 == HBRouter.getInt(ext, "nv", 0));
                imParams.setmServerEntry(HBRouter.getInt(ext, "se", 0));
                if (HBRouter.getInt(ext, "has_product", 0) == 1) {
                    imParams.setSendProudct(true);
                    imParams.setmProductShowPrice(ext.getString("price"));
                    imParams.setProductType(ext.getString("ptype"));
                    imParams.setmProductId(ext.getString("pid"));
                    imParams.setmMomentId(ext.getString("mid"));
                    imParams.setmProductImg(ext.getString("pimg"));
                    imParams.setmProductDesc(ext.getString("pdesc"));
                    productIid = ext.getString("piid");
                    productScheme = ext.getString("scheme");
                }
                if (HBRouter.getInt(ext, "has_order", 0) == 1) {
                    order = new C2COrder();
                    order.setmOrderId(ext.getString("oid"));
                    // Direction 1 when "osid" equals this user's uid, which makes this user the
                    // seller in sendOrderCard; any other value gives 0 and makes this user the
                    // buyer.
                    order.setmDirect(TextUtils.equals(ext.getString("osid"), "" + AccountManager.getUser().mUId) ? 1 : 0);
                    order.setmImg(ext.getString("oimg"));
                    order.setmNum(ext.getString("onum"));
                    order.setmOrderGmt(ext.getString("ogmtcreate"));
                    order.setmStatus(ext.getString("ostatus"));
                    // Total fee is read as an int, defaulting to 0.
                    order.setmTotalFee(HBRouter.getInt(ext, "ototalfee", 0));
                }
            } else {
                finish();
                return;
            }
        }
        otherUid = imParams.getmUid();
        avatar = imParams.getmAvater();
        nick = imParams.getmNick();
        myUid = "" + AccountManager.getUser().mUId;
        productPrice = imParams.getmProductShowPrice();
        productDesc = imParams.getmProductDesc();
        productImg = imParams.getmProductImg();
        sendProduct = imParams.isSendProudct();
        momentId = imParams.getmMomentId();

        // In parcel mode the order comes from "orderDetail" and may be null, in which case no
        // order card is shown.
        if (!newChatMode) {
            order = getIntent().getParcelableExtra("orderDetail");
        }
        needVerification = imParams.isNeedVerification();

        // With neither nick nor avatar known, a contact fetch is queued; contactListener fills
        // them in through applyContact.
        if (TextUtils.isEmpty(nick) && TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(otherUid)) {
            requestContactInfo(otherUid);
        }
    }

    //向客服会话发卡片，先发商品，再发订单
    private void sendProductAndOrderCards() {
        // The product card is added before the order card, so that is their order in the list.
        if (sendProduct) {
            sendProductCard();
        }
        if (order != null) {
            sendOrderCard();
        }
    }

    // Display name of the peer; it becomes the title once the service is authenticated and is
    // passed to the adapter.
    private String nick;

    private String avatar;

    // Makes the given contact current and copies its nick and avatar, but only non-empty values
    // replace the ones already known, so an empty server nick keeps the one from the parameters. A
    // null contact changes nothing.
    private void applyContact(ChatContact c) {
        if (c != null) {
            contact = c;
            String localNick = contact.getmNick();
            String localAvatar = contact.getmAvatar();

            if (!TextUtils.isEmpty(localNick)) {
                nick = localNick;
            }

            if (!TextUtils.isEmpty(localAvatar)) {
                avatar = localAvatar;
            }
            // The adapter exists only after setupChat; before that the new values wait in the
            // fields.
            if (chatAdapter != null) {
                chatAdapter.setPeerNick(nick);
                chatAdapter.setOtherAvatarUrl(avatar);
            }
        }
    }

    // Shows the current contact in the title and drawer and then asks for the online status; with
    // no contact it does nothing.
    private void updateContactViews() {
        if (contact != null) {
            String contactNick = contact.getmNick();
            String contactAvatar = contact.getmAvatar();
            String contactSignature = contact.getSignature();

            if (!TextUtils.isEmpty(contactNick)) {
                titleText.setText(contactNick);
                drawerName.setText(contactNick);
            }

            // An empty signature clears the view so text from an earlier contact does not remain.
            if (!TextUtils.isEmpty(contactSignature)) {
                drawerSignature.setText(contactSignature);
            } else {
                drawerSignature.setText("");
            }
            ImageLoader.with(this).load(contactAvatar).centerCrop().placeholder(R.drawable.ic_c2c_avatar_default).into(drawerAvatar);

            ChatContact.Verification verification = contact.getmVerification();
            // The badge shows only for a verification with vType above 0.
            if (verification != null && verification.getvType() > 0) {
                darenVerifyIcon.setVisibility(View.VISIBLE);
            } else {
                darenVerifyIcon.setVisibility(View.GONE);
            }

            // The listener reads otherUid when clicked, so after an agent is assigned it opens the
            // new uid.
            drawerIntroView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(otherUid)) {
                        C2cNavigator.openWegoMine(ChatActivity.this, otherUid);
                    }
                }
            });

            //刷新在线状态
            refreshOnlineStatus(contact);

        }
    }

    // Does for an already bound service what onServiceConnected does at bind time: sends pending
    // messages, logs in or adds the session. When not bound it starts binding instead. Either way
    // a remote history fetch from now follows.
    private void resumeImSession() {
        if (imService != null) {
            // 发送 service 绑定前暂存的消息
            if (pendingProductMessage != null) {
                imService.sendProductMessage(pendingProductMessage);
                pendingProductMessage = null;
            }
            if (pendingOrderMessage != null) {
                imService.sendOrderMessage(pendingOrderMessage);
                pendingOrderMessage = null;
            }

            // 未认证时登录聊天服务
            if (!imService.isAuthenticated()) {
                titleText.setText(getString(R.string.c2c_im_logining));
                if (!imService.isConnecting()) {
                    try {
                        imService.loginWithToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                titleText.setText(nick);
                if (!imService.hasSession(otherUid)) {
                    imService.addSession(otherUid);
                    IMStatisticsHelper.sendConsultStatistics();
                }
            }
        } else {
            bindImService();
        }
        loadHistoryFromNow();
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        rootLayout = (ResizeLayout) findViewById(R.id.ll_im);
        // A height increase while the input has focus is taken as the keyboard closing, for
        // example 700 to 1200 pixels, and then the panel and keyboard are hidden.
        rootLayout.setListener(new ResizeLayout.SizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (h > oldh && inputEdit.hasFocus()) {
                    hideMoreAndKeyboard();
                }
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        openDrawerButton = (ImageButton) findViewById(R.id.btnOpenDrawer);
        closeDrawerButton = (ImageButton) findViewById(R.id.btnCloseDrawer);
        drawerIntroView = findViewById(R.id.ll_drawer_oppsite_intraduce);
        drawerAvatar = (CircleImageView) findViewById(R.id.iv_drawer_avatar);

        darenVerifyIcon = (ImageView) findViewById(R.id.iv_drawer_daren_v);
        drawerName = (TextView) findViewById(R.id.tv_drawer_name);
        drawerSignature = (TextView) findViewById(R.id.tv_drawer_signature);
        stickContactSwitch = (SwitchButton) findViewById(R.id.switch_stick_contact);
        rejectNotifySwitch = (SwitchButton) findViewById(R.id.switch_reject_notify);

        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        });

        closeDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        // Back is handled by the surrounding container, so the button itself takes no clicks.
        btnBack.setClickable(false);
        titleText = (TextView) findViewById(R.id.tvTitle);
        unreadCountText = (TextView) findViewById(R.id.tvUnreadCount);
        backView = findViewById(R.id.ll_back);
        warnPane = (RelativeLayout) findViewById(R.id.rl_warn_pane);
        headlineText = (TextView) findViewById(R.id.tv_headline);
        closeWarnButton = (ImageButton) findViewById(R.id.btn_closePane);
        reportButton = (Button) findViewById(R.id.btnReport);
        inputEdit = (EditText) findViewById(R.id.et_edit);
        sendButton = (Button) findViewById(R.id.btn_send);
        moreButton = (ImageButton) findViewById(R.id.btn_set_mode_more);
        keyboardButton = (ImageButton) findViewById(R.id.btn_set_mode_keyboard);
        moreContainer = findViewById(R.id.ll_more_container);
        listView = (AutoLoadMoreListView) findViewById(R.id.listview);
        messageListView = (AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
                ChatActivity.this.finish();
                // The exit animation is set after finish so it applies to this transition.
                ChatActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.right_out);
            }
        });

        messageListView.setDividerHeight(0);
        // Any touch on the list hides the panel and keyboard; returning false lets the list still
        // scroll.
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideMoreAndKeyboard();
                return false;
            }

        });

        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus) {
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    moreContainer.setVisibility(View.GONE);
                    keyboardButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    // The 400 ms delay gives the keyboard time to open and resize the layout
                    // before the list scrolls to its end.
                    messageListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageListView.setSelection(messageListView.getCount());
                        }
                    }, 400);
                }
            }
        });
        closeWarnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                warnPane.setVisibility(View.GONE);
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                C2cNavigator.openComplain(ChatActivity.this, otherUid, 1);
            }
        });

        // 监听输入框
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces count as text here, so the send button appears even though
                // sendTextMessage trims them and refuses the result.
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setVisibility(View.VISIBLE);
                    moreContainer.setVisibility(View.GONE);
                    keyboardButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 初始化聊天内容
     */
    private void setupChat() {
        // 清除消息 badge
        if (!TextUtils.isEmpty(otherUid))
            conversationDao.clearUnreadCount(otherUid);
        // Runs after this peer's unread count is cleared so the label no longer counts it.
        updateUnreadTitle();
        // The contact may not be known yet on first open; then it is fetched and contactListener
        // updates the views.
        if (contact != null) {
            updateContactViews();
        } else {
            requestContactInfo(otherUid);
        }

        ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
        // A new adapter is made on each call, so onNewIntent starts with an empty list for the new
        // peer.
        chatAdapter = new ChatListAdapter(otherUid, nick, this, list, specialIdFlag, chatActionListener);
        listView.setAdapter(chatAdapter);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(otherUid)) {
                    C2cNavigator.openWegoMine(ChatActivity.this, otherUid);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTextMessage();
            }
        });
        // 设置双方头像
        chatAdapter.setAvatarUrls(AccountManager.getUser().mAvatar, avatar);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullRefresh();
            }
        });
        chatAdapter.loadHistoryMessages();
        // Scrolls to the end right after the load.
        messageListView.setSelection(messageListView.getCount());

        // 设置抽屉开关
        stickContactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The pin is stored in the preferences, and a ContactEvent with 0 for added or 1
                // for removed is posted.
                if (isChecked) {
                    ImContactPrefs.addStickContact(ChatActivity.this, otherUid);
                    EventBus.getDefault().post(new C2CMessageCenterActivity.ContactEvent(0, otherUid));
                } else {
                    ImContactPrefs.removeStickContact(ChatActivity.this, otherUid);
                    EventBus.getDefault().post(new C2CMessageCenterActivity.ContactEvent(1, otherUid));
                }
            }
        });
        //屏蔽用户推送
        rejectNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a bound service the switch changes but nothing is stored or sent. Type 1
                // asks the server to shield, type 2 to unshield, and the preferences and service
                // follow the same choice.
                if (imService != null) {
                    if (isChecked) {
                        setShieldUser(1);
                        ImContactPrefs.addShieldUser(ChatActivity.this, new IMShieldUser(otherUid));
                        imService.addShieldUser(new IMShieldUser(otherUid));
                    } else {
                        setShieldUser(2);
                        ImContactPrefs.removeShieldUser(ChatActivity.this, new IMShieldUser(otherUid));
                        imService.removeShieldUser(new IMShieldUser(otherUid));
                    }
                    EventBus.getDefault().post(new IMValueHolder(1));
                }
            }
        });
        // 抽屉初始化
        stickContactSwitch.setChecked(ImContactPrefs.isStickContact(this, otherUid));
        // The switches take their stored state after the listeners are attached.
        rejectNotifySwitch.setChecked(ImContactPrefs.isShielded(this, otherUid));
        // Reads the contact again from the DAO; a peer not stored locally leaves it null.
        contact = conversationDao.getContact(otherUid);

        // A chat opened by a forward headline carries its text, which is added to the list as a
        // line.
        if (imParams.isServerJump() && !TextUtils.isEmpty(imParams.getCrapTxT())) {
            chatAdapter.addMessage(imParams.getCrapTxT());
        }

    }

    // Adds the cached badge count to all unread messages in the DAO. A total of 0 shows the plain
    // label, 42 shows the label with "(42)", and 150 shows it with "(99+)".
    private void updateUnreadTitle() {
        int unread = BadgeCache.getUnreadCount() + conversationDao.countAllUnreadCount();
        if (unread == 0) {
            unreadCountText.setText("消息");
        } else if (unread < 100) {
            unreadCountText.setText(new StringBuilder("消息")
                    .append("(").append(unread).append(")"));
        } else {
            unreadCountText.setText("消息(99+)");
        }
    }

    // Takes a View, the form Android's onClick attribute needs. Clears focus and hides the
    // keyboard before showing the panel so the focus listener does not show the keyboard again.
    public void setModeMore(View view) {
        inputEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        moreContainer.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);

        messageListView.setSelection(messageListView.getCount());
    }

    public void setModeKeyboard(View view) {
        inputEdit.requestFocus();
        moreContainer.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
    }

    // Also hides the send button, even when the input still holds text.
    private void hideMoreAndKeyboard() {
        moreContainer.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        inputEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage() {
        // The text is trimmed and checked for length before emptiness, so 301 characters fail with
        // the length toast.
        String content = inputEdit.getText().toString().trim();
        if (content.length() > maxMessageLength) {
            ToastUtils.showToast("发送消息内容超过300字符，请分条发送");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入发送信息！");
            return;
        }
        // 发送文本消息
        ChatMessage outMessage = ChatMessage.createSimpleMessage(content, myUid, otherUid);
        if (imService != null) {
            imService.sendMessage(outMessage);
        }
        // Clearing the input makes the text watcher hide the send button again.
        inputEdit.setText(null);
    }

    /**
     * 选择图片发送
     */
    private void pickImageFromAlbum() {
        // Needs external storage; the picker returns its path under "pick_extra_out" with request
        // code 12.
        if (!StreamUtils.isSdCardAvailable()) {
            ToastUtils.showToast("SD卡不可用");
            return;
        }
        Intent intent = new Intent("com.valsaro.minebex.action.pick");
        intent.setPackage(getPackageName());
        PageNavigator.startActivityForResultSafely(this, intent, 12);
    }

    void takePhoto() {
        if (!StreamUtils.isSdCardAvailable()) {
            ToastUtils.showToast("SD卡不可用");
            return;
        }
        // The file name joins the own uid and the device time; the parent directory is created
        // because the camera app writes to this path. Request code 10 leads to the preview in
        // onActivityResult.
        cameraFile = new File(Consts.PHOTO_DIR, myUid + "_" + IMUtils.getDeviceTime() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        PageNavigator.startActivityForResultSafely(this, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 10);
    }

    // Rationale and denial both show the same camera permission toast.
    void showCameraRationale() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    void showCameraDenied() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the camera helper, which decides whether to take the photo.
        CameraPermissionHelper.handleRequestResult(this, requestCode, grantResults);
    }

    // Request code 14; onActivityResult reads the chosen order from the "order" extra.
    private void openOrderPicker() {
        Intent intent = new Intent(this, ChatOrderActivity.class);
        intent.putExtra("key_other", otherUid);
        startActivityForResult(intent, 14);
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(String picPath) {
        // The message is built from the local path with a null first argument and sent only when
        // the service is bound.
        ChatMessage imageMessage = ChatMessage.createSendImageMessage(null, picPath, myUid, otherUid);
        if (imService != null) {
            imService.sendImageMessage(imageMessage);
        }
    }

    /**
     * 发送交易订单消息
     */
    private void sendOrderMessage(ChildOrder order) {
        ChatMessage outMessage = ChatMessage.createSendOrderMessage(order, myUid, otherUid);
        if (imService != null) {
            imService.sendOrderMessage(outMessage);
        }
    }

    // Adds a product card, type 2, to the list; it is not sent here. Without momentId, productIid
    // and productScheme it does nothing. The link is chosen in this order: the given scheme, a
    // product page for productIid, a mall page when the product type is "mall", else a moment
    // page. For example, no scheme and iid "77" picks the product page with 77 in it. The card id
    // is always momentId, even on the iid path.
    private void sendProductCard() {
        if ((TextUtils.isEmpty(momentId) && TextUtils.isEmpty(productIid) && TextUtils.isEmpty(productScheme))) {
            return;
        }
        String scheme = "";
        if (!TextUtils.isEmpty(productScheme)) {
            scheme = productScheme;
        } else if (!TextUtils.isEmpty(productIid)) {
            scheme = "http://m.shop.example/detail/detail.html?iid=" + productIid +
                    "&beibeiapp_info={\"target\":\"bb/base/product\", \"iid\":" + productIid + "}";
        } else if ("mall".equals(imParams.getmProductType())) {
            scheme = "http://m.shop.example/quaner/detail/detail.html?iid=" + imParams.getmProductId() + "&mid=" + momentId + "&beibeiapp_info={\"target\":\"quaner_mall\",\"iid\":" + imParams.getmProductId() + ",\"data\":" + momentId + ",\"product_type\":\"mall\"}";
        } else {
            scheme = "http://m.shop.example/wego/moment-detail.html?mid=" + momentId + "&beibeiapp_info={\"target\":\"wego_moment_detail\", \"data\":" + momentId + "}";
        }

        JSONObject productJO = new JSONObject();
        try {
            productJO.put("id", momentId);
            productJO.put("url", productImg);
            productJO.put("desc", productDesc);
            productJO.put("price", productPrice);
            productJO.put("scheme", scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chatAdapter != null) {
            chatAdapter.addMessage(productJO.toString(), 2);// 商品卡片
        }
    }

    // Adds an order card, type 3, when the order has an id; buyer and seller ids follow mDirect
    // before the fields go into the JSON.
    private void sendOrderCard() {
        if (!TextUtils.isEmpty(order.getmOrderId())) {
            ChildOrder childOrder = C2COrder.toIMChildOrder(order);

            if (order.getmDirect() == 0)
            {
                childOrder.setmBuyerId(myUid);
                childOrder.setmSellerId(otherUid);
            } else {
                childOrder.setmSellerId(myUid);
                childOrder.setmBuyerId(otherUid);
            }

            JSONObject orderJO = new JSONObject();
            try {
                orderJO.put("oid", childOrder.getmOrderId());
                orderJO.put("total_fee", childOrder.getmTotalFee());
                orderJO.put("status", childOrder.getmStatus());
                orderJO.put("num", childOrder.getmNum());
                orderJO.put("gmt_create", childOrder.getmOrderGmt());
                orderJO.put("img", childOrder.getmImg());
                orderJO.put("buyer_id", childOrder.getmBuyerId());
                orderJO.put("seller_id", childOrder.getmSellerId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (chatAdapter != null) {
                chatAdapter.addMessage(orderJO.toString(), 3);// 订单卡片
            }
        }
    }

    // Asks before sending a failed message again; without a bound service the confirm button does
    // nothing.
    public void showResendDialog(final ChatMessage message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("消息重发");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int whichButton) {
                if (imService != null) {
                    // A failed upload of message type 1 goes through resendImageMessage, and every
                    // other message goes through resendMessage.
                    if (message.getMsgType() == 1 && message.getStatus() == ChatMessage.Status.UPLOADINGFAIL) {
                        imService.resendImageMessage(message);
                    } else {
                        imService.resendMessage(message);
                    }
                }
            }
        }).setNegativeButton("取消", null);
        dialog.show();
    }

    // EventBus delivers these on the main thread. Type 0 reloads the list and scrolls to its end,
    // type 2 handles a headline, type 4 updates the unread label; other types are ignored.
    public void onEventMainThread(IMEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case 0:// 刷新消息列表
                    chatAdapter.loadHistoryMessages();
                    messageListView.setSelection(chatAdapter.getCount());
                    break;
                case 2:// headline
                    Object obj = event.getObj();
                    Log.d(TAG, "headline comming");
                    if (obj instanceof Headline) {
                        Headline headline = (Headline) obj;
                        String type = headline.getmBusiness();
                        // A notice is shown whoever sent it; an invite only when it comes from the
                        // current peer.
                        if (TextUtils.equals("notice", type)) {
                            Log.d(TAG, type);
                            showNotice(headline.getText());
                        } else if (TextUtils.equals("invite", type)) {
                            if (headline.getFrom().equals(otherUid)) {
                                Log.d(TAG, type);
                                showHeadline(headline);
                            }
                        } else if (TextUtils.equals("forward", type)) {
                            String currentUid = headline.getFrom();
                            String fromUid = headline.getAttributeValue("fromuid");
                            String txt = headline.getAttributeValue("txt");
                            if (fromUid.equals(otherUid)) {
                                C2CIMParams imParams = new C2CIMParams();
                                imParams.setmUid(currentUid);
                                imParams.setIsServerJump(true);
                                imParams.setCrapTxT(txt);
                                PageNavigator.openImChat(this, imParams);
                            }
                        }
                    }
                    break;
                case 4:// 新消息
                    updateUnreadTitle();
                    break;
                default:
                    break;
            }
        }
    }

    //联系人信息修改了
    public void onEventMainThread(ContactChangedEvent event) {
        if (event != null) {
            updateUnreadTitle();
        }
    }

    // Marks the peer as current again after onStop cleared it. On the direct path the adapter
    // already exists after onCreate, so even the first start fetches remote history; on the
    // custom-service path the adapter comes later and that start skips it.
    @Override
    protected void onStart() {
        super.onStart();
        if (imService != null) {
            // 标记正在聊天的人
            if (!TextUtils.isEmpty(otherUid))
                imService.setCurrentChatId(otherUid);
        }
        if (!(chatAdapter == null)) {
            loadHistoryFromNow();
        }
    }

    @Override
    protected void onStop() {
        // Clears the current chat while the screen is not visible.
        if (imService != null) {
            imService.clearCurrentChatId();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed with the same key used when it was added, then the service is
        // unbound.
        if (imService != null) {
            imService.removeEventListener(getLocalClassName());
            unbindImService();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Keeps the camera path so onCreate can restore it after recreation.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLogining() {
    }

    // Called when login finishes; the title changes only for a known nick, and the session is
    // added once, as in onServiceConnected.
    @Override
    public void onAuthenticated() {
        Log.d(TAG, "onAuthenticated");
        if (!TextUtils.isEmpty(nick))
            titleText.setText(nick);
        if (!imService.hasSession(otherUid)) {
            imService.addSession(otherUid);
            IMStatisticsHelper.sendConsultStatistics();
        }
    }

    @Override
    public void onConnect() {
    }

    // The title shows the connection state in place of the nick until onAuthenticated sets it
    // back.
    @Override
    public void onDisconnect() {
        titleText.setText("连接断开");
    }

    @Override
    public void onExceptionDisconnect() {
        Log.d(TAG, "onExceptionDisconnect");
        titleText.setText("连接中断");
    }

    @Override
    public void onReconnecting() {
        Log.d(TAG, "onExceptionDisconnect");
        titleText.setText("正在重连...");
    }

    @Override
    public void tokenIsDisable() {
    }

    // Static nested span, so it keeps no reference to the activity. With an iid it opens customer
    // service for that item, otherwise a help page. Drawn in a fixed blue without underline.
    private static class CustomerServiceSpan extends ClickableSpan {
        private String iid;

        public CustomerServiceSpan(String iid) {
            this.iid = iid;
        }

        @Override
        public void onClick(View widget) {
            if (TextUtils.isEmpty(iid)) {
                HBRouter.open(widget.getContext(), "minebex://bb/base/customer?url=http://m.shop.example/help/robot.html");
            } else {
                HBRouter.open(widget.getContext(), "minebex://bb/base/customer?iid=" + iid);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#4D7DFF"));
            ds.setUnderlineText(false);
        }
    }

    // Shows the notice in the warning pane, which stays until the close button hides it.
    private void showNotice(final String text) {
        warnPane.setVisibility(View.VISIBLE);
        headlineText.setText(text);

    }

    // Builds a line from the "txt" attribute and, when a "link" attribute exists, a space and the
    // link made clickable to open the grading dialog. With txt of 5 characters and a 4-character
    // link, the span covers positions 5 to 10, space included.
    private void showHeadline(Headline headline) {
        String txt = headline.getAttributeValue("txt");
        String link = headline.getAttributeValue("link");
        SpannableStringBuilder msg = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(txt)) {
            msg.append(txt);
        }
        if (!TextUtils.isEmpty(link)) {
            int start = msg.length();
            msg.append(" ").append(link);
            int end = msg.length();
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showGradeDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ChatActivity.this.getResources().getColor(R.color.c2c_link_im));
                    ds.setUnderlineText(false);
                }
            };
            msg.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        chatAdapter.addMessage(msg);
        chatAdapter.notifyDataSetChanged();
        messageListView.setSelection(messageListView.getCount());
    }


    // Uses the oldest successfully sent message as the anchor: with the remote flag the server is
    // asked for older messages, otherwise the local store is read. An empty list just ends the
    // refresh.
    public void onPullRefresh() {
        ChatMessage msg = chatAdapter.getFirstSuccessfulMessage();
        if (msg != null) {
            if (msg.isFlag()) {
                Log.d(TAG, "下拉刷新：远程");
                loadRemoteHistory(msg);
            } else {
                Log.d(TAG, "下拉刷新：本地");
                loadLocalHistory(msg);
            }
        } else {
            // 处理没有数据的下拉刷新
            listView.onRefreshComplete();
        }
    }

    // Turns each returned user into a contact, stores it and makes it current, so with several
    // users the last one wins. After the loop "contact" is the field again; an empty result still
    // applies and shows the contact already held.
    private RequestListener<C2CContactList> contactListener = new RequestListener<C2CContactList>() {

        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(C2CContactList resultList) {
            Log.d(TAG, "Conatact request complete");
            if (resultList.mUsers != null && resultList.mUsers.size() > 0) {
                for (IMUserInfo userInfo : resultList.mUsers) {
                    ChatContact contact = new ChatContact();
                    ChatContact.Verbose verbose = new ChatContact.Verbose();
                    contact.setmUid(userInfo.uid);
                    contact.setmNick(userInfo.nick);
                    contact.setmAvatar(userInfo.avatar);
                    contact.setIsOfficial(userInfo.isOfficial == 1);
                    contact.setsType(userInfo.sellUserType);
                    verbose.setmOpenChildAccount(userInfo.sellerSubAccountOpen);
                    contact.setmVerbose(verbose);
                    contact.setmVerification(userInfo.verificationType, userInfo.verificationText);
                    contact.setSignature(userInfo.introduce);

                    ChatActivity.this.contact = contact;
                    conversationDao.replaceContact(contact);
                }

            }
            applyContact(contact);
            updateContactViews();
            // This runs only for the fetch started by checkCustomServiceAndInit. Without a contact
            // the chat starts directly, so the check cannot start another round.
            if (!contactFetched) {
                // Cleared before calling the check again, so that call cannot start another
                // contact round.
                contactFetched = true;
                if (contact != null) {
                    checkCustomServiceAndInit();
                } else {
                    initChatData();
                }
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    // Makes a new request on each call, replacing the field without cancelling an earlier one; all
    // of them report to contactListener.
    private void requestContactInfo(String uid) {
        contactInfoRequest = new C2CGetComtactInfoRequest();
        contactInfoRequest.setContacts(new String[]{uid});
        contactInfoRequest.setRequestListener(contactListener);
        addRequestToQueue(contactInfoRequest);
    }

    // 从当前时间开始拉取历史消息
    private void loadHistoryFromNow() {
        // Uses the current time as the start, so the newest messages come first.
        requestHistoryAt(otherUid, TimeUtil.getCurrentTime());
    }

    // 聊天页面下拉开始从远程查询比这条消息更老的历史
    private void loadRemoteHistory(ChatMessage msg) {

        if (msg != null) {
            String beginTime = DateUtils.chatTimeToTime(msg.getMsgTime());
            if (beginTime != null) {

                requestHistory(otherUid, beginTime);
            }
        } else {
            requestHistoryAt(otherUid, TimeUtil.getCurrentTime());
        }

        loadingRemoteHistory = true;

    }

    // 从本地加载比这条消息更老的历史
    private void loadLocalHistory(final ChatMessage msg) {
        // Loads stored messages older than the anchor and adds them above the list. Selecting
        // index msgs.size() keeps the row that was on top in view: after 15 older messages the old
        // top row is at index 15.
        if (TextUtils.isEmpty(otherUid)) {
            ToastUtils.showToast("用户ID异常");
            return;
        }
        List<ChatMessage> msgs = messageDao.getMsgBeforeSpecialId(otherUid, msg.getMsgTime(), specialIdFlag, false);
        chatAdapter.addMessages(msgs);
        messageListView.setSelection(msgs.size());
        listView.onRefreshComplete();
    }

    private GetHistoryMsgRequest historyRequest;
    private GetIMGradeRequset gradeRequest;
    // Handles every history request. onComplete clears the remote flag and ends the pull.
    // onSuccess parses each XML entry, skipping ones that fail, sorts them in ChatMessage's
    // natural order and stores them. An empty or null list changes nothing.
    private RequestListener<IMHistoryMsgResponse> historyListener = new RequestListener<IMHistoryMsgResponse>() {
        @Override
        public void onComplete() {
            Log.d(TAG, "拿到历史消息complet");
            loadingRemoteHistory = false;
            listView.onRefreshComplete();
        }

        @Override
        public void onSuccess(IMHistoryMsgResponse result) {
            Log.d(TAG, "拿到历史消息success");
            List<IMHistoryMsg> historyMessages = result.historyMsgList;
            if (historyMessages != null && historyMessages.size() != 0) {
                List<ChatMessage> messages = new ArrayList<ChatMessage>();
                for (IMHistoryMsg msg : historyMessages) {
                    String xml = msg.xml;
                    try {
                        ChatMessage imMsg = IMXmlParseHelper.parseReceiveHistoryMsg(xml, myUid);
                        messages.add(imMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Collections.sort(messages);
                if (messages.size() >= historyPageSize) {// 批次第一条标记为可拉取远程历史
                    // With 20 parsed messages the first after sorting is flagged; with 19 none is,
                    // so later pulls stay local.
                    messages.get(0).setFlag(1);
                }
                List<ChatMessage> insertMessages = messageDao.insertHistoryMsgs(messages);
                // A fetch from now reloads the whole list and scrolls to the end; a pull uses the
                // last entry of the returned list as the anchor for the local load.
                if (!loadingRemoteHistory) {
                    chatAdapter.loadHistoryMessages();
                    messageListView.setSelection(chatAdapter.getCount());
                } else {
                    // The last inserted message, if any, becomes the anchor, and local messages
                    // older than it are added above the list.
                    if (!insertMessages.isEmpty()) {
                        loadLocalHistory(insertMessages.get(insertMessages.size() - 1));
                    }
                }
            }
        }

        @Override
        public void onError(Exception error) {
            Log.d(TAG, "拿到历史消息error");
        }
    };

    // Only one history request runs at a time; a call while one is running is dropped. This form
    // takes the start time as a number, requestHistory as a converted string.
    private void requestHistoryAt(String otherUid, long beginTime) {
        if (historyRequest == null || historyRequest.isFinished) {
            historyRequest = new GetHistoryMsgRequest();
            historyRequest.setRequestListener(historyListener);
            historyRequest.setContacts(otherUid);
            historyRequest.setBeginTime(beginTime);
            addRequestToQueue(historyRequest);
        }
    }

    private void requestHistory(String otherUid, String beginTime) {
        if (historyRequest == null || historyRequest.isFinished) {
            historyRequest = new GetHistoryMsgRequest();
            historyRequest.setRequestListener(historyListener);
            historyRequest.setContacts(otherUid);
            historyRequest.setBeginTime(beginTime);
            addRequestToQueue(historyRequest);
        }
    }

    // Opens the grading dialog unless one is already showing. The score starts at 4, so confirming
    // without a choice sends 4. Both buttons call cancel, which also runs the cancel listener, so
    // the flag is reset whichever way the dialog closes, back key included.
    private void showGradeDialog() {
        if (!gradeDialogShowing) {
            gradeDialogShowing = true;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.c2c_view_im_grade_dialog, null, false);
            RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_grade);
            final Button dialog_btn_ok = (Button) view.findViewById(R.id.dialog_btn_ok);
            final Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
            grade = 4;

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_grade_satisfaction) {
                        grade = 4;
                    } else if (checkedId == R.id.rb_grade_general_satisfaction) {
                        grade = 3;
                    } else if (checkedId == R.id.rb_grade_dissatisfaction) {
                        grade = 2;
                    }
                }
            });

            dialog.setView(view);
            final AlertDialog dialog2 = dialog.create();
            dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitGrade(grade);
                    dialog2.cancel();
                }
            });
            dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog2.cancel();
                }
            });
            dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    gradeDialogShowing = false;
                }
            });

            dialog2.show();
        }
    }

    // Any success response adds the thank-you line; the response body is not checked. Errors are
    // ignored.
    private RequestListener<CommonData> gradeListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData result) {
            chatAdapter.addMessage("评价已提交，谢谢您的参与~");
            chatAdapter.notifyDataSetChanged();
            messageListView.setSelection(messageListView.getCount());
        }


        @Override
        public void onError(Exception error) {
        }
    };

    private SetShieldUserRequest shieldRequest;

    // Shows a failure toast on an error or when the response reports no success.
    private RequestListener<CommonData> shieldListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(CommonData result) {
            if (!result.success)
                ToastUtils.showToast("屏蔽联系人设置失败");
        }

        @Override
        public void onError(Exception error) {
            error.printStackTrace();
            ToastUtils.showToast("屏蔽联系人设置失败");
        }
    };

    // A score is dropped while an earlier one is still running.
    private void submitGrade(int grade) {
        if (gradeRequest == null || gradeRequest.isFinished) {
            gradeRequest = new GetIMGradeRequset();
            gradeRequest.setRequestListener(gradeListener);
            gradeRequest.setSellerId(otherUid);
            gradeRequest.setScore(grade);
            addRequestToQueue(gradeRequest);
        }
    }

    // Unlike the other requests, a running one is finished and replaced, so the last switch
    // position is the one sent.
    private void setShieldUser(int type) {
        if (shieldRequest != null && !shieldRequest.isFinished) {
            shieldRequest.finish();
        }
        shieldRequest = new SetShieldUserRequest();
        shieldRequest.setShieldUid(otherUid);
        shieldRequest.setRequestListener(shieldListener);
        shieldRequest.setType(type);
        addRequestToQueue(shieldRequest);
    }

    private ApplyServerRequest applyServerRequest;

    // Asks the server for an agent for this peer and entry. An entry of 0 or a null uid shows the
    // failure title at once; a call while a request is running is ignored.
    private void applyCustomerService() {
        if (applyServerRequest == null || applyServerRequest.isFinished) {
            titleText.setText("正在为您分配客服...");
            int entry = imParams.getmServerEntry();
            if (entry == 0 || otherUid == null) {
                titleText.setText("分配客服失败");
                return;
            }

            applyServerRequest = new ApplyServerRequest(otherUid, entry);
            applyServerRequest.setRequestListener(applyServerListener);
            addRequestToQueue(applyServerRequest);
        }
    }

    // On success the peer uid becomes the returned uid. A stored contact for it is applied at
    // once; otherwise nick and avatar are cleared and fetched, so the old peer's name is not
    // shown. initChatData then starts the chat with the new uid. A null result changes nothing.
    private RequestListener<IMSimpleUid> applyServerListener = new RequestListener<IMSimpleUid>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(IMSimpleUid result) {
            if (result != null) {
                ChatActivity.this.otherUid = result.mUid;//对方uid修改了

                //拿到id之后先查本地，本地没有去远程拿一次原始信息
                contact = conversationDao.getContact(ChatActivity.this.otherUid);
                if (contact == null) {
                    nick = null;
                    avatar = null;
                    requestContactInfo(otherUid);
                } else {
                    applyContact(contact);
                    updateContactViews();
                }

                initChatData();
            }
        }

        @Override
        public void onError(Exception e) {
            titleText.setText("分配客服失败");
        }
    };

    // Handles the "more" panel by view id: album, camera through the permission helper, order
    // picker, and two ids that both open the grading dialog.
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.chat_more_album) {
            pickImageFromAlbum();
        } else if (id == R.id.chat_more_camera) {
            CameraPermissionHelper.requestCameraPermission(this);
        } else if (id == R.id.chat_more_order) {
            openOrderPicker();
        } else if (id == R.id.chat_more_grade || id == R.id.chat_pingjia) {
            showGradeDialog();
        }
    }

    // Never consumes the touch.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    // Results other than OK are ignored. 10 opens the preview for the camera file, which returns
    // as 13; 12 sends the picked path; 13 sends the camera file if it exists; 14 sends the chosen
    // order. Each send hides the panel and keyboard.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 10:// 拍照
                Intent intent = new Intent(this, PicPreviewActivity.class);
                intent.putExtra("pick_url", cameraFile.getAbsolutePath());
                intent.putExtra("pick_single_select", true);
                startActivityForResult(intent, 13);
                break;

            case 12:// 从相册选择
                String picPath = data.getStringExtra("pick_extra_out");
                if (!TextUtils.isEmpty(picPath)) {
                    sendImageMessage(picPath);
                }
                hideMoreAndKeyboard();
                break;
            case 13: // 预览拍照图片返回
                if (cameraFile != null && cameraFile.exists()) {
                    sendImageMessage(cameraFile.getAbsolutePath());
                }
                hideMoreAndKeyboard();
                break;
            case 14:// 选择交易订单
                // Buyer and seller ids follow the chosen order's direction, as in sendOrderCard.
                C2COrder order = data.getParcelableExtra("order");
                ChildOrder childOrder = C2COrder.toIMChildOrder(order);
                if (order.getmDirect() == 0)
                {
                    childOrder.setmBuyerId(myUid);
                    childOrder.setmSellerId(otherUid);
                } else {
                    childOrder.setmSellerId(myUid);
                    childOrder.setmBuyerId(otherUid);
                }

                if (childOrder != null) {
                    sendOrderMessage(childOrder);
                }
                hideMoreAndKeyboard();
                break;
            default:
                break;
        }
    }

    // Callbacks from the adapter's cards. Messages go out at once when the service is bound and
    // otherwise wait in the static pending fields until the connection arrives.
    private OrderSendCallback chatActionListener = new OrderSendCallback() {
        @Override
        public void onSendProduct(String moment_id, String product_logo, String product_desc, String product_price, String product_scheme) {
            ChatMessage msg = ChatMessage.createSendProductMessage(moment_id, product_logo, product_desc, product_price, product_scheme, myUid, otherUid);
            if (imService != null) {
                imService.sendProductMessage(msg);
            } else {
                pendingProductMessage = msg;
            }
        }

        @Override
        public void onSendOrder(ChildOrder childOrder) {
            // The direction comes from the order this screen was opened with, not from the order
            // passed in.
            if (order.getmDirect() == 0)
            {
                childOrder.setmBuyerId(myUid);
                childOrder.setmSellerId(otherUid);
            } else {
                childOrder.setmSellerId(myUid);
                childOrder.setmBuyerId(otherUid);
            }

            ChatMessage message = ChatMessage.createSendOrderMessage(childOrder, myUid, otherUid);
            if (imService != null) {
                imService.sendOrderMessage(message);
            } else {
                pendingOrderMessage = message;
            }
        }
    };
}
