/*
 * Binds a conversation's messages and local notice rows to list item views for a chat screen.
 * Items live in the inherited items list, kept sorted by ChatListItem's own ordering.
 * mergeMessages and loadHistoryMessages fold new messages in with duplicates removed, while
 * addMessage appends notice rows. getView splits rows into two kinds: real messages, whose layout
 * depends on message type and direction, and message-less items, whose layout depends on the
 * item's view type. It caches sub-view lookups in a ViewHolder stored as a keyed tag. Text bubbles
 * are post-processed into clickable spans, and product or order cards hand taps to navigation
 * helpers or to the OrderActionHandler given at construction.
 */
package com.valsaro.minebex.message.im.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.c2c.C2cNavigator;
import com.valsaro.minebex.message.c2c.OrderActionHandler;
import com.valsaro.minebex.message.im.ChatListItem;
import com.valsaro.minebex.message.im.view.ShowBigImageActivity;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.utils.url.UrlHandler;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.im.xmppsdk.IMXmlParseHelper;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.bean.childbody.ChildOrder;
import com.valsaro.im.xmppsdk.bean.childbody.ChildProduct;
import com.valsaro.im.xmppsdk.bean.childbody.ChildTXT;
import com.valsaro.im.xmppsdk.bean.childbody.UnparseChildBody;
import com.valsaro.im.xmppsdk.db.MessageDao;
import com.valsaro.im.xmppsdk.util.DateUtils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 聊天内容的Adapter
 */
public class ChatListAdapter extends DataAdapter<ChatListItem> {

    /**
     * Avatar shown on rows sent by the current user; set through setAvatarUrls and loaded only
     * when non-empty.
     */
    private String myAvatarUrl;

    /**
     * Peer avatar for received rows, also passed on when a seller opens an order detail from a
     * card.
     */
    private String otherAvatarUrl;

    /**
     * Current user's id as text, compared with an order's seller id to choose which order detail
     * screen opens, and used as sender or receiver in link-click analytics.
     */
    private String myUId;

    /**
     * Peer id: used for the history query, profile and complaint navigation, and as sender or
     * receiver in link-click analytics.
     */
    private String peerId;
    private String peerNick;

    /**
     * Forwarded to the DAO query in loadHistoryMessages.
     */
    private boolean withHistory = false;
    private boolean isPendingFlag = false;

    private boolean isMultiSelect = false;

    private MessageDao messageDao;
    private LayoutInflater inflater;

    /**
     * Multiplier and offset used to build the per-row tag key in getView.
     */
    private final int hashSeed = 31;
    private final String logTag = "ChatListAdapter";

    /**
     * Fetched once here and used by the copy action of the long-press popup.
     */
    private ClipboardManager clipboardManager;

    /**
     * Receives send requests from the buttons on product and order suggestion rows.
     */
    private OrderActionHandler actionHandler;

    public ChatListAdapter(String peerId, String peerNick, Activity activity, List<ChatMessage> list,
            boolean withHistory, OrderActionHandler actionHandler) {
        // The inherited context and items come from DataAdapter; the initial messages are wrapped
        // as ChatListItems before the fields below are set.
        super(activity, ChatListItem.fromMessages(list));
        inflater = LayoutInflater.from(activity);
        messageDao = MessageDao.getInstant(activity);
        this.peerId = peerId;
        this.peerNick = peerNick;
        // Concatenating with an empty string turns the numeric id into text; the current user is
        // read here, so a user must be signed in when the adapter is built.
        this.myUId = AccountManager.getCurrentUser().mUId + "";
        this.withHistory = withHistory;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.actionHandler = actionHandler;
    }


    /**
     * Sorts items in place and returns the first message with SUCCESS status in that order,
     * skipping items whose message is null; returns null when none has succeeded. The sort also
     * reorders what getView shows, without a notify call here.
     */
    public ChatMessage getFirstSuccessfulMessage(){
        ChatMessage result = null;
        Collections.sort(items);
        for (ChatListItem item : items) {
            ChatMessage msg = item.getMessage();
            if (msg != null && msg.getStatus() == ChatMessage.Status.SUCCESS) {
                result = msg;
                break;
            }
        }
        return result;
    }

    /**
     * Walks backwards from pos - 1 to index 0 and returns the message of the nearest item that is
     * not a notice; returns null when pos is 0 or every earlier item is a notice. For example, at
     * pos 3 with a notice at 2, the message at 1 is returned.
     */
    private ChatMessage getPreviousMessage(int pos) {
        for (int i = 1; i <= pos; i++) {
            ChatListItem item = getItem(pos - i);
            if (!item.isNotice()) {
                return item.getMessage();
            }
        }
        return null;
    }

    /**
     * Same as mergeMessages: incoming messages are deduplicated against the list and sorted in,
     * not just appended.
     */
    public void addMessages(List<ChatMessage> msgs) {
        mergeMessages(msgs);
    }

