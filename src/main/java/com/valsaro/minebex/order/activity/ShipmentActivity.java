/*
 * Shows the tracking detail of one shipment: parseIntent reads the ids and picks either the
 * shipment request (positive shipment_id) or the refund/exchange shipment request. loadData sends
 * that request through RequestBlocker and also starts an ad load. Both requests report to
 * detailListener, which fills the list adapter and the header sections: top info, products,
 * receiver, tips, subscribe panel and express box. Ads, share results and after-sale updates
 * arrive as EventBus events on the main thread. Requesting an express box pickup code starts a
 * per-second countdown on CountdownHandler that re-enables the code button when it ends.
 */
package com.valsaro.minebex.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.minebex.common.analyse.AnalyseAgent;
import com.minebex.common.share.event.ShareEvent;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.ad.AdLoader;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.AdEvent;
import com.valsaro.minebex.aftersale.model.ShipmentOrderItem;
import com.valsaro.minebex.aftersale.request.GetRefundShipmentRequest;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.analyse.annotations.PageTrackId;
import com.valsaro.minebex.analyse.superclass.DataConverter;
import com.valsaro.minebex.cart.exposure.ItemExposureTracker;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.ShipmentState;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.order.model.ExpressBox;
import com.valsaro.minebex.order.model.LogisticsNotice;
import com.valsaro.minebex.order.model.ShipmentDetail;
import com.valsaro.minebex.order.model.ShipmentMemberCard;
import com.valsaro.minebex.order.model.ShipmentSubscribeWechat;
import com.valsaro.minebex.order.request.GetExpressBoxCodeRequest;
import com.valsaro.minebex.order.request.GetShipmentRequest;
import com.valsaro.minebex.trade.support.TradeInvoker;
import com.valsaro.minebex.trade.support.TradeRouter;
import com.valsaro.minebex.utils.ButtonBindUtils;
import com.valsaro.minebex.utils.CommonUtils;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.LinkSpanUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.ShareHelper;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 物流详情页面
 */
@Router(bundleName = "Core", value = "bb/trade/shippment_check", login = true, isPublic = false)
@PageTrack(pageName = "物流详情页", trackEnter = true, trackLeave = true)
public class ShipmentActivity extends BaseActivity {

    /**
     * Set by the TradeInvoker event handler after an after-sale success event; onResume clears it
     * before reloading, so one event causes one reload.
     */
    private boolean needsRefresh;
    /**
     * Replaced by every successful detail response and null before the first one; the call button
     * reads it to choose between dialling directly and showing a chooser.
     */
    private List<String> companyPhones;// 公司电话

    private View headerView;
    private TextView logisticsIdView;//运单编号
    private TextView copyView;//复制按钮
    private TextView providerView;//公司
    /**
     * Assigned only in showExpressBox when the response has a box; expressCodeListener and the
     * countdown both write to this view.
     */
    private TextView expressBoxCodeView;//取件码
    private TextView emptyTipView;
    private LinearLayout productsContainer;
    private LinearLayout subscribeContainer;
    private LinearLayout tipsContainer;
    private LinearLayout adsContainer;
    private View topInfoView;

    private Button complainButton;// 投诉
    private View footerView;
    private ListView contentListView;
    private AutoLoadMoreListView autoLoadListView;
    private EmptyView emptyView;
    private List<ShipmentState> shipmentStates;
    private View callButton;
    /**
     * Built over shipmentStates in onCreate; each successful load replaces its shipment list
     * through setShipments.
     */
    private com.valsaro.minebex.order.list.LogisticsAdapter orderAdapter;
    /**
     * One handler per activity, built during construction and so bound to that thread's looper;
     * being a static nested class it holds no implicit activity reference, and onDestroy clears
     * its queue.
     */
    private CountdownHandler handler = new CountdownHandler();
    /**
     * Derived in parseIntent: a positive shipmentId gives 0, anything else (including the default
     * 0) gives 1.
     */
    private int requestMode = 0;// 0表示判断物流(shipment)，1表示判断换货或退货物流(refund_shipement)

