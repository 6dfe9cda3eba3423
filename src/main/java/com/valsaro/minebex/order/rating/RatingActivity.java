/*
 * Runs the order-rating screen: it loads the rating detail for the order id passed in the intent,
 * then builds one form row per product with a star bar, a comment box, an optional title box and
 * five image slots, plus shared seller, shipment and optional packing questions. Five per-product
 * lists (ratingBars, commentEditTexts, ratingTitleLayouts, imageUploaders, uploadImageTips) are
 * filled in one loop, so index i in each belongs to products.get(i). These lists stay null until a
 * detail response with at least one product arrives, which is why the callbacks that can run
 * earlier null-check them. Submitting validates the form, sends one AddRatingRequest, and on
 * success posts RatingSubmittedEvent and opens SuccessForShareActivity. Camera captures and other
 * image results return through onActivityResult, where the request code carries the uploader
 * index, the slot index and a type.
 */
package com.valsaro.minebex.order.rating;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.AdsEvent;
import com.valsaro.minebex.ad.MineBexAdsManager;
import com.valsaro.minebex.aftersale.uploadimage.ImageUploader;
import com.valsaro.minebex.aftersale.uploadimage.UploadImageView;
import com.valsaro.minebex.aftersale.uploadimage.UploadStatus;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.event.RatingSubmittedEvent;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.net.request.SimpleListener;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.order.model.RatingData;
import com.valsaro.minebex.order.model.RatingDetail;
import com.valsaro.minebex.order.model.RatingList;
import com.valsaro.minebex.order.request.AddRatingRequest;
import com.valsaro.minebex.order.request.GetRatingDetailRequest;
import com.valsaro.minebex.trade.support.TradeRouter;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PopupUtils;
import com.valsaro.minebex.utils.ScreenUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.CustomImageView;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.views.SimpleTopBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The route needs a logged-in user and is not public; the class implements TopBarListener so the
 * back item (id 1) and more item (id 2) added in setupTopBar reach onTopBarSelected.
 */
@PageTrack
@Router(bundleName = "Core", value = {"bb/trade/order_rate_add"}, isPublic = false, login = true)
public class RatingActivity extends BaseActivity implements SimpleTopBar.TopBarListener {

    // The menu view and window are created on the first popMoreMenu call and reused after that.
    private View moreMenuView;
    private PopupWindow moreMenuWindow;
    // Read from the "oid" extra; used for the detail request, the submit request, the posted event
    // and the analytics maps.
    private String orderId;
    // Filled from "optext", or from "op_text" when the first extra is absent; setupTopBar falls
    // back to a fixed title when both are empty.
    private String optText;// 顶栏标题文案
    private SimpleTopBar topBar;
    // Shown in bindDetail only when the intent carries confirm_order = true.
    private LinearLayout confirmSuccessLayout;
    private TextView confirmTitleText;
    private TextView confirmMarkText;
    private ScrollView scrollView;
    // Covers loading, empty and error states; it is visible from initViews and hidden only after a
    // successful bind.
    private EmptyView emptyView;
    private LinearLayout productsContainer;
    private RatingBar sellerRatingBar;
    private TextView sellerDescription;
    private RatingBar shipmentRatingBar;
    private TextView shipmentDescription;
    private ImageView adsImage;
    private Button submitButton;
    private RelativeLayout packLayout;
    private ImageView packTipImage;
    private RadioGroup packRadioGroup;
    private RelativeLayout layoutActivityBar;
    private TextView activityOrderText;
    private Switch activitySwitch;
    private TextView activityRatingTitleTip;// 活动下评价标题输入提示

    // Product order here sets the index used by every per-product list below.
    private List<RatingList.RatingProduct> products;
    private List<RatingBar> ratingBars;
    // Reassigned on each pass of buildProductItems, so it ends up as the last product's label; the
    // rating listener uses it only when a bar has no TextView tag.
    private TextView ratingDescription;
    private List<EditText> commentEditTexts;
    private List<RelativeLayout> ratingTitleLayouts;// 每一项商品晒单标题布局框
    private List<ImageUploader> imageUploaders;
    // Points at the uploader created last in buildProductItems; the list imageUploaders holds all
    // of them.
    private ImageUploader currentUploader;
    private List<TextView> uploadImageTips;// 每一项商品晒单方案提示
    // Comes from the detail response; its placeholders feed hints and tips, and its activity_type
    // is sent only while the activity switch is on.
    private RatingList.ActivityBar activityBar;
    // Rebuilt from scratch by each collectRatings call, one entry per product in product order.
    private List<AddRatingRequest.ItemRate> itemRates;// 已保存的评价

    // Decides in bindDetail whether packLayout is visible, and that visibility decides whether a
    // packing choice is required.
    private boolean showPackingRate;
    // Set by collectRatings: true only when every product rating is above two stars.
    private boolean allStarsAboveTwo;
    private final int imageRequestCode = 1001;

