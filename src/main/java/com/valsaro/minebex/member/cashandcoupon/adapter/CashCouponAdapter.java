/*
 * Builds a RecyclerView list of coupons in which every row is a CashCouponItem whose mType picks
 * the row kind: 0 header, 1 and 3 coupon cards, 2 group-buy cards, 4 and 5 section labels, 6 an
 * expanded description block and 7 a loading, empty or error state. The constructor appends a
 * "fetching" state row, and clear() resets the data to a single header row that later pages extend
 * through addItems. When type is -1, addItems inserts label rows where coupon status rises. Clicks
 * on cards and on the empty state open the item's target through AdsNavigator, and clicks on the
 * header and the error retry call back into the presenter.
 */
package com.valsaro.minebex.member.cashandcoupon.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.frame.adapter.LoadMoreRecyclerAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.cashandcoupon.CashCouponPresenter;
import com.valsaro.minebex.member.cashandcoupon.model.CashCouponItem;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.EmptyView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashCouponAdapter extends LoadMoreRecyclerAdapter<CashCouponItem> {

    /**
     * List mode set by the caller. The value -1 turns on status label insertion in addItems, and
     * the empty-state click reports it plus one to analytics.
     */
    private int type = -2;
    /**
     * Receives header clicks (showDialog) and error retries (loadCoupons). It must be set before
     * either can be clicked.
     */
    private CashCouponPresenter listener;
    /**
     * Texts and navigation target shown by the "no_data" state row. They are filled by
     * setEmptyState and read when that row binds or is clicked.
     */
    private String emptyTitle = "";
    private String emptyDesc = "";
    private String emptyTarget = "";
    /**
     * Shared rotations for the description arrow. They are created once in initAnimations and
     * reused for every row.
     */
    private RotateAnimation collapseAnimation;
    private RotateAnimation expandAnimation;

    private Activity activity;
    private boolean enabled = true;

    public CashCouponAdapter(Activity activity, List<CashCouponItem> couponItems) {
        super(activity, couponItems);
        this.activity = activity;
        // The data starts with a "fetching" row, so the list shows a loader before the first page
        // arrives. This call also builds the arrow animations.
        showLoadingFooter();
    }

    private void showLoadingFooter() {
        addStateItem("fetching");
        notifyDataSetChanged();
        // The animations must exist before any arrow can be tapped, so they are created during
        // construction.
        initAnimations();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(CashCouponPresenter listener) {
        this.listener = listener;
    }

    /**
     * Types 1 and 3 share the coupon card layout, and 4 and 5 share the label layout. Any type
     * outside 0–7 returns a null holder. Layouts are inflated without a parent.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new HeaderHolder(LayoutInflater.from(activity).inflate(R.layout.member_cash_coupon_header, null));
                break;
            case 1:
                holder = new CashCouponHolder(LayoutInflater.from(activity).inflate(R.layout.member_item_cash_coupon, null));
                break;
            case 2:
                holder = new PintuanHolder(LayoutInflater.from(activity).inflate(R.layout.member_item_pintuan_coupon, null));
                break;
            case 3:
                holder = new CashCouponHolder(LayoutInflater.from(activity).inflate(R.layout.member_item_cash_coupon, null));
                break;
            case 4:
                holder = new LabelHolder(LayoutInflater.from(activity).inflate(R.layout.member_coupon_label_text, null));
                break;
            case 5:
                holder = new LabelHolder(LayoutInflater.from(activity).inflate(R.layout.member_coupon_label_text, null));
                break;
            case 6:
                holder = new DescHolder(LayoutInflater.from(activity).inflate(R.layout.member_item_cash_coupon_desc, null));
                break;
            case 7:
                holder = new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.member_coupon_empty_view, null));
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Dispatches on the same mType as onCreateViewHolder, so each cast matches the holder built
     * for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                bindHeader((HeaderHolder) viewHolder);
                break;
            case 1:
                bindCashCoupon(position, (CashCouponHolder) viewHolder, itemViewType);
                break;
            case 2:
                bindPintuanCoupon(position, (PintuanHolder) viewHolder);
                break;
            case 3:
                bindCashCoupon(position, (CashCouponHolder) viewHolder, itemViewType);
                break;
            case 4:
            case 5:
                bindLabel((LabelHolder) viewHolder, itemViewType);
                break;
            case 6:
                bindDesc((DescHolder) viewHolder, position);
                break;
            case 7:
                bindEmpty((EmptyHolder) viewHolder, position);
                break;
            default:
                break;
        }
    }

    /**
     * The row kind is stored on the data item itself, so inserting label, description or state
     * items is enough to change what is drawn.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).mType;
    }

    @Override
    public int getItemCount2() {
        return mData.size();
    }

    /**
     * Appends a page of items. When type is -1 it walks the page and inserts a label item before
     * the first item whose mStatus exceeds every earlier one: type 4 for status 1 and type 5 for
     * status 2. The incoming list is modified in place, so it must support add. For example,
     * statuses [0,0,1,1,2] become [0,0,L4,1,1,L5,2]. Nothing is notified here, so the caller must
     * refresh the view.
     */
    public void addItems(List<CashCouponItem> items) {
        if (items == null || items.isEmpty()) {

            return;
        }
        if (-1 == type) {
            int status = 0;
            int c = items.size();
            for (int i = 0; i < c; i++) {
                // The labels follow the status ordering of the page. If a status-2 item comes
                // before any status-1 item, only the type-5 label appears, because a later 1 is no
                // longer greater than 2.
                if (items.get(i).mStatus > status) {
                    status = items.get(i).mStatus;
                    if (1 == items.get(i).mStatus) {
                        CashCouponItem labelItem = new CashCouponItem();
                        labelItem.mType = 4;
                        items.add(i, labelItem);
                    } else if (2 == items.get(i).mStatus) {
                        CashCouponItem labelItem = new CashCouponItem();
                        labelItem.mType = 5;
                        items.add(i, labelItem);
                    }
                    // After an insert, the original item has moved to i+1. Advancing i skips past
                    // it, and growing c keeps the loop over the now longer list.
                    i++;
                    c++;
                }
            }
        }
        mData.addAll(items);
    }

    /**
     * Ensures a cleared list still starts with the header at index 0, which bindHeader relies on.
     */
    @Override
    public void clear() {
        super.clear();
        addHeaderItem();
    }

    /**
     * Appends the type-0 header item.
     */
    public void addHeaderItem() {
        CashCouponItem tmp = new CashCouponItem();
        tmp.mType = 0;
        mData.add(tmp);
    }

    /**
     * Stores the texts for the empty state and appends a "no_data" state row. There is no notify
     * call, so the caller must refresh the list.
     */
    public void setEmptyState(String title, String desc, String target) {
        this.emptyTitle = title;
        this.emptyDesc = desc;
        this.emptyTarget = target;
        addStateItem("no_data");
    }

    /**
     * The title acts as a tag that bindEmpty matches against "no_data", "error" or "fetching". Any
     * other title shows nothing in the empty view.
     */
    public void addStateItem(String title) {
        CashCouponItem tmp = new CashCouponItem();
        tmp.mTitle = title;
        tmp.mType = 7;
        mData.add(tmp);
    }

    /**
     * Styles a coupon card by status: 0 is normal, 1 is used and 2 is expired. The view type picks
     * between the two icon sets. Only type 1 shows mTitle in mjView and the description arrow,
     * while type 3 shows mTitle and mSubTitle in the title and subtitle views.
     */
    private void bindCashCoupon(int pos, CashCouponHolder holder, int type) {
        final CashCouponItem item = mData.get(pos);
        if (0 == item.mStatus) {
            if (1 == type) {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.text_main_33));
                holder.typeImage.setImageResource(R.drawable.member_coupon_img_quan);
                holder.container.setBackgroundColor(activity.getResources().getColor(R.color.member_bg_f7_10));
            } else {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.text_main_33));
                holder.container.setBackgroundColor(activity.getResources().getColor(R.color.member_bg_fd_10));
                holder.typeImage.setImageResource(R.drawable.member_coupon_img_hongbao);
            }
            holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.member_text_4a));
            holder.statusImage.setVisibility(View.INVISIBLE);
        } else if (1 == item.mStatus) {
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.member_text_flash_bg));
            holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.member_text_flash_bg));
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.member_coupon_img_quan_used);
            holder.container.setBackgroundColor(activity.getResources().getColor(R.color.member_bg_ce_10));
            if (1 == type) {
                holder.typeImage.setImageResource(R.drawable.member_coupon_img_quan_gray);
            } else {
                holder.typeImage.setImageResource(R.drawable.member_coupon_img_hongbao_gray);
            }
        } else if (2 == item.mStatus) {
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.member_text_flash_bg));
            holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.member_text_flash_bg));
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.member_coupon_img_guoqi);
            holder.container.setBackgroundColor(activity.getResources().getColor(R.color.member_bg_ce_10));
            if (1 == type) {
                holder.typeImage.setImageResource(R.drawable.member_coupon_img_quan_gray);
            } else {
                holder.typeImage.setImageResource(R.drawable.member_coupon_img_hongbao_gray);
            }
        }

        // The arrow is hidden first because holders are recycled, and it is shown again only when
        // this item has descriptions.
        holder.arrowImage.setVisibility(View.GONE);
        if (1 == type) {
            holder.mjView.setText(item.mTitle);
            holder.titleView.setText(item.mSubTitle);
            final List<String> couponDescs = item.mCouponDescs;
            if (couponDescs == null || couponDescs.isEmpty()) {
                holder.subtitleView.setText("");
            } else {
                holder.subtitleView.setText("指定适用范围");
                holder.arrowImage.setVisibility(View.VISIBLE);
                // isSpread lives on the item, so a rebind after scrolling restores the matching
                // arrow direction.
                if (item.isSpread) {
                    holder.arrowImage.setImageResource(R.drawable.member_default_arrow_up);
                } else {
                    holder.arrowImage.setImageResource(R.drawable.member_default_arrow_down);
                }
                holder.arrowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is looked up at click time rather than captured at bind
                        // time, because expanding other cards shifts the indices.
                        int postion = mData.indexOf(item);
                        if (item.isSpread) {
                            // Collapsing assumes the type-6 description row sits directly below
                            // this card, which the expand branch guarantees.
                            mData.remove(postion + 1);
                            animateCollapse(v);
                            notifyItemRemoved(postion + 1);
                            item.isSpread = false;
                        } else {
                            CashCouponItem tmp = new CashCouponItem();
                            tmp.mType = 6;
                            tmp.mCouponDescs = couponDescs;
                            // Expanding inserts a type-6 row that carries the same description
                            // list, right after the card.
                            mData.add(postion + 1, tmp);
                            animateExpand(v);
                            notifyItemInserted(postion + 1);
                            item.isSpread = true;
                        }
                    }
                });
            }
        } else {
            holder.mjView.setText("");
            holder.subtitleView.setText(item.mSubTitle);
            holder.titleView.setText(item.mTitle);
        }

        // Integer division drops the remainder, so an mDenominations of 1050 shows "10".
        holder.priceView.setText(String.valueOf(item.mDenominations / 100));
        holder.timeView.setText("有效期：" + DensityUtils.formatDate(item.mStartTime) + "-" + DensityUtils.formatDate(item.mEndTime));
        // The whole card opens mTarget through an Ads wrapper. An empty target makes the click do
        // nothing.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(item.mTarget)) {
                    Ads ads = new Ads();
                    ads.target = item.mTarget;
                    AdsNavigator.navigate(ads, activity);
                }
            }
        });
    }

    /**
     * Styles a group-buy card by status the same way as coupon cards but without type-specific
     * icons. It formats its dates with formatTime instead of formatDate and loads mIcon into the
     * product image.
     */
    private void bindPintuanCoupon(int pos, PintuanHolder holder) {
        final CashCouponItem item = mData.get(pos);
        if (0 == item.mStatus) {
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.member_pintuan_coupon_unused_text));
            holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.text_main_33));
            holder.statusImage.setVisibility(View.INVISIBLE);
            holder.root.setBackgroundColor(activity.getResources().getColor(R.color.member_bg_f7_10));
        } else if (1 == item.mStatus) {
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.member_text_flash_bg));
            holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.member_text_flash_bg));
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.member_coupon_img_quan_used);
            holder.root.setBackgroundColor(activity.getResources().getColor(R.color.member_bg_ce_10));
        } else if (2 == item.mStatus) {
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.member_text_flash_bg));
            holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.member_text_flash_bg));
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.member_coupon_img_guoqi);
            holder.root.setBackgroundColor(activity.getResources().getColor(R.color.member_bg_ce_10));
        }
        holder.titleView.setText(item.mTitle);
        holder.subtitleView.setText(item.mSubTitle);
        holder.timeView.setText("有效期：" + DensityUtils.formatTime(item.mStartTime) + "-" + DensityUtils.formatTime(item.mEndTime));
        ImageLoader.with(activity).load(item.mIcon).into(holder.productImage);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(item.mTarget)) {
                    Ads ads = new Ads();
                    ads.target = item.mTarget;
                    AdsNavigator.navigate(ads, activity);
                }
            }
        });
    }

    /**
     * Type 4 labels the used section and type 5 the expired section, matching the labels inserted
     * by addItems.
     */
    private void bindLabel(LabelHolder holder, int type) {
        if (4 == type) {
            holder.titleView.setText("已使用的券");
        } else {
            holder.titleView.setText("已过期的券");
        }
    }

    /**
     * The header turns the base background color when the row right after it is a state row (for
     * example, header followed by "no_data"), so it blends with the empty view. Otherwise it is
     * white.
     */
    private void bindHeader(HeaderHolder holder) {
        if (mData.size() > 1 && mData.get(1).mType == 7) {
            holder.rootView.setBackgroundColor(activity.getResources().getColor(R.color.bg_base));
        } else {
            holder.rootView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
    }

    /**
     * Chooses the empty view mode from the state row's tag. The "no_data" button logs an analytics
     * click with type + 1 and then navigates to emptyTarget. The "error" view retries through the
     * presenter.
     */
    private void bindEmpty(EmptyHolder holder, int pos) {
        final CashCouponItem item = mData.get(pos);
        if (TextUtils.equals(item.mTitle, "no_data")) {
            holder.emptyView.showEmpty(-6, null, emptyTitle, emptyDesc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("type", type + 1);
                    AnalyseManager.getInstance().onClick("空白页按钮-点击", map);
                    Ads ad = new Ads();
                    ad.target = emptyTarget;
                    AdsNavigator.navigate(ad, mContext);
                }
            });
        } else if (TextUtils.equals(item.mTitle, "error")) {
            holder.emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.loadCoupons();
                }
            });
        } else if (TextUtils.equals(item.mTitle, "fetching")) {
            holder.emptyView.showLoading();
        }
    }

    /**
     * 逐行显示展开后的优惠券描述
     */
    private void bindDesc(DescHolder holder, int pos) {
        // A row with no descriptions keeps whatever its container already held.
        List<String> couponDescs = mData.get(pos).mCouponDescs;
        if (couponDescs == null || couponDescs.isEmpty()) {
            return;
        }

        // Earlier children are cleared because a recycled holder may still show another coupon's
        // lines.
        holder.container.removeAllViews();
        int len = couponDescs.size();
        for (int i = 0; i < len; i++) {
            TextView tvDesc = new TextView(activity);
            tvDesc.setTextColor(activity.getResources().getColor(R.color.member_text_4a));
            tvDesc.setTextSize(10);
            tvDesc.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvDesc.setPadding(DensityUtils.dip2px(activity, 12), DensityUtils.dip2px(activity, 2), DensityUtils.dip2px(activity, 12), 0);
            tvDesc.setText(couponDescs.get(i));
            holder.container.addView(tvDesc);
        }

    }

    /**
     * The expand and collapse rotations keep their end angle, so the arrow stays turned after the
     * row is inserted.
     */
    private void animateExpand(View view) {
        view.startAnimation(expandAnimation);
    }

    private void animateCollapse(View view) {
        view.startAnimation(collapseAnimation);
    }

    /**
     * Both rotations pivot on the arrow's center and last 300 ms. Expand turns from 0° to -180°,
     * and collapse turns back from -180° to 0°.
     */
    private void initAnimations() {
        collapseAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setDuration(300);
        collapseAnimation.setFillAfter(true);
        expandAnimation.setDuration(300);
        expandAnimation.setFillAfter(true);
    }

    /**
     * Holds the views of a coupon card, used for both view types 1 and 3.
     */
    class CashCouponHolder extends RecyclerView.ViewHolder {

        public View root;
        public View container;
        public TextView titleView;
        public TextView subtitleView;
        public TextView mjView;
        public TextView timeView;
        public TextView priceView;
        public ImageView statusImage;
        public ImageView typeImage;
        public ImageView arrowImage;

        public CashCouponHolder(View view) {
            super(view);
            root = view.findViewById(R.id.lv_item_brand_coupon);
            container = view.findViewById(R.id.rl_container);
            titleView = (TextView) view.findViewById(R.id.tv_coupon_title);
            subtitleView = (TextView) view.findViewById(R.id.tv_coupon_subtitle);
            timeView = (TextView) view.findViewById(R.id.tv_brand_coupon_time);
            priceView = (TextView) view.findViewById(R.id.tv_brand_coupon_price);
            statusImage = (ImageView) view.findViewById(R.id.iv_coupon_status);
            typeImage = (ImageView) view.findViewById(R.id.iv_coupon_type);
            mjView = (TextView) view.findViewById(R.id.tv_brand_coupon_mj);
            arrowImage = (ImageView) view.findViewById(R.id.iv_coupon_desc_arrow);
        }
    }

    /**
     * Holds the views of a group-buy card. Its binding fills the title, subtitle, time, product
     * image and status stamp.
     */
    class PintuanHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView titleView;
        public TextView subtitleView;
        public TextView timeView;
        public TextView couponView;
        public ImageView productImage;
        public ImageView statusImage;

        public PintuanHolder(View view) {
            super(view);
            root = view.findViewById(R.id.lv_item_brand_coupon);
            titleView = (TextView) view.findViewById(R.id.tv_coupon_title);
            subtitleView = (TextView) view.findViewById(R.id.tv_coupon_subtitle);
            timeView = (TextView) view.findViewById(R.id.tv_brand_coupon_time);
            couponView = (TextView) view.findViewById(R.id.tv_coupon);
            productImage = (ImageView) view.findViewById(R.id.iv_product_image);
            statusImage = (ImageView) view.findViewById(R.id.iv_coupon_status);
        }
    }

    /**
     * Shared by both section label types. The bound text alone tells them apart.
     */
    class LabelHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public LabelHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * The header click is wired once at creation and reads listener at click time, so setListener
     * may be called after the holder is built.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        public View headerLayout;
        public View rootView;

        public HeaderHolder(View view) {
            super(view);
            headerLayout = view.findViewById(R.id.rl_cash_header);
            rootView = view.findViewById(R.id.root_view);
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showDialog();
                }
            });
        }
    }

    /**
     * Sizes the empty view to the screen height minus 150 dp. For example, if 150 dp converts to
     * 450 px on a 1920 px screen, the view is 1470 px tall and fills most of the list.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyView emptyView;

        public EmptyHolder(View view) {
            super(view);
            emptyView = (EmptyView) view.findViewById(R.id.ev_empty);
            int height = DensityUtils.getScreenHeight(activity) - DensityUtils.dip2px(activity, 150);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            emptyView.setLayoutParams(params);
        }
    }

    /**
     * Holds the container that bindDesc fills with one TextView per description line.
     */
    class DescHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public DescHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll_coupon_desc);
        }
    }

}