    /**
     * The newest request of each kind is kept so a reload can finish an unfinished one and the
     * call button can tell whether shipment data is still loading.
     */
    private GetShipmentRequest shipmentRequest;
    private GetRefundShipmentRequest refundShipmentRequest;
    private int shipmentId;
    @PageTrackId(key = "oid")
    private String orderId;// 订单ID
    private String orderItemId;// 售后单里面需要的参数
    private String outShipmentId;
    private String expressCompany;

    /**
     * Both binders are built in initHeaderViews around header views they capture; detailListener
     * passes the ShipmentDetail as args[0].
     */
    private TradeInvoker modifyCodeBinder;
    private TradeInvoker receiverBinder;

    /**
     * Comma-joined item ids from the latest response, or null when no item carries an id.
     */
    private String itemIds;
    /**
     * Created lazily in getPageListener; the DataConverter set in onCreate forwards every
     * recommend item to it.
     */
    private ItemExposureTracker recommendListener;
    private com.valsaro.minebex.recommend.list.RecommendDataSource recommendAdapter;

    /**
     * The state list and recommend data source exist before onCreate so onCreate can hand both to
     * the logistics adapter.
     */
    public ShipmentActivity() {
        shipmentStates = new ArrayList<>();
        recommendAdapter = new com.valsaro.minebex.recommend.list.RecommendDataSource(this, 1);
    }

    /**
     * Read by the load-more helper; nothing in this class changes it, so it stays true.
     */
    private boolean canLoadMore = true;