    /**
     * With an empty peer id only a toast is shown and nothing is loaded.
     */
    public void loadHistoryMessages() {
        if (TextUtils.isEmpty(peerId)) {
            ToastUtils.show("用户ID异常");
        } else {
            // Passes null as the anchor id and merges the result, so messages already in the list
            // are not duplicated.
            mergeMessages(messageDao.getMsgBeforeSpecialId(peerId, null, withHistory, false));
        }
    }

    /**
     * Incoming items go into the set first, so when an existing item equals an incoming one,
     * HashSet.addAll keeps the incoming copy and drops the old one; this lets a newer copy of a
     * message replace the shown one, as far as ChatListItem's equality treats them as the same.
     * The list is rebuilt from the set, whose iteration order is arbitrary, so the sort that
     * follows is what restores display order.
     */
    public void mergeMessages(List<ChatMessage> msgs) {
        Set<ChatListItem> set = new HashSet<>(ChatListItem.fromMessages(msgs));
        set.addAll(items);
        items.clear();
        items.addAll(set);
        Collections.sort(items);
        super.notifyDataSetChanged();
    }

    /**
     * Rows with a message use layouts chosen by message type and direction; rows without one are
     * rendered only when they are notices or carry text, using a layout chosen by view type. In
     * both cases a recycled view is reused only when it holds a ViewHolder under the key computed
     * for this row; otherwise a new view is inflated and the holder is stored under that key.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatListItem item = getItem(position);
        final ChatMessage message = item.getMessage();
        if (message != null) {
            int mMsgType = message.getMsgType();
            // The key mixes type and direction: the type term is (type + 31) * 31, so type 1 gives
            // 992 and type 2 gives 1023, and the direction ordinal plus the density offset is
            // added on top. A view inflated for another type or direction has no tag under this
            // key and is rebuilt instead of being bound with the wrong layout.
            int key = (message.getmDirect().ordinal() + DensityUtils.getDensityOffset(context)) + (mMsgType + hashSeed) * hashSeed;
            ViewHolder holder;
            if (null == convertView || convertView.getTag(key) == null) {
                holder = new ViewHolder();
                convertView = createItemView(message);

                holder.avatar = (CircleImageView) convertView.findViewById(R.id.ic_avater);
                holder.time = (TextView) convertView.findViewById(R.id.tv_datetime);
                holder.warning = (TextView) convertView.findViewById(R.id.tv_verbose);
                // Only the sub-views of the chosen layout are looked up. Send-side layouts of
                // every type also get the progress bar and error icon, which the status block
                // below relies on for each sent row.
                switch (mMsgType) {
                    case 1:
                        holder.picture = (ImageView) convertView.findViewById(R.id.iv_pic);
                        if (message.getmDirect() == ChatMessage.Direct.SEND) {
                            holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.pb_im);
                            holder.sendError = (ImageView) convertView.findViewById(R.id.iv_error);
                        }
                        break;

                    case 2:
                        holder.productView = convertView.findViewById(R.id.view_product);
                        holder.productDesc = (TextView) holder.productView.findViewById(R.id.tv_desc);
                        holder.productPrice = (TextView) holder.productView.findViewById(R.id.tv_price);
                        holder.productImage = (ImageView) holder.productView.findViewById(R.id.iv_product);
                        if (message.getmDirect() == ChatMessage.Direct.SEND) {
                            holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.pb_im);
                            holder.sendError = (ImageView) convertView.findViewById(R.id.iv_error);
                        }
                        break;

                    case 3:
                        holder.orderView = convertView.findViewById(R.id.view_order);
                        holder.orderId = (TextView) holder.orderView.findViewById(R.id.tv_order_id);
                        holder.orderFee = (TextView) holder.orderView.findViewById(R.id.tv_order_fee);
                        holder.orderTime = (TextView) holder.orderView.findViewById(R.id.tv_order_time);
                        holder.orderImage = (ImageView) holder.orderView.findViewById(R.id.img_order_icon);
                        if (message.getmDirect() == ChatMessage.Direct.SEND) {
                            holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.pb_im);
                            holder.sendError = (ImageView) convertView.findViewById(R.id.iv_error);
                        }
                        break;

                    // Type 0 and any unknown type share the text layout, so bindUnsupportedMessage
                    // can write its notice into content. Text color is set once at creation, since
                    // the key ties this view to one direction.
                    default:
                        holder.content = (TextView) convertView.findViewById(R.id.tv_chat_content);
                        if (message.getmDirect() == ChatMessage.Direct.RECEIVE) {
                            holder.content.setTextColor(context.getResources().getColor(R.color.text_main_33));
                        } else {
                            holder.content.setTextColor(context.getResources().getColor(R.color.white));
                            holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.pb_im);
                            holder.sendError = (ImageView) convertView.findViewById(R.id.iv_error);
                        }
                        break;
                }
                convertView.setTag(key, holder);
                // Records the key under a fixed tag as well, so the key a view was built with can
                // be read back from the view alone.
                convertView.setTag(DensityUtils.getTagKey(), key);
            } else {
                holder = (ViewHolder) convertView.getTag(key);
            }

            // Time and avatar are bound for every message type before the type-specific binding.
            bindTime(message.getMsgTime(), holder, position);
            bindAvatar(message.getmDirect(), holder);

            switch (mMsgType) {
                case 0:
                    bindTextMessage(message, holder);
                    break;

                case 1:
                    bindImageMessage(message, holder);
                    break;

                case 2:
                    bindProductMessage(message, holder);
                    break;

                case 3:
                    bindOrderMessage(message, holder);
                    break;

                default:
                    bindUnsupportedMessage(holder);
                    break;
            }

            // Send status decides the spinner (in progress) and the error icon (failed send or
            // failed upload). Tapping the icon asks the hosting ChatActivity to offer a resend, so
            // this adapter must be created with that activity as its context.
            if (message.getmDirect() == ChatMessage.Direct.SEND) {
                if (message.getStatus() == ChatMessage.Status.INPROGRESS) {
                    holder.sendProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.sendProgress.setVisibility(View.GONE);
                }

                if (message.getStatus() == ChatMessage.Status.FAIL
                        || message.getStatus() == ChatMessage.Status.UPLOADINGFAIL) {
                    holder.sendError.setVisibility(View.VISIBLE);
                } else {
                    holder.sendError.setVisibility(View.GONE);
                }
                holder.sendError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ChatActivity)context).showResendDialog(message);
                    }
                });
            }

        } else {
            // An item with no message and no text that is not a notice falls through, and the
            // passed convertView is returned as is.
            if (item.isNotice() || !TextUtils.isEmpty(item.getText())) {
                // Tag key per view type: 2 product, 3 order, 9 contact, anything else text tip. As
                // above, a recycled view built for another kind has no holder under this key and
                // is rebuilt.
                int key = R.id.chattagtxt;
                switch (item.getViewType()){
                    case 2:
                        key = R.id.chattagproduct;
                        break;

                    case 9:
                        key = R.id.tv_jumptocs;
                        break;

                    case 3:
                        key = R.id.chattagorder;
                        break;
                }
                ViewHolder holder;
                if (null == convertView || convertView.getTag(key) == null) {
                    holder = new ViewHolder();
                    switch (item.getViewType()){
                        case 2:
                            convertView = createProductView();
                            holder.productView = convertView.findViewById(R.id.view_product);
                            holder.productDesc = (TextView) holder.productView.findViewById(R.id.tv_desc);
                            holder.productPrice = (TextView) holder.productView.findViewById(R.id.tv_price);
                            holder.productImage = (ImageView) holder.productView.findViewById(R.id.iv_product);
                            // Only the product and order suggestion views have a send button; the
                            // contact view gets its own click handler when inflated.
                            holder.sendButton = convertView.findViewById(R.id.product_btn_send);
                            break;

                        case 3:
                            convertView = createOrderView();
                            holder.orderView = convertView.findViewById(R.id.view_order);
                            holder.orderId = (TextView) holder.orderView.findViewById(R.id.tv_order_id);
                            holder.orderFee = (TextView) holder.orderView.findViewById(R.id.tv_order_fee);
                            holder.orderTime = (TextView) holder.orderView.findViewById(R.id.tv_order_time);
                            holder.orderImage = (ImageView) holder.orderView.findViewById(R.id.img_order_icon);
                            holder.sendButton = convertView.findViewById(R.id.order_btn_send);
                            break;
                        case 9:
                            convertView = createContactView();
                            holder.orderView = convertView.findViewById(R.id.view_order);
                            holder.orderId = (TextView) holder.orderView.findViewById(R.id.tv_order_id);
                            holder.orderFee = (TextView) holder.orderView.findViewById(R.id.tv_order_fee);
                            holder.orderTime = (TextView) holder.orderView.findViewById(R.id.tv_order_time);
                            holder.orderImage = (ImageView) holder.orderView.findViewById(R.id.img_order_icon);
                            break;
                        default:
                            convertView = createTipView();
                            holder.content = (TextView) convertView.findViewById(R.id.tv_chat_tip);
                            break;
                    }

                    convertView.setTag(key, holder);
                } else {
                    holder = (ViewHolder)convertView.getTag(key);
                }
                switch (item.getViewType()){
                    case 2:
                        // For view types 2 and 3 the item text is a JSON object describing the
                        // product or order, parsed by the static helpers at the bottom.
                        bindProductFromJson(item.getText().toString(), holder);
                        break;

                    case 3:
                        bindOrderFromJson(item.getText().toString(), holder);
                        break;
                    case 9:
                        //do nothing here
                        break;
                    default:
                        if (holder.content != null) {
                            holder.content.setText(item.getText());
                            // Link movement is enabled only for spannable text, so plain tip text
                            // is shown without link handling.
                            if (item.getText() instanceof Spannable) {
                                holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Picks the layout from message type and direction; type 0 and unknown types get the text
     * layout. Inflating with a null parent means the layout root's own layout params are not
     * applied.
     */
    private View createItemView(ChatMessage mMessage) {
        View convertView;
        switch (mMessage.getMsgType()) {
            case 1:
                if (mMessage.getmDirect() == ChatMessage.Direct.RECEIVE) {
                    convertView = inflater.inflate(R.layout.item_chat_receive_image, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_chat_send_image, null);
                }
                break;

            case 2:
                if (mMessage.getmDirect() == ChatMessage.Direct.RECEIVE) {
                    convertView = inflater.inflate(R.layout.item_chat_receive_product, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_chat_send_product, null);
                }
                break;

            case 3:
                if (mMessage.getmDirect() == ChatMessage.Direct.RECEIVE) {
                    convertView = inflater.inflate(R.layout.item_chat_receive_order, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_chat_send_order, null);
                }
                break;

            default:
                if (mMessage.getmDirect() == ChatMessage.Direct.RECEIVE) {
                    convertView = inflater.inflate(R.layout.item_chat_receive_txt, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_chat_send_txt, null);
                }
                break;
        }
        return convertView;
    }