    // Replaced on each load; an unfinished earlier request is finished first in loadRatingDetail.
    private GetRatingDetailRequest detailRequest;
    // Kept so submitRating can skip sending while an earlier submit is still in flight.
    private AddRatingRequest addRatingRequest;

    private RequestListener<RatingDetail> detailListener = new RequestListener<RatingDetail>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(RatingDetail result) {
            // Success needs both the success flag and non-null data; anything else falls to the
            // error branch below.
            if (result.success && result.data != null) {
                products = result.data.order_items;

                // With no products nothing is bound and the per-product lists stay null.
                if (products == null || products.isEmpty()) {
                    emptyView.showEmpty(null, "待评价商品不见了", null, null);
                    return;
                }

                // activityBar and showPackingRate must be set before bindDetail, since bindDetail
                // and buildProductItems read them.
                activityBar = result.data.activity_bar;
                showPackingRate = result.data.show_packing_rate;

                // A non-empty server title replaces the one set from the intent in setupTopBar.
                if (!TextUtils.isEmpty(result.data.mOpText)) {
                    topBar.setMiddleText(result.data.mOpText);
                }

                bindDetail();
                emptyView.setVisibility(View.GONE);
            } else {
                // A server message means a definite answer, so the empty state has no retry;
                // without a message a retry button reloads the same order.
                if (!TextUtils.isEmpty(result.message)) {
                    ToastUtils.show(result.message);
                    emptyView.showEmpty(null, "暂无评价商品", null, null);
                } else {
                    ToastUtils.show("请求失败，请稍后再试");
                    emptyView.showError(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadRatingDetail(orderId);
                        }
                    });
                }
            }
        }

        @Override
        public void onError(Exception exception) {
            // Network or parse failures always offer a retry that reloads the detail for the same
            // orderId.
            handleException(exception);
            emptyView.showError(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadRatingDetail(orderId);
                }
            });
        }
    };

    private RequestListener<RatingData> ratingListener = new SimpleListener<RatingData>() {
        @Override
        public void onComplete() {
            // Runs after both success and error, so the loading dialog that submitRating shows is
            // always dismissed.
            super.onComplete();
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(RatingData ratingData) {
            // On success the event carries the order id to other subscribers before this screen
            // finishes, so back does not return to the submitted form.
            if (ratingData.success) {

                EventBus.getDefault().post(new RatingSubmittedEvent(orderId));

                Intent intent = new Intent(RatingActivity.this, SuccessForShareActivity.class);
                intent.putExtra("oid", orderId);
                intent.putExtra("ratdata", ratingData);
                startActivity(intent);
                finish();
            } else {
                // A failed submit leaves the form as it is and only shows the server message.
                ToastUtils.show(ratingData.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    // One listener serves all bars and picks the label view by bar id.
    private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Runs on every change, user-made or programmatic, so the submit button's selected
            // state tracks the form.
            refreshSubmitState();
            // The float is truncated to an index into ratingLabels, which has six entries for 0–5
            // stars; 3.0 selects ratingLabels[3], and 0 gives the empty label.
            String ratingStr = getRatingLabel((int) rating);
            // Every product row reuses the id rb_rating, so the tag set in buildProductItems is
            // what ties a bar to its own label.
            if (ratingBar.getId() == R.id.rb_rating) {
                // 每个商品的评级描述挂在对应评级条的 tag 上
                if (ratingBar.getTag() instanceof TextView) {
                    ((TextView) ratingBar.getTag()).setText(ratingStr);
                } else {
                    ratingDescription.setText(ratingStr);
                }
            } else if (ratingBar.getId() == R.id.rb_seller) {
                sellerDescription.setText(ratingStr);
            } else if (ratingBar.getId() == R.id.rb_shipment) {
                shipmentDescription.setText(ratingStr);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentExtras must run before initViews because setupTopBar reads optText; the detail
        // load comes last since its callbacks use the views found in initViews.
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.activity_rating);
        readIntentExtras();
        initViews();
        EventBus.getDefault().register(this);
        loadRatingDetail(orderId);
    }

    // greenrobot EventBus 2 register throws for a class with no onEvent methods, so this handler
    // keeps the register call in onCreate valid; AdsEvent posts are ignored.
    public void onEventMainThread(AdsEvent event) {
    }

    // Only the first Rating ad is shown; with none the image is hidden. It runs once from
    // initViews.
    private void showAds() {//ads显示
        List<Ads> adList = MineBexAdsManager.getInstance().getAds(MineBexAdsManager.AdsType.Rating);
        if (adList == null || adList.isEmpty()) {
            adsImage.setVisibility(View.GONE);
            return;
        }
        final Ads ads = adList.get(0);
        adsImage.setVisibility(View.VISIBLE);
        ImageLoader.with(this).load(ads.img).into(adsImage);
        adsImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsNavigator.open(ads, mContext);
            }
        });

    }

    // The menu toggles from the more item in onTopBarSelected.
    public void popMoreMenu(View parentView) {
        // The popup is 120dp wide and as tall as its content.
        if (moreMenuWindow == null) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            moreMenuView = mInflater.inflate(R.layout.c2c_product_details_menu, null, false);
            moreMenuWindow = new PopupWindow(moreMenuView, ScreenUtils.dip2px(this, 120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Share, edit, delete and report are hidden, leaving only the message and home entries;
        // their listeners are rebound on each show.
        moreMenuView.findViewById(R.id.rl_menu_share).setVisibility(View.GONE);
        moreMenuView.findViewById(R.id.rl_menu_edit).setVisibility(View.GONE);
        moreMenuView.findViewById(R.id.rl_menu_delete).setVisibility(View.GONE);
        moreMenuView.findViewById(R.id.rl_menu_report).setVisibility(View.GONE);
        // 隐藏未读消息
        moreMenuView.findViewById(R.id.tv_msg_num).setVisibility(View.GONE);

        RelativeLayout rlMessageLayout = (RelativeLayout) moreMenuView.findViewById(R.id.rl_menu_message);
        RelativeLayout rlHomeLayout = (RelativeLayout) moreMenuView.findViewById(R.id.rl_menu_home);
        rlMessageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = TradeRouter.messageIntent(RatingActivity.this);
                PageNavigator.startActivityWithSlide(RatingActivity.this, intent);
                moreMenuWindow.dismiss();
            }
        });

        rlHomeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab 0 is opened, then the menu is closed.
                PageNavigator.openTab(RatingActivity.this, 0);
                moreMenuWindow.dismiss();
            }
        });

        // A focusable, outside-touchable window with a background drawable is dismissed by a touch
        // outside it.
        moreMenuWindow.setFocusable(true);
        moreMenuWindow.setTouchable(true);
        moreMenuWindow.setOutsideTouchable(true);
        moreMenuWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // The x offset shifts the popup 90dp left of the anchor.
        PopupUtils.showAsDropDown(this, moreMenuWindow, parentView, -ScreenUtils.dip2px(this, 90.0F), 0);
        moreMenuWindow.update();
    }

    private String getRatingLabel(int rating) {
        return ratingLabels[rating];
    }

    // "optext" wins over "op_text"; the second key is read only when the first is missing.
    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("oid");
        optText = getIntent().getStringExtra("optext");

        if (optText == null) {
            optText = getIntent().getStringExtra("op_text");
        }
    }

    // Only layout-fixed views are set up here; per-product rows are added later by
    // buildProductItems.
    private void initViews() {
        topBar = (SimpleTopBar) findViewById(R.id.top_bar);
        setupTopBar(topBar);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // Keeps the form covered until the detail request resolves.
        emptyView.setVisibility(View.VISIBLE);
        confirmSuccessLayout = (LinearLayout) findViewById(R.id.ll_confirm_success);
        confirmTitleText = (TextView) findViewById(R.id.tv_confirm_title);
        confirmMarkText = (TextView) findViewById(R.id.tv_confirm_mark);
        scrollView = (ScrollView) findViewById(R.id.sv_main);
        productsContainer = (LinearLayout) findViewById(R.id.ll_products_container);
        //商家服务评价
        sellerRatingBar = (RatingBar) findViewById(R.id.rb_seller);
        sellerDescription = (TextView) findViewById(R.id.rating_seller_description);
        //物流发货评价
        shipmentRatingBar = (RatingBar) findViewById(R.id.rb_shipment);
        shipmentDescription = (TextView) findViewById(R.id.rating_shipment_description);

        // Product bars get the same listener in buildProductItems.
        sellerRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
        shipmentRatingBar.setOnRatingBarChangeListener(ratingChangeListener);

        adsImage = (ImageView) findViewById(R.id.img_ads);
        ViewGroup.LayoutParams params = adsImage.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // The ad keeps a 640:100 shape: a 1080px-wide screen gives 1080 * 100 / 640 = 168px with
        // integer division.
        params.height = screenWidth * 100 / 640;

        submitButton = (Button) findViewById(R.id.btn_submit);
        // The button stays clickable whatever its selected state; submitRating does its own checks
        // and shows what is missing.
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating();
            }
        });

        packLayout = (RelativeLayout) findViewById(R.id.rl_minebex_pack);
        packTipImage = (ImageView) findViewById(R.id.iv_pack_tip);
        packRadioGroup = (RadioGroup) findViewById(R.id.rg_pack_selections);
        // A packing choice can change form validity, so the submit state is refreshed.
        packRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshSubmitState();
            }
        });

        // Opens a web page about packaging in the app's webview route.
        packTipImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = TradeRouter.webviewIntent(RatingActivity.this);
                intent.putExtra("url", "http://mp.shop.example/hms2_page_n/G20/cptz.html.rtf");
                intent.putExtra("title", "乐购统一包装");
                PageNavigator.startActivityTracked(RatingActivity.this, intent);
            }
        });

        activityRatingTitleTip = (TextView) findViewById(R.id.tv_activity_rating_title_tip);
        layoutActivityBar = (RelativeLayout) findViewById(R.id.rl_activity_bar);
        activityOrderText = (TextView) findViewById(R.id.tv_activity_order);
        activitySwitch = (Switch) findViewById(R.id.sw_activity);
        // This can fire before any detail has loaded, so every list and activityBar is
        // null-checked.
        activitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, Integer> params = new HashMap<>();
                // The analytics flag is 0 when switched on and 1 when switched off.
                params.put("flag", isChecked ? 0 : 1);
                AnalyseManager.getInstance().onClick("发布评价页面_买家秀控件点击", params);
                // Switched on: activity placeholders replace comment hints, upload tips show the
                // activity text, and the title tip and every product title box become visible.
                if (isChecked) {
                    if (commentEditTexts != null && !commentEditTexts.isEmpty() && activityBar != null
                            && !TextUtils.isEmpty(activityBar.comment_placeholder)) {
                        for (EditText editText : commentEditTexts) {
                            editText.setHint(activityBar.comment_placeholder);
                        }
                    }
                    if (uploadImageTips != null && !uploadImageTips.isEmpty() && activityBar != null
                            && !TextUtils.isEmpty(activityBar.img_upload_desc)) {
                        for (TextView textView : uploadImageTips) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(activityBar.img_upload_desc);
                        }
                    }
                    activityRatingTitleTip.setVisibility(View.VISIBLE);
                    setTitleVisible(true);
                } else {
                    // Switched off: comment hints go back to the praise_share string; tips are
                    // hidden only when activityBar has an upload description, the same condition
                    // under which they were shown.
                    if (commentEditTexts != null && !commentEditTexts.isEmpty()) {
                        for (EditText editText : commentEditTexts) {
                            editText.setHint(MinebexApp.getApplication().getString(R.string.praise_share));
                        }
                    }
                    if (uploadImageTips != null && !uploadImageTips.isEmpty() && activityBar != null
                            && !TextUtils.isEmpty(activityBar.img_upload_desc)) {
                        for (TextView textView : uploadImageTips) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    activityRatingTitleTip.setVisibility(View.GONE);
                    setTitleVisible(false);
                }
            }
        });

        showAds();
    }

    // Called only after a successful detail response with at least one product.
    private void bindDetail() {
        submitButton.setText("发表评价");
        // The confirm banner text comes from confirm_title and confirm_mark extras; a missing
        // extra sets null text.
        boolean confirmOrder = getIntent().getBooleanExtra("confirm_order", false);

        if (confirmOrder) {
            final String confirmTitle = getIntent().getStringExtra("confirm_title");
            final String confirmMark = getIntent().getStringExtra("confirm_mark");
            confirmTitleText.setText(confirmTitle);
            confirmMarkText.setText(confirmMark);
            confirmSuccessLayout.setVisibility(View.VISIBLE);
        } else {
            confirmSuccessLayout.setVisibility(View.GONE);
        }

        if (showPackingRate) {
            packLayout.setVisibility(View.VISIBLE);
        } else {
            packLayout.setVisibility(View.GONE);
        }

        // Rows are built last, after the banner and packing visibility are settled.
        buildProductItems();
    }

    private void loadRatingDetail(String orderId) {
        // Finishing an unfinished previous request keeps an older response from being delivered
        // after a retry.
        if (detailRequest != null && !detailRequest.isFinish()) {
            detailRequest.finish();
        }
        detailRequest = new GetRatingDetailRequest();
        detailRequest.setOrderId(orderId);
        detailRequest.setRequestListener(detailListener);
        addRequestToQueue(detailRequest);
        // The loading state is shown after queuing; the listener replaces it with content, empty
        // or error.
        emptyView.showLoading();
    }


    void launchCamera(Activity context, int uploaderIndex, int viewIndex) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture writes to upload.jpg in the upload directory; the uploader then moves it to
        // a file of the slot's own. The request code carries type 1 plus the uploader and slot
        // indices.
        Uri uri = Uri.fromFile(new File(Consts.UPLOAD_DIR, "upload.jpg"));
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        PageNavigator.startActivityForResultSafely(context, it, ImageUploader.buildRequestCode(uploaderIndex, 1, viewIndex));
    }

    void showCameraPermissionRationale() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    void showCameraPermissionDenied() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    // Permission results are passed on with this activity so RatingPermissions can call back into
    // it.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        RatingPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    // Does nothing when products is null or empty, leaving every per-product list null.
    private void buildProductItems() {
        if (products != null && !products.isEmpty()) {
            // All five lists are filled in the same pass, so their sizes and indices match
            // products; getTitleEditText, collectRatings, isFormValid and state saving rely on
            // this.
            ratingBars = new ArrayList<>(products.size());
            commentEditTexts = new ArrayList<>(products.size());
            ratingTitleLayouts = new ArrayList<>(products.size());
            imageUploaders = new ArrayList<>(products.size());
            uploadImageTips = new ArrayList<>(products.size());

            for (int i = 0; i < products.size(); i++) {
                final RatingList.RatingProduct product = products.get(i);
                // The row is inflated against the container with attachToRoot false, so it gets
                // the container's layout params and is added explicitly at the end of the pass.
                View view = LayoutInflater.from(this).inflate(R.layout.item_rating_product_martshow, productsContainer, false);
                //商品图片
                CustomImageView productImage = (CustomImageView) view.findViewById(R.id.img_product);
                ImageLoader.with(this).load(product.img).applyDefaultOptions().into(productImage);
                //商品评级
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_rating);

                ratingDescription = (TextView) view.findViewById(R.id.rating_rating_description);
                // The tag links this bar to its own label for the shared listener.
                ratingBar.setTag(ratingDescription);
                ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
                ratingBars.add(ratingBar);

                RelativeLayout ratingTitleLayout = (RelativeLayout) view.findViewById(R.id.rl_rating_title);
                // The layout must be in the list before getTitleEditText(i), which bounds-checks
                // against the list size and would return null otherwise.
                ratingTitleLayouts.add(ratingTitleLayout);
                EditText titleEditText = getTitleEditText(i);
                // The activity title placeholder is set on every row whatever the switch state.
                if (titleEditText != null && activityBar != null && !TextUtils.isEmpty(activityBar.title_placeholder)) {
                    titleEditText.setHint(activityBar.title_placeholder);
                }
                if (titleEditText != null) {
                    // The title watcher caps the title at 16 characters.
                    titleEditText.addTextChangedListener(titleWatcher);
                }

                EditText et = (EditText) view.findViewById(R.id.et_rating);
                // Every comment edit refreshes the submit state.
                et.addTextChangedListener(commentWatcher);
                commentEditTexts.add(et);

                TextView uploadTipText = (TextView) view.findViewById(R.id.tv_uploadimage_tip);
                uploadImageTips.add(uploadTipText);

                // Each row gets five image slots; only slot 0 starts Ready, and setIndex(i) is the
                // uploader index later encoded into request codes.
                currentUploader = new ImageUploader();
                currentUploader.addImageView((UploadImageView) view.findViewById(R.id.uiv_image_0));
                currentUploader.addImageView((UploadImageView) view.findViewById(R.id.uiv_image_1));
                currentUploader.addImageView((UploadImageView) view.findViewById(R.id.uiv_image_2));
                currentUploader.addImageView((UploadImageView) view.findViewById(R.id.uiv_image_3));
                currentUploader.addImageView((UploadImageView) view.findViewById(R.id.uiv_image_4));
                currentUploader.getImageView(0).setState(UploadStatus.Ready);
                currentUploader.setIndex(i);
                currentUploader.setUploadListener(uploadListener);
                imageUploaders.add(currentUploader);
                productsContainer.addView(view);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled capture, is logged and dropped.
        if (resultCode != Activity.RESULT_OK) {
            Logger.warn("dev", "not ok activity result. requestCode:" + requestCode);
            return;
        }

        // A type 2 result goes to the image-check page with the same uploader and slot indices and
        // type 3, so its result comes back here for the same slot.
        if (ImageUploader.getRequestType(requestCode) == 2) {
            Intent intent = TradeRouter.imageCheckIntent(this);
            intent.putExtra("url_key_for_data", data.getDataString());
            PageNavigator.startActivityForResultWithSlide(this, intent,
                    ImageUploader.buildRequestCode(ImageUploader.getUploaderIndex(requestCode), 3, ImageUploader.getViewIndex(requestCode)));
        } else {
            // Other types go to the uploader at the decoded index; a slot index with no view
            // throws in debug builds and is ignored otherwise.
            if (imageUploaders != null) {
                if (imageUploaders.get(ImageUploader.getUploaderIndex(requestCode)).getImageView(ImageUploader.getViewIndex(requestCode)) == null) {
                    if (Logger.DEBUG) {
                        throw new RuntimeException("invalid request code");
                    }
                } else {
                    imageUploaders.get(ImageUploader.getUploaderIndex(requestCode)).handleActivityResult(requestCode, data);
                }
            }
        }
    }

    // Decides whether leaving should first ask: any product bar not exactly 5, any non-empty
    // comment, a seller or shipment rating above 0, or a packing choice while that section shows.
    // With all products at 5 stars, empty comments, seller and shipment at 0 and no packing choice
    // it returns false and back exits directly.
    private boolean hasUnsavedInput() {
        if (products != null) {
            final int size = products == null ? 0 : products.size();
            for (int i = 0; i < size; i++) {
                if (ratingBars != null && i < ratingBars.size() && (int) ratingBars.get(i).getRating() != 5) {
                    return true;
                }

                if (commentEditTexts != null && i < commentEditTexts.size()
                        && !TextUtils.isEmpty(commentEditTexts.get(i).getText().toString())) {
                    return true;
                }
            }

            if ((int) sellerRatingBar.getRating() > 0) {
                return true;
            }

            if ((int) shipmentRatingBar.getRating() > 0) {
                return true;
            }

            if (packLayout.getVisibility() == View.VISIBLE && packRadioGroup.getCheckedRadioButtonId() > -1) {
                return true;
            }
        }
        return false;
    }

    // Follows the checks of submitRating without any feedback; for example a four-character
    // comment such as "good" makes the form invalid.
    private boolean isFormValid() {
        final int size = products == null ? 0 : products.size();

        for (int i = 0; i < size; i++) {
            if ((int) ratingBars.get(i).getRating() == 0) {
                return false;
            }
            // Comments shorter than five characters count as invalid, the same limit
            // collectRatings uses.
            if (TextUtils.isEmpty(commentEditTexts.get(i).getText().toString()) || commentEditTexts.get(i).getText().length() < 5) {
                return false;
            }
        }

        if ((int) sellerRatingBar.getRating() == 0) {
            return false;
        }

        if ((int) shipmentRatingBar.getRating() == 0) {
            return false;
        }

        if (packLayout.getVisibility() == View.VISIBLE && packRadioGroup.getCheckedRadioButtonId() == -1) {
            return false;
        }

        return true;
    }

    // Only the selected state changes, which affects the button's look and not whether it can be
    // clicked.
    private void refreshSubmitState() {
        boolean canSubmit = isFormValid();
        if (canSubmit) {
            submitButton.setSelected(true);
        } else {
            submitButton.setSelected(false);
        }
    }

    // Index 0 is empty so an unset bar shows no label; indices 1–5 match star counts.
    String[] ratingLabels = new String[]{"", "非常差", "差", "一般", "好", "非常好"};

    // The negative button leaves without rating; the positive one tries submitRating, which may
    // stop with a toast and leave the user on the form.
    private void showExitDialog() {
        HBAlertDialog.AlertDialogBuilder dialog = new HBAlertDialog.AlertDialogBuilder(this);
        dialog.setTitle(R.string.dialog_title_notice);
        dialog.setTitleTextColor(Color.parseColor("#3d3d3d"));
        dialog.setMessage(R.string.dialog_message_no_rating);
        dialog.setMessageTextColor(Color.parseColor("#3d3d3d"));
        dialog.setPositiveButtonTextColor(Color.parseColor("#ff4965"));
        dialog.setNegativeButtonTextColor(Color.parseColor("#ff4965"));
        dialog.setNegativeButton(R.string.rating_next, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setPositiveButton(R.string.go_to_rating, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitRating();
            }
        });
        dialog.show();
    }

    /**
     * 滚动到指定view的位置
     */
    private void scrollToView(final View view) {
        // The view must sit inside scrollView, since the loop climbs parents until it reaches it.
        int scrollY = scrollView.getScrollY();
        int scrollBottom = scrollY + scrollView.getHeight();
        int viewTop = 0;

        View childOfScrollInnerContainer = view;
        // Summing getTop up the parent chain gives the view's offset inside the scroll content;
        // tops of 40 and 300 give viewTop 340.
        while (childOfScrollInnerContainer != scrollView) {
            viewTop += childOfScrollInnerContainer.getTop();
            childOfScrollInnerContainer = (View) childOfScrollInnerContainer.getParent();
        }

        //view不可见时需要滚动
        if (viewTop < scrollY || viewTop + view.getHeight() > scrollBottom) {
            // Scrolls only when the view sticks out of the visible window; with scrollY 0 and
            // height 800, a viewTop of 900 scrolls to 900.
            scrollView.smoothScrollTo(0, viewTop);
        }
    }

    // Returns null at the first product that fails, after shaking the field, toasting and
    // scrolling to it; otherwise it returns a map keyed by each product's oiid.
    private Map<String, AddRatingRequest.ItemRate> collectRatings() {
        if (products == null)
            return null;

        Map<String, AddRatingRequest.ItemRate> map = new HashMap<>();
        itemRates = new ArrayList<>();
        boolean _allStarsAboveTwo = true;

        for (int i = 0; i < products.size(); i++) {
            // An unrated product stops collection before its comment is checked.
            if ((int) ratingBars.get(i).getRating() == 0) {
                ratingBars.get(i).startAnimation(
                        AnimationUtils.loadAnimation(RatingActivity.this, R.anim.aftersale_shake));
                ToastUtils.showRes(R.string.toast_no_rating);
                scrollToView(ratingBars.get(i));
                return null;
            }
            // Empty and too-short comments get different toasts.
            if (TextUtils.isEmpty(commentEditTexts.get(i).getText().toString())) {
                commentEditTexts.get(i).startAnimation(
                        AnimationUtils.loadAnimation(RatingActivity.this, R.anim.aftersale_shake));
                ToastUtils.showRes(R.string.toast_no_comment);
                scrollToView(commentEditTexts.get(i));
                return null;
            }

            if (commentEditTexts.get(i).getText().length() < 5) {
                commentEditTexts.get(i).startAnimation(
                        AnimationUtils.loadAnimation(RatingActivity.this, R.anim.aftersale_shake));
                ToastUtils.showRes(R.string.toast_text_not_enough_mart);
                scrollToView(commentEditTexts.get(i));
                return null;
            }
            AddRatingRequest.ItemRate itemRate = new AddRatingRequest.ItemRate();
            itemRate.star = (int) ratingBars.get(i).getRating();
            itemRate.comment = commentEditTexts.get(i).getText().toString();
            // Images come from the uploader at the same index as the product.
            itemRate.imgs = AddRatingRequest.buildImgs(imageUploaders.get(i).getImages());
            EditText editText = getTitleEditText(i);
            // The title is set only when the row has a title box; otherwise it stays unset.
            if (editText != null) {
                itemRate.title = editText.getText().toString();
            }
            // Two products sharing an oiid leave one map entry, the later one.
            map.put(products.get(i).oiid, itemRate);
            itemRates.add(i, itemRate);

            // Any product at two stars or fewer clears the flag; ratings of 5 and 2 leave
            // allStarsAboveTwo false.
            if ((int) ratingBars.get(i).getRating() <= 2) {
                _allStarsAboveTwo = false;
            }
        }
        allStarsAboveTwo = _allStarsAboveTwo;
        return map;
    }

    // 获取标题编辑框
    private EditText getTitleEditText(int index) {
        // ratingTitleLayouts must already exist; out-of-range indices return null instead of
        // throwing.
        if (index < 0 || index >= ratingTitleLayouts.size()) {
            return null;
        }
        RelativeLayout relativeLayout = ratingTitleLayouts.get(index);
        return (EditText) relativeLayout.findViewById(R.id.et_rating_title);
    }

    // 设置标题框可见性
    private void setTitleVisible(boolean show) {
        // Titles show or hide for every row together.
        if (ratingTitleLayouts != null && ratingTitleLayouts.size() > 0) {
            for (RelativeLayout layout : ratingTitleLayouts) {
                layout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    private TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            refreshSubmitState();
        }
    };

    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text over 16 characters is cut back to 16; the delete triggers this watcher again,
            // and at length 16 it stops, so a pasted 20-character title keeps its first 16.
            if (s.length() > 16) {
                s.delete(16, s.length());
                ToastUtils.show("最多输入16个字");
            }
        }
    };

    // Camera requests from any row go through RatingPermissions with that row's uploader index and
    // slot index.
    private ImageUploader.UploadListener uploadListener = new ImageUploader.UploadListener() {

        @Override
        public void onCameraRequested(Activity context, int uploderIndex, int index) {
            RatingPermissions.startWithCamera(RatingActivity.this, context, uploderIndex, index);
        }

    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("dev", "onSaveInstanceState");
        // Each uploader's images are saved under "image_" plus its index, matching the keys used
        // on restore.
        if (imageUploaders != null) {
            for (int i = 0; i < imageUploaders.size(); i++) {
                ImageUploader uploader = imageUploaders.get(i);
                outState.putParcelableArrayList("image_" + i, uploader.saveImages());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring happens only if imageUploaders already exists; the lists are built only after
        // the detail response.
        if (imageUploaders != null) {
            Logger.debug("dev", "onRestoreInstanceState,size=" + imageUploaders.size());
            for (int i = 0; i < imageUploaders.size(); i++) {
                ImageUploader uploader = imageUploaders.get(i);
                uploader.restoreImages(savedInstanceState.getParcelableArrayList("image_" + i));
            }
        }
    }

    private void submitRating() {
        // Product checks come first, then seller, shipment and packing, so the first missing item
        // is the one flagged.
        final Map<String, AddRatingRequest.ItemRate> ratings = collectRatings();
        // An empty map, meaning no products, returns without any message.
        if (ratings == null || ratings.isEmpty()) {
            return;
        }
        if ((int) sellerRatingBar.getRating() == 0) {
            sellerRatingBar.startAnimation(
                    AnimationUtils.loadAnimation(RatingActivity.this, R.anim.aftersale_shake));
            scrollToView(sellerRatingBar);
            ToastUtils.showRes(R.string.toast_no_rating_seller);
            return;
        }
        if ((int) shipmentRatingBar.getRating() == 0) {
            shipmentRatingBar.startAnimation(
                    AnimationUtils.loadAnimation(RatingActivity.this, R.anim.aftersale_shake));
            scrollToView(shipmentRatingBar);
            ToastUtils.showRes(R.string.toast_no_rating_shipment);
            return;
        }
        if (packLayout.getVisibility() == View.VISIBLE && packRadioGroup.getCheckedRadioButtonId() == -1) {
            packRadioGroup.startAnimation(
                    AnimationUtils.loadAnimation(RatingActivity.this, R.anim.aftersale_shake));
            scrollToView(packRadioGroup);
            ToastUtils.showRes(R.string.toast_no_pack_selected);
            return;
        }

        // A new request is built only when none exists or the last one has finished, so repeated
        // taps during a submit send nothing more.
        if (addRatingRequest == null || addRatingRequest.isFinished) {
            addRatingRequest = new AddRatingRequest();
            addRatingRequest.setOrderId(orderId);
            // With the packing section hidden nothing is checked, so the flag is sent as false.
            addRatingRequest.setPackSatisfied(packRadioGroup.getCheckedRadioButtonId() == R.id.rb_pack_yes);
            addRatingRequest.setSellerStar((int) sellerRatingBar.getRating());
            addRatingRequest.setShipmentStar((int) shipmentRatingBar.getRating());
            addRatingRequest.setItemRates(ratings);
            // The activity type is sent only while the switch is on and the detail supplied one.
            if (activitySwitch != null && activitySwitch.isChecked() && activityBar != null && !TextUtils.isEmpty(activityBar.activity_type)) {
                addRatingRequest.setActivityType(activityBar.activity_type);
            }
            addRatingRequest.setRequestListener(ratingListener);
            addRequestToQueue(addRatingRequest);

            // The listener's onComplete dismisses this dialog.
            showLoadingDialog("正在加载...");
            analyse("订单评价_发布点击");

            Map<String, String> map = new HashMap<>();
            map.put("order_id", orderId);
            if (activitySwitch != null && activitySwitch.isChecked() && activityBar != null && !TextUtils.isEmpty(activityBar.activity_type)) {
                map.put("activity_type", activityBar.activity_type);
            }
            // The same activity_type condition as the request decides whether analytics gets it.
            AnalyseManager.getInstance().onClick(null, "评价页_提交评价点击", map);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks before leaving only when hasUnsavedInput finds something entered.
        if (hasUnsavedInput()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each uploader is released when the screen is destroyed, before EventBus unregisters this
        // activity.
        if (imageUploaders != null) {
            for (ImageUploader uploader : imageUploaders) {
                uploader.release();
            }
        }
        EventBus.getDefault().unregister(this);
    }

    // Item ids 1 and 2 added here are the ids onTopBarSelected switches on.
    public void setupTopBar(SimpleTopBar topBar) {
        topBar.resetItems();
        topBar.setMiddleTextViewVisible(true);
        topBar.setLeftViewVisible(true);
        topBar.setMiddleTuanLayoutVisible(false);
        topBar.setBackgroundResource(R.color.white);
        topBar.setTitleColorResource(R.color.text_main_33);
        if (!TextUtils.isEmpty(optText)) {
            topBar.setMiddleText(optText);
        } else {
            topBar.setMiddleText("评价有奖");
        }
        topBar.addLeftItem(1, R.drawable.ic_actbar_back, 0, R.drawable.mypage_btn_pressed);
        topBar.addRightItem(2, R.drawable.ic_c2c_actbar_more, 0, R.drawable.mypage_btn_pressed);
    }

    @Override
    public void onTopBarSelected(View topBarItem) {
        switch (topBarItem.getId()) {
            case 1:
                // The back item uses the same unsaved-input check as the system back button, but
                // finishes directly instead of calling super.
                if (hasUnsavedInput()) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case 2:
                // The more item toggles the popup: a showing menu is dismissed, otherwise it is
                // built or reused and shown.
                if (moreMenuWindow != null && moreMenuWindow.isShowing()) {
                    moreMenuWindow.dismiss();
                } else {
                    popMoreMenu(topBarItem);
                }
                break;
            default:
                break;
        }
    }
}