    /**
     * Order matters: initHeaderViews must run after contentListView is set (it adds the header to
     * it) and before copyView gets its listener, and parseIntent must run before loadData so the
     * request ids are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        setCenterTitle(R.string.app_logictics);
        autoLoadListView = (AutoLoadMoreListView) findViewById(R.id.listview);
        // 禁用下拉
        autoLoadListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The inner ListView of the pull-to-refresh wrapper; header, footer, adapter and empty
        // view all go on it.
        contentListView = autoLoadListView.getRefreshableView();
        emptyView = (EmptyView) findViewById(R.id.ev_empty);
        // The empty view starts in its loading state; after setEmptyView it is what the ListView
        // shows while its adapter is empty, and onError switches it to an error state with retry.
        emptyView.showLoading();

        initHeaderViews();

        // Inflated once and re-attached after each successful load.
        footerView = LayoutInflater.from(this).inflate(R.layout.recommend_footer, null, false);

        parseIntent(getIntent());

        // onLoadMore does nothing; the helper only gates loading on canLoadMore.
        autoLoadListView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {

            @Override
            public void onLoadMore() {
            }

            @Override
            public boolean canLoadMore() {
                return canLoadMore;
            }
        });

        orderAdapter = new com.valsaro.minebex.order.list.LogisticsAdapter(this, shipmentStates);// 物流列表
        orderAdapter.setRecommendAdapter(recommendAdapter);
        // The converter reads recommendListener, which getPageListener creates, so conversion
        // depends on that method having run first.
        orderAdapter.mRecommendAdapter.setDataConverter(new DataConverter() {
            @Override
            public Object convert(Object item) {
                return recommendListener.convert(item);
            }
        });
        contentListView.setAdapter(orderAdapter);
        contentListView.setEmptyView(emptyView);
        callButton = findViewById(R.id.img_call);
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a shipment request is still running the phone list may be stale, so the
                // tap only shows a toast; a running refund request does not block here.
                if (shipmentRequest != null && !shipmentRequest.isFinished) {
                    ToastUtils.showToast(R.string.toast_shipment_fetching);
                    return;
                }
                if (companyPhones != null && !companyPhones.isEmpty()) {
                    // More than one number opens a chooser titled with the company name shown in
                    // the header (empty text when blank); exactly one dials directly; a null or
                    // empty list shows a toast.
                    if (companyPhones.size() != 1) {
                        HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(v.getContext());
                        String company = providerView.getText().toString();
                        builder.setMessage3(getString(R.string.dialog_title_select_call, TextUtils.isEmpty(company) ? "" : company))
                                .setAdapter(new ArrayAdapter<>(v.getContext(), android.R.layout.select_dialog_item, companyPhones), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which indexes the same companyPhones list the dialog
                                        // adapter was built on.
                                        dialPhone(companyPhones.get(which));

                                    }
                                }).setCancelable(true).show();
                    } else {
                        dialPhone(companyPhones.get(0));
                    }
                } else {
                    ToastUtils.showToast(R.string.toast_shipment_lose);
                }
            }
        });

        copyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                analyse("运单编号复制");
                // Built from the texts currently on screen, in the form "company;运单编号:number", so
                // it copies whatever the header shows at tap time.
                String orderNumber = providerView.getText().toString() + ";运单编号:" + logisticsIdView.getText().toString();
                CommonUtils.copyToClipboard(ShipmentActivity.this, orderNumber, "运单编号");
                ToastUtils.showToast("已复制运单编号");
            }
        });

        loadData();

        // Registration enables the three onEventMainThread handlers; the ad result of the loadAds
        // call in loadData arrives through AdEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Drops any queued countdown message so the code view is not updated after the page is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Inflates the list header, caches its views and builds the two binders that detailListener
     * invokes on every successful load.
     */
    private void initHeaderViews() {
        // add topViews.
        headerView = LayoutInflater.from(this).inflate(R.layout.shipment_detail_header, null, false);
        emptyTipView = (TextView) headerView.findViewById(R.id.tv_empty);
        logisticsIdView = (TextView) headerView.findViewById(R.id.tv_logistics_id);
        copyView = (TextView) headerView.findViewById(R.id.tv_copy);
        providerView = (TextView) headerView.findViewById(R.id.tv_logistics_provider);
        productsContainer = (LinearLayout) headerView.findViewById(R.id.products_container);
        tipsContainer = (LinearLayout) headerView.findViewById(R.id.ll_shipment_tips);
        adsContainer = (LinearLayout) headerView.findViewById(R.id.ll_shipment_ads);
        topInfoView = headerView.findViewById(R.id.ship_top_info);
        complainButton = (Button) headerView.findViewById(R.id.btn_logistics_complain);
        // 修改取件码
        final TextView modifyCodeView = DensityUtils.findView(headerView, R.id.modify_shipment_code_btn);
        // With the modify feature present the button opens detail.modify_ship_code_url through
        // HBRouter and the call button is hidden; since onSuccess sets the call button first and
        // invokes this afterwards, the hiding wins.
        modifyCodeBinder = new TradeInvoker() {
            @Override
            public Object[] invoke(Object... args) {
                final ShipmentDetail detail = (ShipmentDetail) args[0];
                if (detail.hasModifyShipCodeFeature()) {
                    modifyCodeView.setVisibility(View.VISIBLE);
                    modifyCodeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HBRouter.open(view.getContext(), detail.modify_ship_code_url);
                        }
                    });
                    callButton.setVisibility(View.GONE);
                } else {
                    modifyCodeView.setVisibility(View.GONE);
                }
                return null;
            }
        };
        // 收货信息
        final View receiverInfoView = DensityUtils.findView(headerView, R.id.rl_receiver_info);
        final TextView receiverTitleView = DensityUtils.findView(headerView, R.id.tv_receiver_title);
        final TextView receiverPhoneView = DensityUtils.findView(headerView, R.id.tv_receiver_phone);
        final TextView receiverAddressView = DensityUtils.findView(headerView, R.id.tv_receiver_address);

        // Shows the receiver title, phone and address when the response has receiver info,
        // otherwise hides the whole block.
        receiverBinder = new TradeInvoker() {
            @Override
            public Object[] invoke(Object... args) {
                final ShipmentDetail detail = (ShipmentDetail) args[0];
                if (detail.mReceiverInfo != null) {
                    receiverInfoView.setVisibility(View.VISIBLE);
                    receiverTitleView.setText(detail.mReceiverInfo.title);
                    receiverPhoneView.setText(detail.mReceiverInfo.phone);
                    receiverAddressView.setText(detail.mReceiverInfo.address);
                } else {
                    receiverInfoView.setVisibility(View.GONE);
                }
                return null;
            }
        };

        subscribeContainer = (LinearLayout) headerView.findViewById(R.id.ll_subscribe_container);
        // The header is added here, before onCreate calls setAdapter, which older ListView
        // versions require.
        contentListView.addHeaderView(headerView);
    }

    /**
     * The loader is not kept; its result comes back as an AdEvent whose type case 403 in
     * onEventMainThread(AdEvent) handles.
     */
    private void loadAds() {
        AdLoader adLoader = new AdLoader();
        adLoader.setType(403).load();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in from a tel: URI; any exception
     * while starting it, such as no dialer app, ends in a toast.
     */
    private void dialPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(String.format("tel:%s", phone)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PageNavigator.startActivity(this, intent);
        } catch (Exception e) {
            ToastUtils.showToast("未安装拨打电话的应用");
        }
    }

    /**
     * Runs the pickup-code countdown: a message with code 1000 carries the remaining seconds in
     * arg1 and the TextView in obj. Starting from 60, the first handling shows "59 S" at once and
     * reposts 59 one second later; the message carrying 2 shows "1 S", and the one carrying 1
     * reaches 0 and re-enables the view with its original color and text.
     */
    private static class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                int second = msg.arg1;
                TextView codeView = (TextView) msg.obj;
                second = second - 1;
                if (second > 0) {
                    codeView.setText(second + " S");
                    sendMessageDelayed(Message.obtain(null, 1000, second, 0, codeView), 1000);
                } else {
                    codeView.setEnabled(true);
                    codeView.setTextColor(Color.parseColor("#ff4965"));
                    codeView.setText("获取提取码");
                }
            }
        }
    }

    /**
     * 动态加载订单明细
     */
    private void showOrderItems(ShipmentDetail detail) {
        // The container is cleared first so a reload does not stack rows; with no detail or no
        // items it stays empty.
        productsContainer.removeAllViews();
        if (detail != null) {
            if (detail.mOrderItems != null) {
                List<ShipmentOrderItem> items = detail.mOrderItems;
                int i = 0;
                for (ShipmentOrderItem productInfo : items) {
                    // i counts from 1, so it equals the list size only on the last row; with 3
                    // items the third row's padding line is made invisible while keeping its
                    // space.
                    ++i;
                    View productView = LayoutInflater.from(ShipmentActivity.this)
                            .inflate(R.layout.item_shipment_product_detail, productsContainer, false);
                    ImageView productIconView = (ImageView) productView.findViewById(R.id.img_product_icon0);
                    TextView productNameView = (TextView) productView.findViewById(R.id.tv_product_name);
                    TextView skuView = (TextView) productView.findViewById(R.id.tv_sku_info);
                    TextView productNumberView = (TextView) productView.findViewById(R.id.tv_product_num);
                    TextView currentPriceView = (TextView) productView.findViewById(R.id.tv_current_price);
                    View last = productView.findViewById(R.id.v_padding_line);

                    ImageLoader.with(mContext).load(productInfo.mImg).centerCrop().into(productIconView);
                    productNameView.setText(productInfo.mTitle);
                    skuView.setText(productInfo.mSkuProperties);
                    productNumberView.setText(productInfo.mNum);
                    currentPriceView.setText(String.format("￥%s", CommonUtils.formatPrice(DensityUtils.parseInt(productInfo.mPrice), 100)));

                    if (i == items.size()) {
                        last.setVisibility(View.INVISIBLE);
                    }
                    productsContainer.addView(productView);
                }
            }
        }
    }

    /**
     * A null subscribe object hides the container; otherwise it is shown even when it ends up with
     * no lines and no share button.
     */
    private void showSubscribe(final ShipmentSubscribeWechat mSubscribe) {
        subscribeContainer.removeAllViews();
        if (mSubscribe != null) {
            if (mSubscribe.mShareLines != null && !mSubscribe.mShareLines.isEmpty()) {
                for (final ShipmentSubscribeWechat.Line line : mSubscribe.mShareLines) {
                    View lineView = LayoutInflater.from(ShipmentActivity.this)
                            .inflate(R.layout.trade_shipment_subscribe_line, subscribeContainer, false);
                    TextView title = (TextView) lineView.findViewById(R.id.title);
                    TextView content = (TextView) lineView.findViewById(R.id.content);
                    ImageView imageView = (ImageView) lineView.findViewById(R.id.icon);
                    title.setText(line.title);
                    content.setText(line.content);
                    ImageLoader.with(this).load(line.icon).into(imageView);
                    subscribeContainer.addView(lineView);
                }
            }

            // The share button is added when either its text or its icon is non-null.
            if (mSubscribe.mShareBtnText != null || mSubscribe.mShareBtnIcon != null) {
                // With attachToRoot true the inflater returns the container itself, so the
                // findViewById lookups below search the whole container.
                View shareView = LayoutInflater.from(this).inflate(R.layout.trade_shipment_subscribe_share, subscribeContainer, true);
                TextView share = (TextView) shareView.findViewById(R.id.tv_share);
                share.setText(mSubscribe.mShareBtnText);
                ImageView shareImg = (ImageView) shareView.findViewById(R.id.iv_share);
                ImageLoader.with(this).load(mSubscribe.mShareBtnIcon).into(shareImg);
                shareView.findViewById(R.id.ll_share_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog is dismissed when a ShareEvent of type 3 arrives or
                        // when the page resumes.
                        analyse("发送二维码");
                        showLoadingDialog("加载中", true);
                        new ShareHelper.Builder().setImageUrl(mSubscribe.mShareImageUrl).setImageShare(true).setSaveEnabled(true).build().share(ShipmentActivity.this, 2, 0, null);
                    }
                });
            }
            subscribeContainer.setVisibility(View.VISIBLE);
        } else {
            subscribeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null box hides the section; otherwise name and address are filled and both click listeners
     * are replaced, so they always use the box from the latest response.
     */
    private void showExpressBox(final ExpressBox box) {
        View boxView = headerView.findViewById(R.id.express_box_container);
        if (box == null) {
            boxView.setVisibility(View.GONE);
        } else {
            boxView.setVisibility(View.VISIBLE);
            TextView expressBoxNameTv = (TextView) headerView.findViewById(R.id.express_box_name);
            expressBoxNameTv.setText(box.mName);
            TextView expressBoxAddressTv = (TextView) headerView.findViewById(R.id.express_box_address);
            expressBoxAddressTv.setText(box.mAddress);
            expressBoxCodeView = (TextView) headerView.findViewById(R.id.express_box_code);
            findViewById(R.id.express_box_map).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a location the map tap does nothing and logs no click event.
                    if (box.mLocation != null) {
                        TradeRouter.openMap(ShipmentActivity.this, box.mLocation.mLongitude, box.mLocation.mLatitude, box.mName,
                                box.mAddress);
                        Map<String, Object> eventArgs = new HashMap<>();
                        eventArgs.put("router", "bb/trade/shippment_check");
                        AnalyseAgent.getInstance().onClick("地图定位", eventArgs);
                    }
                }
            });
            expressBoxCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no verify code in the response the code is requested from the server by
                    // box id; with one, it is shown in a dialog and nothing is requested.
                    if (TextUtils.isEmpty(box.mVerifyCode)) {
                        requestExpressBoxCode(box.mExpressBoxId);
                        Map<String, Object> eventArgs = new HashMap<>();
                        eventArgs.put("router", "bb/trade/shippment_check");
                        AnalyseAgent.getInstance().onClick("发送提取码", eventArgs);
                    } else {
                        showExpressCodeDialog(box.mVerifyCode);
                    }
                }
            });
        }
    }

    /**
     * Hides the member card image on every load.
     */
    private void showMemberCard(ShipmentMemberCard memberCard) {
        ImageView memberCardView = (ImageView) findViewById(R.id.iv_shipment_member_card);
        memberCardView.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreate, onNewIntent and the error retry; each call also reloads the ads.
     */
    private void loadData() {
        if (requestMode == 0) {
            requestShipment();
        } else {
            requestRefundShipment();
        }
        loadAds();
    }

    private void requestRefundShipment() {
        // An unfinished earlier request is finished before the field is replaced, so the field
        // always tracks the newest request.
        if (refundShipmentRequest != null && !refundShipmentRequest.isFinished) {
            refundShipmentRequest.finish();
        }
        refundShipmentRequest = new GetRefundShipmentRequest();
        refundShipmentRequest.setCompany(expressCompany);
        refundShipmentRequest.setOid(orderId);
        refundShipmentRequest.setOiid(orderItemId);
        refundShipmentRequest.setOutSid(outShipmentId);
        refundShipmentRequest.setRequestListener(detailListener);
        RequestBlocker.sendRequest(refundShipmentRequest);
    }

    /**
     * Same replacement rule as requestRefundShipment, keyed by shipment id and order id; both
     * paths report to detailListener.
     */
    private void requestShipment() {
        if (shipmentRequest != null && !shipmentRequest.isFinished) {
            shipmentRequest.finish();
        }
        shipmentRequest = new GetShipmentRequest();
        shipmentRequest.setShipmentId(shipmentId);
        shipmentRequest.setOid(orderId);
        shipmentRequest.setRequestListener(detailListener);
        RequestBlocker.sendRequest(shipmentRequest);
    }

    /**
     * The loading dialog shown here is dismissed in expressCodeListener.onComplete.
     */
    private void requestExpressBoxCode(int expressBoxId) {
        showLoadingDialog();
        GetExpressBoxCodeRequest request = new GetExpressBoxCodeRequest();
        request.setExpressBoxId(expressBoxId);
        request.setRequestListener(expressCodeListener);
        RequestBlocker.sendRequest(request);
    }

    private void showExpressCodeDialog(String expressCode) {
        HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(this);
        builder.setMessage3("获取提取码");
        builder.setTitle3("你的提取码为：" + expressCode);
        builder.setPositiveButton("知道了", null);
        builder.show();
    }

    /**
     * A new intent may switch requestMode; the next successful load overwrites the header content.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        loadData();
    }

    /**
     * Dismissing here clears a loading dialog left by the share flow when the user returns to the
     * page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissLoadingDialog();
        // The reload goes through the refund request, which uses the out_sid and company stored by
        // the TradeInvoker event.
        if (needsRefresh) {
            needsRefresh = false;
            requestRefundShipment();
        }
    }

    /**
     * Each key is passed to invoke and element 0 of the result is used. Only the matching event
     * name sets the refresh flag and new values; any exception from an invoke or cast is printed,
     * and fields set before it stay set.
     */
    public void onEventMainThread(TradeInvoker invoker) {
        try {
            if (TextUtils.equals((String) invoker.invoke("event")[0], "AfterSaleShipmentActivity_Success")) {
                needsRefresh = true;
                outShipmentId = (String) invoker.invoke("outsid")[0];
                expressCompany = (String) invoker.invoke("company")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null events and types other than 3 are ignored.
     */
    public void onEventMainThread(ShareEvent e) {
        if (e != null) {
            switch (e.type) {
                case 3:
                    dismissLoadingDialog();
                    break;
            }

        }
    }

    /**
     * Only type 403, the type loadAds requests, is handled; the container is rebuilt from scratch
     * and hidden when the list is null or empty.
     */
    public void onEventMainThread(AdEvent e) {
        List<Ads> ads = e.ads;
        switch (e.type) {
            case 403:
                adsContainer.removeAllViews();
                if (ads != null && !ads.isEmpty()) {
                    for (Ads ad : ads) {
                        ImageView ivAD = new ImageView(this);
                        int width = DensityUtils.getScreenWidth(this);
                        // Height keeps the ad's aspect ratio at full screen width: width 1080 with
                        // a 640x200 ad gives 1080*200/640 = 337; if either ad dimension is 0 it
                        // uses 100/640, giving 168.
                        int height = ad.width == 0 || ad.height == 0 ? width * 100 / 640 : width * ad.height / ad.width;
                        ivAD.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                        ImageLoader.with(this).load(ad.img).into(ivAD);
                        adsContainer.addView(ivAD);
                        // The click listener reads the ad back from the tag, so one listener class
                        // serves every image.
                        ivAD.setTag(ad);
                        ivAD.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdsNavigator.navigate((Ads) v.getTag(), ShipmentActivity.this);
                            }
                        });

                        Map<String, Object> maps = new HashMap<>();
                        maps.put("router", "bb/trade/shippment_check");
                        maps.put("rid", ad.rid);
                        maps.put("sid", ad.sid);
                        maps.put("title", ad.title);
                        maps.put("e_name", ad.e_name);
                        maps.put("url", ad.target);
                        maps.put("item_track_data", ad.item_track_data);
                        maps.put("page_track_data", ad.page_track_data);
                        // One exposure event and one real-time record are written per ad as it is
                        // added.
                        AnalyseAgent.getInstance().onEvent("ad_show", maps);
                        com.valsaro.minebex.rtlog.RtLog.getInstance().record(ad.item_track_data);

                    }
                    adsContainer.setVisibility(View.VISIBLE);
                } else {
                    adsContainer.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null intent leaves every previous value in place; a missing shipment_id reads as 0.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            shipmentId = HBRouter.getInt(extras, "shipment_id", 0);
            orderId = HBRouter.getString(extras, "oid");
            orderItemId = HBRouter.getString(extras, "oiid");
            outShipmentId = HBRouter.getString(extras, "out_sid");
            expressCompany = HBRouter.getString(extras, "company");
            requestMode = shipmentId > 0 ? 0 : 1;
        }
    }

    /**
     * Each non-empty id is prefixed with a comma and the first character is dropped at the end:
     * ids "11", "" and "12" build ",11,12" and return "11,12". A null detail, null items or
     * all-empty ids return null.
     */
    private String joinItemIds(ShipmentDetail detail) {
        if (detail != null && detail.mOrderItems != null) {
            StringBuilder builder = new StringBuilder();
            List<ShipmentOrderItem> list = detail.mOrderItems;
            for (int i = 0, j = list.size(); i < j; i++) {
                String iid = list.get(i).mIid;
                if (!TextUtils.isEmpty(iid)) {
                    builder.append(",").append(iid);
                }
            }
            if (!TextUtils.isEmpty(builder)) {
                return builder.substring(1);
            }
        }
        return null;
    }

    private void afterShipmentLoaded() {
    }

    /**
     * Shared by both request kinds, so shipment and refund data render the same way; views are
     * refreshed in place on every success.
     */
    private RequestListener<ShipmentDetail> detailListener = new RequestListener<ShipmentDetail>() {
        @Override
        public void onSuccess(final ShipmentDetail detail) {

            // The adapter list is replaced before notifyDataSetChanged so the list redraws with
            // the new states.
            orderAdapter.setShipments(detail.mShipmentDetails);
            showOrderItems(detail);
            orderAdapter.notifyDataSetChanged();

            // topInfo
            if (detail.mHeaderHidden) {
                topInfoView.setVisibility(View.GONE);
            } else {
                topInfoView.setVisibility(View.VISIBLE);
                logisticsIdView.setText(detail.mOutId);
                providerView.setText(detail.mCompany);
                copyView.setVisibility(View.VISIBLE);
            }

            // The call button shows only when the first number is non-empty; modifyCodeBinder runs
            // after this and may hide it again.
            companyPhones = detail.mCompanyPhones;

            if (companyPhones != null && companyPhones.size() > 0
                    && !TextUtils.isEmpty(companyPhones.get(0))) {
                callButton.setVisibility(View.VISIBLE);
            } else {
                callButton.setVisibility(View.GONE);
            }

            modifyCodeBinder.invoke(detail);

            receiverBinder.invoke(detail);

            // With no tracking entries the tip text gets a link span over part of its text and a
            // click on the whole view that opens the web page with a slide-up animation.
            if (detail.mShipmentDetails == null || detail.mShipmentDetails.isEmpty()) {
                emptyTipView.setVisibility(View.VISIBLE);
                emptyTipView.setText(getResources().getText(R.string.no_shipment_at_present));
                final Intent webIntent = TradeRouter.webviewIntent(ShipmentActivity.this);
                webIntent.putExtra("title", "快递查询");
                webIntent.putExtra("url", "http://m.kuaidi100.com");
                webIntent.putExtra("display_share", false);
                // 用超链接方式写
                LinkSpanUtils.setLink(webIntent, emptyTipView, 19, 25);
                emptyTipView.setBackgroundColor(Color.WHITE);
                emptyTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(webIntent);
                        overridePendingTransition(R.anim.enter_from_bottom, R.anim.hold);
                    }
                });
            }

            //物流动态tips
            if (detail.mLogisticsNotice != null && detail.mLogisticsNotice.size() > 0) {
                // The tips container is cleared and refilled with one row per notice only when the
                // response has notices.
                tipsContainer.removeAllViews();
                for (LogisticsNotice ln : detail.mLogisticsNotice) {
                    View view = LayoutInflater.from(ShipmentActivity.this)
                            .inflate(R.layout.layout_logistics_notice, tipsContainer, false);
                    TextView noticeView = (TextView) view.findViewById(R.id.tv_logistics_notice);
                    noticeView.setText(ln.mMassage);
                    tipsContainer.addView(view);
                }
            }
            // The complain button is bound to detail.mLogisticsComplain; its click opens the
            // webview route only when a complaint URL is present.
            ButtonBindUtils.bind(complainButton, detail.mLogisticsComplain, new ButtonBindUtils.OnButtonClickListener() {
                @Override
                public void onClick() {
                    if (!TextUtils.isEmpty(detail.mLogisticsComplainUrl)) {
                        HBRouter.open(ShipmentActivity.this,
                                String.format("minebex://bbd/base/webview?url=%s", detail.mLogisticsComplainUrl));
                    }
                }
            });

            showSubscribe(detail.mSubscribeWechat);
            showExpressBox(detail.mExpressBox);
            showMemberCard(detail.mMemberCard);

            itemIds = joinItemIds(detail);
            afterShipmentLoaded();

            // Removing before adding keeps exactly one footer across repeated successes; removing
            // a footer that is not attached is harmless.
            contentListView.removeFooterView(footerView);
            contentListView.addFooterView(footerView);
        }

        @Override
        public void onError(Exception e) {
            ToastUtils.showToast(R.string.failed_on_fetch_shipment);
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emptyView.showLoading();
                    loadData();
                }
            });
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * On success the server message is shown, the code view is disabled and greyed, and a
     * countdown from 60 starts with the view as the message object.
     */
    private RequestListener<CommonData> expressCodeListener = new RequestListener<CommonData>() {
        @Override
        public void onSuccess(CommonData data) {
            ToastUtils.showToast(data.message);
            expressBoxCodeView.setEnabled(false);
            expressBoxCodeView.setTextColor(Color.parseColor("#8F8F8F"));
            handler.sendMessage(Message.obtain(null, 1000, 60, 0, expressBoxCodeView));
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            handleException(e);
        }

        @Override
        public void onComplete() {
            // Dismisses the dialog opened in requestExpressBoxCode.
            dismissLoadingDialog();
        }
    };

    /**
     * A new list is returned on each call, but it always holds the same tracker, created on first
     * call over autoLoadListView with the recommend exposure parameters.
     */
    @Override
    public List<PageExposureListener> getPageListener() {
        ArrayList<PageExposureListener> list = new ArrayList<PageExposureListener>();
        if (recommendListener == null) {
            recommendListener = new ItemExposureTracker(autoLoadListView, "2");
            Map<String, Object> args = new HashMap<>();
            args.put("e_name", "推荐商品_曝光");
            args.put("router", "bb/trade/shippment_check");
            recommendListener.setTrackParams(args);
        }
        list.add(recommendListener);
        return list;
    }
}