    /**
     * The time label is shown on the first row, after a run of notices only, or when DateUtils
     * finds this message not close enough to the previous real message. Otherwise it is hidden, so
     * grouped messages share one time header.
     */
    private void bindTime(String date, ViewHolder holder, int position) {
        if (position == 0) {
            holder.time.setText(DateUtils.rebuildChatTime(date));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            ChatMessage pre = getPreviousMessage(position);
            if (pre == null || !DateUtils.isCloseEnough(date, pre.getMsgTime())) {
                holder.time.setText(DateUtils.rebuildChatTime(date));
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Received rows load the peer avatar with a default placeholder and, when the peer id is
     * known, open the peer's page on tap. Sent rows load the user's own avatar and open the
     * current user's page, checking at tap time that someone is still signed in.
     */
    private void bindAvatar(ChatMessage.Direct direct, ViewHolder holder) {
        if (direct == ChatMessage.Direct.RECEIVE) {
            if (!TextUtils.isEmpty(otherAvatarUrl)) {
                ImageLoader.with(context)
                        .load(otherAvatarUrl)
                        .centerCrop()
                        .placeholder(R.drawable.ic_c2c_avatar_default)
                        .into(holder.avatar);
            }
            if (!TextUtils.isEmpty(peerId)) {
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        C2cNavigator.openWegoMine((Activity) context, peerId);
                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(myAvatarUrl)) {
                ImageLoader.with(context)
                        .load(myAvatarUrl)
                        .centerCrop()
                        .into(holder.avatar);
            }

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountManager.getCurrentUser() != null) {
                        C2cNavigator.openWegoMine((Activity) context, AccountManager.getCurrentUser().mUId + "");
                    }
                }
            });
        }
    }

    /**
     * Builds the bubble text from every text child body. Type 2 bodies become placeholders like
     * /{{shop}}, each mapped to its URL-decoded value; other bodies are appended as they are. A
     * body that fails to parse or decode is logged and skipped, so the rest of the message still
     * shows.
     */
    private void bindTextMessage(final ChatMessage message, final ViewHolder holder) {
        List<UnparseChildBody> bodyList = message.getBodyList();
        if (bodyList == null || bodyList.isEmpty()) {
            holder.content.setText("");
            holder.warning.setVisibility(View.GONE);
            return;
        }
        StringBuilder sb = new StringBuilder();
        final Map<String, String> urlMap = new HashMap<>();

        for (UnparseChildBody unparseChildBody : bodyList) {
            try {
                ChildTXT body = ChildTXT.parse(unparseChildBody);
                if (body == null) {
                    continue;
                }
                String text = body.getmTxt();
                if (!TextUtils.isEmpty(text)) {
                    switch (body.getmType()) {
                    case 2:
                        // link text is wrapped as a template and replaced by a clickable span later
                        String key = "/{{" + text + "}}";
                        sb.append(key);
                        // The map key is the full placeholder, which is exactly what
                        // linkifyTemplates later matches with its regex.
                        urlMap.put(key, URLDecoder.decode(body.getmValue(), "utf-8"));
                        break;

                    default:
                        sb.append(text);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Empty bodies or an all-empty result clear the bubble and hide the warning, since a
        // recycled holder may still show old text.
        SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(sb);
        if (!TextUtils.isEmpty(spannableStringBuilder)) {
            spannableStringBuilder = linkifyTemplates(spannableStringBuilder, urlMap, message.getmDirect());
            // URL matching runs after template replacement, so its offsets refer to the final text
            // with placeholders already removed.
            spannableStringBuilder = linkifyUrls(spannableStringBuilder, message.getmDirect());

            holder.content.setText(spannableStringBuilder);
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            // The warning check sees the visible text, including link labels but not the link
            // targets.
            bindRiskWarning(spannableStringBuilder.toString(), holder);

            final String text = spannableStringBuilder.toString();
            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCopyPopup(holder.content, message.getmDirect(), text);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } else {
            holder.content.setText("");
            holder.warning.setVisibility(View.GONE);
        }

    }

    private void bindImageMessage(final ChatMessage message, ViewHolder holder) {
        final String lp = message.getRemark();
        final String rp = message.getUrl();

        if (!TextUtils.isEmpty(lp) && new File(lp).exists()) {
            String finalLp = "file://" + lp;
            Log.d(logTag, "加载原图： " + lp);
            ImageLoader.with(context)
                    .load(finalLp)
                    .placeholder(R.drawable.default_360_440)
                    .into(holder.picture);

        } else if (!TextUtils.isEmpty(rp)) {
            String remoteImagePath = rp + "!imthumb.jpg";
            Log.d(logTag, "加载缩略图： " + remoteImagePath);
            ImageLoader.with(context)
                    .load(remoteImagePath)
                    .placeholder(R.drawable.default_360_440)
                    .into(holder.picture);
        }

        // The full-size viewer gets both paths, so it can pick between local and remote itself.
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putExtra("localpath", lp);
                intent.putExtra("remotepath", rp);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Only the first child body is read as the product. Empty fields leave the previous text in
     * place, and a parse or bind error is logged with the row left as bound so far.
     */
    private void bindProductMessage(ChatMessage message, ViewHolder holder) {
        List<UnparseChildBody> bodyList = message.getBodyList();
        if (bodyList == null || bodyList.isEmpty()) {
            return;
        }
        try {
            final ChildProduct product = ChildProduct.parse(bodyList.get(0));
            String desc = product.getDesc();
            String price = product.getPrice();
            if (!TextUtils.isEmpty(desc)) {
                holder.productDesc.setText(desc);
            }
            if (!TextUtils.isEmpty(price)) {
                holder.productPrice.setText(price);
            }
            if (!TextUtils.isEmpty(product.getUrl())) {
                ImageLoader.with(context)
                        .load(product.getUrl())
                        .centerCrop()
                        .into(holder.productImage);
            }

            // A scheme, decoded by IMXmlParseHelper, wins over the product id: it opens the web
            // page intent with that URL. Only without a scheme does a product id open the product
            // page through openMoment.
            holder.productView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(product.getScheme())) {
                        Intent intent = PageNavigator.getCartIntent(context);
                        intent.putExtra("url", IMXmlParseHelper.txtDecode(product.getScheme()));
                        PageNavigator.startActivityWithSlide((Activity) context, intent);
                    } else if (!TextUtils.isEmpty(product.getProductId())) {
                        PageNavigator.openMoment((Activity) context, product.getProductId());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the first child body as an order card. Empty id, fee or time leave the old text, and
     * the image is requested even when its URL is empty.
     */
    private void bindOrderMessage(ChatMessage message, ViewHolder holder) {
        List<UnparseChildBody> bodyList = message.getBodyList();
        if (bodyList == null || bodyList.isEmpty()) {
            return;
        }
        try {
            final ChildOrder order = ChildOrder.parse(bodyList.get(0));
            if (order != null) {
                final String orderId = order.getmOrderId();
                String orderFee = order.getmTotalFee();
                String orderTime = order.getmOrderGmt();
                String orderImg = order.getmImg();

                if (!TextUtils.isEmpty(orderId)) {
                    holder.orderId.setText(orderId);
                }
                if (!TextUtils.isEmpty(orderFee)) {
                    holder.orderFee.setText(orderFee);
                }
                if (!TextUtils.isEmpty(orderTime)) {
                    try {
                        // The order time is parsed as a long number before formatting; a
                        // non-numeric value is logged and the time text is left unchanged.
                        holder.orderTime.setText(TimeUtil.formatTime(Long.parseLong(orderTime)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ImageLoader.with(context)
                        .load(orderImg)
                        .centerCrop()
                        .into(holder.orderImage);

                holder.orderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the current user is this order's seller, the C2C order detail opens
                        // with the peer's id, avatar and nick. Anyone else opens the general order
                        // detail, marked as coming from chat.
                        if (TextUtils.equals(order.getmSellerId(), myUId)) {
                            C2cNavigator.openOrderDetail((Activity) context, orderId, peerId, otherAvatarUrl, peerNick, true);
                        } else {
                            Intent intent = PageNavigator.getOrderDetailIntent(context);
                            intent.putExtra("oid", orderId);
                            intent.putExtra("comefrom_chat", true);
                            PageNavigator.startActivityWithSlide((Activity) context, intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未知类型的消息
     */
    private void bindUnsupportedMessage(ViewHolder holder) {
        holder.content.setText("消息版本过高，请将贝贝升级到最新版本");
    }

    /**
     * Replaces each /{{label}} placeholder with its label and makes the label a clickable link to
     * the URL stored for that placeholder. For /{{shop}} found at 10 to 19, substring(3, 7) gives
     * shop, written at 10 to 14. end - 5 = 14 then closes the span exactly on the label, since
     * every placeholder is five characters longer than its label.
     */
    private SpannableStringBuilder linkifyTemplates(SpannableStringBuilder builder, final Map<String, String> templates,
            final ChatMessage.Direct direct) {
        try {
            String templateRegex = "/\\{\\{.+?\\}\\}";
            Pattern pattern = Pattern.compile(templateRegex);
            Matcher matcher = pattern.matcher(builder);

            while (matcher.find()) {
                String template = matcher.group(0);
                // url is null for a placeholder that has no entry in the map built by
                // bindTextMessage.
                final String url = templates.get(template);
                String text = template.substring(3, template.length() - 2);
                int start = matcher.start();
                int end = matcher.end();

                builder = builder.replace(start, end, text);
                // The replace shortens the text, so the matcher is reset and scans again from the
                // start; placeholders already replaced no longer match, so each pass finds the
                // next one.
                matcher.reset();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        // Sender and receiver come from the message direction for the analytics
                        // event. The URL is reported URL-encoded, and an encoding failure only
                        // drops that field.
                        String sender, receiver;
                        if (direct == ChatMessage.Direct.RECEIVE) {
                            sender = peerId;
                            receiver = myUId;
                        } else {
                            sender = myUId;
                            receiver = peerId;
                        }

                        Map<String, Object> eventData = new HashMap<>();
                        eventData.put("page", "ChatActivity");
                        try {
                            eventData.put("url", URLEncoder.encode(url, "utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        eventData.put("sender", sender);
                        eventData.put("receiver", receiver);
                        AnalyseAgent.getInstance().onEvent("IMUrlClickEvent", eventData);

                        // The link opens through AdsNavigator by wrapping the URL as an ad target;
                        // failures are logged and the tap does nothing else.
                        Ads ads = new Ads();
                        ads.target = url;
                        try {
                            AdsNavigator.open(ads, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Template links use a dedicated link color, unlike the raw URLs in
                        // linkifyUrls, which keep the bubble's text color.
                        ds.setColor(context.getResources().getColor(R.color.c2c_link_im));
                        ds.setUnderlineText(true);
                    }
                }, start, end - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Adds two passes of spans on the same text. Generic web URLs get a span that only shows an
     * unsupported-link toast, and matches of the jump pattern from ConfigManager get a span that
     * opens them. Neither pass changes the text, so the matchers need no reset.
     */
    private SpannableStringBuilder linkifyUrls(final SpannableStringBuilder builder, final ChatMessage.Direct direct) {
        String urlRegex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        String imJumpRegex = ConfigManager.getInstance().getImJumpRegex();

        Pattern pattern = Pattern.compile(urlRegex);
        final Matcher matcher = pattern.matcher(builder);

        pattern = Pattern.compile(imJumpRegex);
        // Both matchers read the same builder; the configured pattern is compiled again on every
        // bind.
        final Matcher matcher1 = pattern.matcher(builder);

        try {
            while (matcher.find()) {
                final String url = matcher.group(0);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // URLs containing minebex.com are skipped in this pass, so no unsupported-link
                // toast is attached to them.
                if (url.contains("minebex.com")) continue;
                int start = matcher.start();
                int end = matcher.end();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.show("对不起，暂不支持此链接跳转");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        if (direct == ChatMessage.Direct.RECEIVE) {
                            ds.setColor(context.getResources().getColor(R.color.text_main_33));
                        } else {
                            ds.setColor(context.getResources().getColor(R.color.white));
                        }
                        ds.setUnderlineText(true);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Configured matches open in the app when UrlHandler supports and opens them.
            // Otherwise they load in the web page intent, started from the clicked view's context.
            while (matcher1.find()) {
                final String url = matcher1.group(0);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }

                int start = matcher1.start();
                int end = matcher1.end();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        UrlHandler handler = new UrlHandler();

                        String sender, receiver;
                        if (direct == ChatMessage.Direct.RECEIVE) {
                            sender = peerId;
                            receiver = myUId;
                        } else {
                            sender = myUId;
                            receiver = peerId;
                        }

                        Map<String, Object> eventData = new HashMap<>();
                        eventData.put("page", "ChatActivity");
                        try {
                            eventData.put("url", URLEncoder.encode(url, "utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        eventData.put("sender", sender);
                        eventData.put("receiver", receiver);
                        AnalyseAgent.getInstance().onEvent("IMUrlClickEvent", eventData);

                        // The else branch runs when the handler does not support the URL or fails
                        // to open it.
                        if (handler.isSupported(url) && handler.tryOpen(url, context)) {

                        } else {
                            Intent intent = PageNavigator.getCartIntent(context);
                            intent.putExtra("url", url);
                            view.getContext().startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        if (direct == ChatMessage.Direct.RECEIVE) {
                            ds.setColor(context.getResources().getColor(R.color.text_main_33));
                        } else {
                            ds.setColor(context.getResources().getColor(R.color.white));
                        }
                        ds.setUnderlineText(true);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return builder;
    }

    /**
     * Shows a copy popup above the long-pressed view. The report entry and its divider are hidden
     * for the user's own messages, and report opens a complaint about the peer with type 1.
     */
    private void showCopyPopup(final View v, final ChatMessage.Direct direct, final String text) {
        if (!TextUtils.isEmpty(text)) {
            LinearLayout copyPopupView = (LinearLayout) inflater.inflate(R.layout.c2c_im_message_text_pop, null, false);
            TextView copy = (TextView) copyPopupView.findViewById(R.id.tv_pop_copy);
            TextView report = (TextView) copyPopupView.findViewById(R.id.tv_pop_report);
            View line = copyPopupView.findViewById(R.id.line);
            if (direct == ChatMessage.Direct.SEND) {
                report.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            final PopupWindow popup = new PopupWindow(copyPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    // The clip label is fixed; the copied content is the plain visible text.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("zhazha", text));
                }
            });

            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    C2cNavigator.openComplain((Activity) context, peerId, 1);
                }
            });
            popup.setFocusable(true);
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            // A background drawable is set because PopupWindow needs one on older platform
            // versions for outside touches to dismiss it.
            popup.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            int[] location = new int[2];
            v.getLocationOnScreen(location);

            // The popup's left edge is the view's horizontal center minus 28dp, and its top is
            // 42dp above the view. A view at x 100 with width 200 therefore places it at 200 px
            // minus 28dp.
            popup.showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0] + v.getWidth() / 2 - DensityUtils.dp2px(context, 28.0F),
                    location[1] - DensityUtils.dp2px(context, 42.0F));
            popup.update();
        }
    }

    /**
     * Only stores the URLs without notifying, so rows already on screen show the new avatars once
     * they are rebound.
     */
    public void setAvatarUrls(String myPortrait, String peerPortrait) {
        this.myAvatarUrl = myPortrait;
        this.otherAvatarUrl = peerPortrait;
    }

    public void setPeerNick(String peerNick) {
        this.peerNick = peerNick;
    }

    public void setOtherAvatarUrl(String peerPortrait) {
        this.otherAvatarUrl = peerPortrait;
    }

    /**
     * Checks the first keyword list before the second and returns on the first hit, so text
     * matching both lists shows only the first warning. With no hit the warning is hidden, which
     * clears it on recycled holders.
     */
    private void bindRiskWarning(String text, ViewHolder holder) {
        String[] keywords1 = new String[]{"微信", "QQ", "扣扣"};
        for (String keyword : keywords1) {
            if (text.contains(keyword)) {
                holder.warning.setVisibility(View.VISIBLE);
                holder.warning.setText("请不要用贝贝外的聊天工具，谨防被骗，贝贝只视贝贝聊天凭证为有效证据。");
                return;
            }
        }

        String[] keywords2 = new String[]{"银行卡", "支付宝"};
        for (String keyword : keywords2) {
            if (text.contains(keyword)) {
                holder.warning.setVisibility(View.VISIBLE);
                holder.warning.setText("请勿通过银行卡或者支付宝直接转账、汇款进行交易，谨防诈骗，以免资金损失。");
                return;
            }
        }

        holder.warning.setVisibility(View.GONE);
    }

    /**
     * Appends a notice item with type 0.
     */
    public void addMessage(CharSequence text) {
        addMessage(text, 0);
    }

    /**
     * Appends without sorting or deduplication, so the item stays at the end until a later merge
     * sorts the list; nothing happens when items is null.
     */
    public void addMessage(CharSequence text, int type) {
        if(items != null){
            ChatListItem chatListItem = new ChatListItem(text, type);
            items.add(chatListItem);
            notifyDataSetChanged();
        }

    }

    /**
     * Each create method inflates a fresh message-less row; getView then fills and tags its
     * holder.
     */
    public View createTipView() {
        return LayoutInflater.from(context).inflate(R.layout.c2c_view_im_chat_listview_tip, null);
    }

    public View createOrderView() {
        return LayoutInflater.from(context).inflate(R.layout.chat_verbose_order, null);
    }

    public View createProductView() {
        return LayoutInflater.from(context).inflate(R.layout.chat_verbose_product, null);
    }

    /**
     * The jump entry opens the fixed customer route through HBRouter on the application context.
     * Because the handler is set at inflation, getView binds nothing for view type 9.
     */
    public View createContactView() {
        View v = LayoutInflater.from(context).inflate(R.layout.chat_verbose_contact, null);
        v.findViewById(R.id.tv_jumptocs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBRouter.open(MinebexApp.getApplication(), "minebex://bb/base/customer");
            }
        });
        return v;
    }

    /**
     * Caches sub-views for one inflated row. Only the fields present in its layout are filled and
     * the rest stay null; sendButton exists only on product and order suggestion rows.
     */
    private static class ViewHolder {
        //普通消息
        TextView content;
        ImageView picture;
        ProgressBar sendProgress;
        ImageView sendError;
        //商品消息
        View productView;
        TextView productDesc;
        TextView productPrice;
        ImageView productImage;
        //订单消息
        View orderView;
        TextView orderId;
        TextView orderFee;
        TextView orderTime;
        ImageView orderImage;
        //头像/时间
        CircleImageView avatar;
        TextView time;
        TextView warning;//商家风险提示

        View sendButton;
    }

    /**
     * Builds a ChildProduct from a JSON object with keys id, url, desc, price and scheme, with
     * missing keys becoming empty strings. Invalid JSON is logged and an empty product is
     * returned, never null.
     */
    public static ChildProduct parseProduct(String jsonStr) {
        ChildProduct product = new ChildProduct();
        try {
            JSONObject object = new JSONObject(jsonStr);
            product.setProductId(object.optString("id"));
            product.setUrl(object.optString("url", ""));
            product.setDesc(object.optString("desc", ""));
            product.setPrice(object.optString("price", ""));
            product.setScheme(object.optString("scheme", ""));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Binds a product suggestion row from the item's JSON text. The card tap behaves as in
     * bindProductMessage, and the send button passes the parsed fields to the OrderActionHandler.
     */
    private void bindProductFromJson(String text, ViewHolder holder) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            final ChildProduct product = parseProduct(text);
            String desc = product.getDesc();
            String price = product.getPrice();
            if (!TextUtils.isEmpty(desc)) {
                holder.productDesc.setText(desc);
            }
            if (!TextUtils.isEmpty(price)) {
                holder.productPrice.setText(price);
            }
            if (!TextUtils.isEmpty(product.getUrl())) {
                ImageLoader.with(context)
                        .load(product.getUrl())
                        .centerCrop()
                        .into(holder.productImage);
            }

            holder.productView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(product.getScheme())) {
                        Intent intent = PageNavigator.getCartIntent(context);
                        intent.putExtra("url", IMXmlParseHelper.txtDecode(product.getScheme()));
                        PageNavigator.startActivityWithSlide((Activity) context, intent);
                    } else if (!TextUtils.isEmpty(product.getProductId())) {
                        PageNavigator.openMoment((Activity) context, product.getProductId());
                    }
                }
            });

            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionHandler.sendProduct(product.getProductId(),
                            product.getPrice(),
                            product.getUrl(),
                            product.getDesc(),
                            product.getScheme());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the JSON keys oid, total_fee, status, num, gmt_create, img, buyer_id and seller_id onto
     * a new ChildOrder with empty-string defaults. Invalid JSON is logged and an order with no
     * fields set is returned.
     */
    public static ChildOrder parseOrder(String text) {
        ChildOrder order = new ChildOrder();
        try {
            JSONObject object = new JSONObject(text);
            order.setmOrderId(object.optString("oid", ""));
            order.setmTotalFee(object.optString("total_fee", ""));
            order.setmStatus(object.optString("status", ""));
            order.setmNum(object.optString("num", ""));
            order.setmOrderGmt(object.optString("gmt_create", ""));
            order.setmImg(object.optString("img", ""));
            order.setmBuyerId(object.optString("buyer_id", ""));
            order.setmSellerId(object.optString("seller_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Binds an order suggestion row the same way bindOrderMessage binds an order card, plus a send
     * button that hands the parsed order to the OrderActionHandler.
     */
    private void bindOrderFromJson(String text, ViewHolder holder) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            final ChildOrder order = parseOrder(text);
            if (order != null) {
                final String orderId = order.getmOrderId();
                String orderFee = order.getmTotalFee();
                String orderTime = order.getmOrderGmt();
                String orderImg = order.getmImg();

                if (!TextUtils.isEmpty(orderId)) {
                    holder.orderId.setText(orderId);
                }
                if (!TextUtils.isEmpty(orderFee)) {
                    holder.orderFee.setText(orderFee);
                }
                if (!TextUtils.isEmpty(orderTime)) {
                    try {
                        holder.orderTime.setText(TimeUtil.formatTime(Long.parseLong(orderTime)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ImageLoader.with(context)
                        .load(orderImg)
                        .centerCrop()
                        .into(holder.orderImage);

                holder.orderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.equals(order.getmSellerId(), myUId)) {
                            C2cNavigator.openOrderDetail((Activity) context, orderId, peerId, otherAvatarUrl, peerNick, true);
                        } else {
                            Intent intent = PageNavigator.getOrderDetailIntent(context);
                            intent.putExtra("oid", orderId);
                            intent.putExtra("comefrom_chat", true);
                            PageNavigator.startActivityWithSlide((Activity) context, intent);
                        }
                    }
                });

                holder.sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionHandler.sendOrder(order);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
