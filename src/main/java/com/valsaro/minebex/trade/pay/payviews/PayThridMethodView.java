/*
 * Builds the list of third-party payment options, one inflated row per configured method name.
 * `initPayMethods` takes the configured names, filters them, reorders them around the saved and
 * default choice, and fixes the current payment code. It then inflates either the first three rows
 * plus a "more" row or every row. Each row's radio button carries its numeric code as a tag, and
 * the shared group listener copies that tag into `payType`. The optional installment row reads
 * `payType`, `termNum` and `termTips`, which the setters and that listener keep current.
 */
package com.valsaro.minebex.trade.pay.payviews;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.model.SelectInstallment;
import com.valsaro.minebex.trade.model.BankType;
import com.valsaro.minebex.utils.ConfigUtils;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.RadioButtonGroup;
import com.valsaro.minebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PayThridMethodView extends LinearLayout {

    /**
     * Numeric code of the chosen method, from `getPayTypeCode`; 0 means nothing is chosen yet, and
     * it stays 0 when the config returns no usable methods.
     */
    private int payType = 0;
    /**
     * Holds every row's radio button so that checking one row updates the selection; it is cleared
     * before each rebuild so that buttons from removed rows do not linger.
     */
    private RadioButtonGroup radioGroup = new RadioButtonGroup();
    /**
     * Bank chosen for the bank-card row; it is kept here so that a row inflated later can show it,
     * and null means no bank has been picked.
     */
    private BankType bankType;
    /**
     * Set only once the bank-card row has been inflated, so `setBankType` must tolerate both of
     * these fields being null.
     */
    private TextView bankNameView;
    private Button changeBankButton;
    private BankSelectListener bankSelectListener;

    /**
     * Installment term count that is passed to `TermSelectListener`; it is reset to 0 when a null
     * installment is set.
     */
    private int termNum;
    /**
     * HTML text shown in the installment row while code 11 is the selected method.
     */
    private String termTips;
    private TextView fenqiPromotionView;
    private TextView fenqiModifyView;
    private SelectInstallment selectInstallment;
    private TermSelectListener termSelectListener;
    private BeiDaiSelectListener beiDaiSelectListener;

    /**
     * Last inflated installment row; each call to `addFenqiView` replaces it.
     */
    private View fenqiView;

    public PayThridMethodView(Context context) {
        super(context);
    }

    public PayThridMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayThridMethodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the code of the current selection, e.g. 3 after the second-listed row of a
     * ["alipay","weixin"] list is checked.
     */
    public int getThridPayType() {
        return payType;
    }

    /**
     * Rebuilds the selection state from the config list; `tryDefault` true gives the collapsed
     * list with default ordering, and false shows every method in config order.
     */
    public void initPayMethods(BankType bankType, boolean tryDefault) {

        // Clearing before re-adding the listener keeps one listener per build rather than one per
        // call.
        radioGroup.clear();
        radioGroup.add(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every button put in the group must carry an Integer tag, because this cast runs
                // on whichever button is reported; each add*View method tags its button with its
                // method code.
                payType = (Integer) buttonView.getTag();
                updateFenqiView();
            }
        });

        // The calls below change this list in place (removals and reordering), and the "more" row
        // later reuses the same list reference.
        List<String> payMethods = ConfigManager.getInstance().getPayMethods();
        if (payMethods != null) {
            setBankType(bankType);
            removeHuabei(payMethods);
            // Run before the default ordering, so a saved code survives only if its method is
            // still offered; otherwise `payType` drops to 0.
            resolveSelectedType(payMethods);

            if (tryDefault) {
                applyDefaultPayMethod(payMethods);
            }

            // Fallback when neither a saved nor a default choice applies: the first entry after
            // reordering wins, e.g. ["weixin","tenpay"] gives code 3.
            if (payType == 0 && payMethods.size() > 0) {
                payType = getPayTypeCode(payMethods.get(0));
            }

            final int DEFAULT_SHOW_COUNT = 3;

            // Captured before the rows exist, so each add*View can pre-check its own button when
            // its code matches.
            int selectedType = payType;

            if (tryDefault) {

                removeApplePay(payMethods);
                removeHuabei(payMethods);

                // With five methods and a count of 3, only rows 0 to 2 are inflated here, and the
                // "more" row below expands the rest on tap.
                addPayMethodViews(payMethods, this, selectedType, DEFAULT_SHOW_COUNT);
                if (payMethods.size() > DEFAULT_SHOW_COUNT) {
                    addMoreView(this, payMethods);
                }
            } else {
                removeHuabei(payMethods);

                addAllPayMethodViews(payMethods, this, selectedType);
            }
        }
    }

    /**
     * 去除ApplePay
     */
    private List<String> removeApplePay(List<String> payMethods) {
        // Removes only the first matching entry; the list is returned so that callers could chain
        // it.
        if (payMethods != null && !payMethods.isEmpty() && payMethods.contains("applepay")) {
            payMethods.remove("applepay");
        }

        return payMethods;
    }

    /**
     * 不支持花呗或未安装支付宝时去除花呗
     */
    private List<String> removeHuabei(List<String> payMethods) {
        // Huabei entries are dropped unless the config allows them and the client app is present;
        // the iterator removes every duplicate without skipping any element.
        if (payMethods != null && !payMethods.isEmpty() && !(ConfigUtils.isHuabeiSupported() && isAlipayInstalled())) {
            Iterator<String> ite = payMethods.iterator();
            while (ite.hasNext()) {
                if (TextUtils.equals(ite.next(), "huabei")) {
                    ite.remove();
                }
            }
        }

        return payMethods;
    }

    //判断是否安装了支付宝客户端
    private boolean isAlipayInstalled() {
        // Scans every installed package with no early exit; the result is true if any package name
        // matches, ignoring case.
        List<PackageInfo> packages = MinebexApp.getApplication().getPackageManager().getInstalledPackages(0);
        boolean installed = false;

        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                installed = true;
            }
        }

        return installed;
    }
    /**
     * Returns the kept code or 0, and also writes that value to `payType`; an empty list always
     * resets it to 0.
     */
    private int resolveSelectedType(List<String> payMethods) {
        // 检查之前选择的支付方式是否在可选列表里面，否则重置
        for (String method : payMethods) {
            if (payType == getPayTypeCode(method)) {
                return payType;
            }
        }

        payType = 0;
        return payType;
    }

    /**
     * Two passes of `moveToFront` give the config default first place and the previous choice
     * second, e.g. previous "weixin" and default "alipay" turn [tenpay, weixin, alipay] into
     * [alipay, weixin, tenpay].
     */
    private void applyDefaultPayMethod(List<String> payMethods) {
        // 此刻如果payType不为0，说明之前选过，那么先按之前保存的payType排序
        if (payType != 0) {
            moveToFront(payMethods, payType);
        }

        // 再按配置中的默认支付方式排序
        String defaultChannel = ConfigManager.getInstance().getDefaultPayMethod();
        if (!TextUtils.isEmpty(defaultChannel)) {
            // `payType` moves to the default only when that name is really in the list; otherwise
            // the earlier choice, or 0, remains.
            moveToFront(payMethods, getPayTypeCode(defaultChannel));
            for (String s : payMethods) {
                if (TextUtils.equals(defaultChannel, s)) {
                    payType = getPayTypeCode(defaultChannel);
                }
            }
        }

    }

    /**
     * Moves the first entry whose code matches to index 0 and shifts the entries before it right
     * by one, so [a, b, c] targeting c becomes [c, a, b]; a match at index 0 or no match leaves
     * the list unchanged.
     */
    private void moveToFront(List<String> payMethods, int payType) {
        String temp;
        int index = -1;
        for (int i = 0; i < payMethods.size(); i++) {
            if (getPayTypeCode(payMethods.get(i)) == payType) {
                index = i;
                break;
            }
        }

        if (index >= 1) {
            temp = payMethods.get(index);
            for (int i = index; i > 0; i--) {
                payMethods.set(i, payMethods.get(i - 1));
            }
            payMethods.set(0, temp);
        }
    }

    /**
     * Maps a method name to the code used as a button tag and stored in `payType`; any name not
     * listed, including null, returns 2, the same as "alipay".
     */
    public static int getPayTypeCode(String payMethod) {
        int code = 2;
        if (TextUtils.equals(payMethod, "alipay")) {
            code = 2;
        } else if (TextUtils.equals(payMethod, "weixin")) {
            code = 3;
        } else if (TextUtils.equals(payMethod, "tenpay")) {
            code = 4;
        } else if (TextUtils.equals(payMethod, "tenpay_bank")) {
            code = 5;
        } else if (TextUtils.equals(payMethod, "alipay_wap")) {
            code = 6;
        } else if (TextUtils.equals(payMethod, "alipay_web_bank")) {
            code = 7;
        } else if (TextUtils.equals(payMethod, "weixin_daifu")) {
            code = 8;
        } else if (TextUtils.equals(payMethod, "huabei")) {
            code = 10;
        } else if (TextUtils.equals(payMethod, "bdpay")) {
            code = 11;
        }
        return code;
    }

    public void setOnBankSelectListener(BankSelectListener listener) {
        bankSelectListener = listener;
    }

    /**
     * Also refreshes the bank-card row if it is already inflated; before that, the stored value is
     * applied when `addTenpayBankView` runs.
     */
    public void setBankType(BankType type) {
        bankType = type;

        if (bankType != null && bankNameView != null && changeBankButton != null) {
            bankNameView.setText(bankType.mDesc);
            changeBankButton.setVisibility(View.VISIBLE);
        }
    }

    public void setOnTermSelectListener(TermSelectListener listener) {
        termSelectListener = listener;
    }

    /**
     * Applies the new term data to the installment row at once; when that row is missing, the
     * values are only stored.
     */
    public void setTermInfo(int num, String tips) {
        termNum = num;
        termTips = tips;
        updateFenqiView();
    }

    /**
     * A null argument zeroes the term but keeps the previous `selectInstallment`; each non-null
     * call appends another installment row to this view.
     */
    public void setSelectInstallment(SelectInstallment si) {
        if (si == null) {
            termNum = 0;
        } else {
            termNum = si.mTermNum;
            selectInstallment = si;
            termTips = selectInstallment.mTips;
            if (si != null) {
                addFenqiView(this);
            }
        }

    }

    public int getTermNum() {
        return termNum;
    }

    public void setOnBeiDaiSelectListener(BeiDaiSelectListener listener) {
        beiDaiSelectListener = listener;
    }

    /**
     * Sends analytics event "kPayType" with the row-specific value; it is called only from row
     * clicks, not from pre-checking during builds.
     */
    private void trackPayType(String value) {
        MobclickAgent.onEvent(MinebexApp.getApplication(), "kPayType", value);
    }

    /**
     * Returns the configured promotion text for a method name, or "" when the promotion map is
     * absent or has no non-empty entry for the key.
     */
    private String getPromotionText(String key) {
        String text = "";
        HashMap<String, String> promotions = ConfigManager.getInstance().getPayPromotion();
        if (promotions == null) {
            return text;
        }

        if (!TextUtils.isEmpty(promotions.get(key))) {
            text = promotions.get(key);
        }

        return text;
    }

    private void addPayMethodViews(List<String> payMethods, final ViewGroup container, int selectedType, int count) {
        // A count of zero or less, or one that covers the whole list, means "show all", so e.g.
        // count 3 on a two-item list shows both rows.
        if (count >= payMethods.size() || count <= 0) {
            count = payMethods.size();
        }

        for (int i = 0; i < count; i++) {
            String method = payMethods.get(i);

            // Names that match no branch inflate no row, yet they still count toward the first
            // `count` entries.
            if (TextUtils.equals(method, "alipay")) {
                addAlipayView(container, selectedType, getPromotionText(method));
            } else if (TextUtils.equals(method, "weixin")) {
                addWeixinView(container, selectedType, getPromotionText(method));
            } else if (TextUtils.equals(method, "tenpay")) {
                //财付通
                addTenpayView(container, selectedType, getPromotionText(method));
            } else if (TextUtils.equals(method, "tenpay_bank")) {
                addTenpayBankView(container, selectedType, getPromotionText(method));
            } else if (TextUtils.equals(method, "alipay_wap")) {
                //支付宝WAP
                addAlipayWapView(container, selectedType, getPromotionText(method));
            } else if (TextUtils.equals(method, "alipay_web_bank")) {
                //支付宝网页版
                addAlipayWebBankView(container, selectedType, getPromotionText(method));
            } else if (TextUtils.equals(method, "weixin_daifu")) {
                //微信代付
                addWeixinOtherView(container, selectedType, getPromotionText(method));
            } else if (TextUtils.equals(method, "huabei")) {
                //花呗
                addHuabeiView(container, selectedType, getPromotionText(method));
            } else if (TextUtils.equals(method, "bdpay")) {
                //贝贷
                addBeiDaiView(container, selectedType, getPromotionText(method));
            }
        }
    }

    private void addAlipayView(final ViewGroup group, final int selectedType, String promotionMsg) {
        // `inflate` with a parent attaches the layout to `group` and returns the parent, so the
        // lookups below search the whole container and rely on the IDs being unique there.
        View itemView = inflate(getContext(), R.layout.layout_pay_method_alipay, group);
        final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.cb_pay_with_alipay_client);

        View itemLayout = itemView.findViewById(R.id.rl_pay_with_alipay_client);
        // Tapping anywhere in the row checks the button; the group listener then stores its tag in
        // `payType`.
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPayType("kAliPay");
                radioButton.setChecked(true);
            }
        });

        TextView promotionView = (TextView) itemView.findViewById(R.id.tv_pay_with_promotion_alipay);
        // An empty promotion hides the label instead of showing a blank line.
        if (TextUtils.isEmpty(promotionMsg)) {
            promotionView.setVisibility(View.GONE);
        } else {
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(promotionMsg);
        }

        radioButton.setTag(2);
        if (2 == selectedType) {
            radioButton.setChecked(true);
        }

        // Added last, so that pre-checking above happens before the button joins the group.
        radioGroup.add(radioButton);
    }

    /**
     * The "more" row is only a trigger; the tap handler discards all rows and rebuilds the full
     * list.
     */
    private void addMoreView(final ViewGroup group, final List<String> payMethods) {
        View itemView = inflate(getContext(), R.layout.layout_pay_method_more, group);
        itemView.findViewById(R.id.ll_pay_method_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing every child also removes the installment row, which is why it is
                // re-added below when an installment exists.
                group.removeAllViews();
                radioGroup.clear();

                // Uses the live `payType` rather than the value captured at the first build, so a
                // choice made in the short list stays checked.
                addAllPayMethodViews(payMethods, group, payType);

                if (selectInstallment != null) {
                    addFenqiView(group);
                }
            }
        });
    }

    /**
     * Passing the list size as the count makes `addPayMethodViews` show every entry.
     */
    private void addAllPayMethodViews(List<String> payMethods, ViewGroup container, int selectedType) {
        addPayMethodViews(payMethods, container, selectedType, payMethods.size());
    }

    private void addTenpayBankView(final ViewGroup group, final int selectedType, String promotionMsg) {
        View itemView = inflate(getContext(), R.layout.layout_pay_method_tenpay_bank, group);

        final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.cb_pay_with_tenpay_bank);
        View itemLayout = itemView.findViewById(R.id.rl_pay_with_tenpay_bank);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPayType("kTenPayBank");
                radioButton.setChecked(true);
                // Opens bank selection on the first tap when no bank is set or the bank type is
                // "0"; a real bank stays selected without the prompt.
                if (null == bankType || TextUtils.equals(bankType.mBankType, "0")) {
                    if (radioButton.isEnabled() && bankSelectListener != null) {
                        bankSelectListener.onBankChangeClicked();
                    }
                }
            }
        });

        TextView promotionView = (TextView) itemView.findViewById(R.id.tv_pay_with_promotion_tenpay_bank);
        if (TextUtils.isEmpty(promotionMsg)) {
            promotionView.setVisibility(View.GONE);
        } else {
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(promotionMsg);
        }

        radioButton.setTag(5);
        if (5 == selectedType) {
            radioButton.setChecked(true);
        }

        radioGroup.add(radioButton);

        // These fields are kept so `setBankType` can update the row after a bank is picked.
        bankNameView = (TextView) itemView.findViewById(R.id.tv_pay_with_tenpay_bank_name);
        changeBankButton = (Button) itemView.findViewById(R.id.btn_change_bank);
        // The change button always checks the bank-card row first, so choosing a bank also selects
        // this method.
        changeBankButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton.setChecked(true);
                if (radioButton.isEnabled() && bankSelectListener != null) {
                    bankSelectListener.onBankChangeClicked();
                }
            }
        });

        // Shows a bank chosen before this row existed; with no bank, the button keeps its layout
        // default visibility.
        if (bankType != null) {
            bankNameView.setText(bankType.mDesc);
            changeBankButton.setVisibility(View.VISIBLE);
        }
    }

    private void addAlipayWebBankView(final ViewGroup group, int selectedType, String promotionMsg) {
        View itemView = inflate(getContext(), R.layout.layout_pay_method_alipay_web_bank, group);

        final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.cb_pay_with_alipay_web_bank);
        View itemLayout = itemView.findViewById(R.id.rl_pay_with_alipay_web_bank);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPayType("kAliPayWebBank");
                radioButton.setChecked(true);
            }
        });

        TextView promotionView = (TextView) itemView.findViewById(R.id.tv_pay_with_promotion_alipay_web_bank);
        if (TextUtils.isEmpty(promotionMsg)) {
            promotionView.setVisibility(View.GONE);
        } else {
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(promotionMsg);
        }

        radioButton.setTag(7);
        if (7 == selectedType) {
            radioButton.setChecked(true);
        }

        radioGroup.add(radioButton);
    }

    private void addAlipayWapView(final ViewGroup group, int selectedType, String promotionMsg) {
        View itemView = inflate(getContext(), R.layout.layout_pay_method_alipay_wap, group);

        final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.cb_pay_with_alipay_wap_client);
        View itemLayout = itemView.findViewById(R.id.rl_pay_with_alipay_wap_client);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPayType("kAliPayWap");
                radioButton.setChecked(true);
            }
        });

        TextView promotionView = (TextView) itemView.findViewById(R.id.tv_pay_with_promotion_alipay_wap);
        if (TextUtils.isEmpty(promotionMsg)) {
            promotionView.setVisibility(View.GONE);
        } else {
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(promotionMsg);
        }

        radioButton.setTag(6);
        if (6 == selectedType) {
            radioButton.setChecked(true);
        }

        radioGroup.add(radioButton);
    }

    private void addWeixinView(final ViewGroup group, int selectedType, String promotionMsg) {
        View itemView = inflate(getContext(), R.layout.layout_pay_method_weixin, group);

        final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.cb_pay_with_wechat);
        View itemLayout = itemView.findViewById(R.id.rl_pay_with_wechat);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPayType("kWeixinPay");
                radioButton.setChecked(true);
            }
        });

        TextView promotionView = (TextView) itemView.findViewById(R.id.tv_pay_with_promotion_weixin);
        if (TextUtils.isEmpty(promotionMsg)) {
            promotionView.setVisibility(View.GONE);
        } else {
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(promotionMsg);
        }

        radioButton.setTag(3);
        if (3 == selectedType) {
            radioButton.setChecked(true);
        }

        radioGroup.add(radioButton);
    }

    private void addTenpayView(final ViewGroup group, int selectedType, String promotionMsg) {
        View itemView = inflate(getContext(), R.layout.layout_pay_method_tenpay, group);

        final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.cb_pay_with_tenpay);
        View itemLayout = itemView.findViewById(R.id.rl_pay_with_tenpay);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPayType("kTenPay");
                radioButton.setChecked(true);
            }
        });

        TextView promotionView = (TextView) itemView.findViewById(R.id.tv_pay_with_promotion_tenpay);
        if (TextUtils.isEmpty(promotionMsg)) {
            promotionView.setVisibility(View.GONE);
        } else {
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(promotionMsg);
        }

        radioButton.setTag(4);
        if (4 == selectedType) {
            radioButton.setChecked(true);
        }

        radioGroup.add(radioButton);
    }

    private void addBeiDaiView(final ViewGroup group, int selectedType, String promotionMsg) {
        View itemView = inflate(getContext(), R.layout.layout_pay_method_beidai, group);

        final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.cb_pay_with_beidai);
        View itemLayout = itemView.findViewById(R.id.rl_pay_with_beidai);
        // The row is selectable only when a listener exists and reports the method available;
        // unlike the other rows, the tap is not tracked.
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beiDaiSelectListener != null && beiDaiSelectListener.isAvailable()) {
                    radioButton.setChecked(true);
                }
            }
        });

        TextView promotionView = (TextView) itemView.findViewById(R.id.tv_pay_with_promotion_beidai);
        if (TextUtils.isEmpty(promotionMsg)) {
            promotionView.setVisibility(View.GONE);
        } else {
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(promotionMsg);
        }

        // Code 11 is the value `updateFenqiView` and the installment click handler test for.
        radioButton.setTag(11);
        if (11 == selectedType) {
            radioButton.setChecked(true);
        }

        radioGroup.add(radioButton);
    }

    /**
     * Requires `selectInstallment` to be non-null, since its update text is read at once; callers
     * check this before calling.
     */
    private void addFenqiView(ViewGroup group) {
        fenqiView = inflate(getContext(), R.layout.layout_pay_method_beidai_fenqi, group);
        fenqiPromotionView = (TextView) fenqiView.findViewById(R.id.tv_pay_with_promotion_fenqi);
        fenqiModifyView = (TextView) fenqiView.findViewById(R.id.tv_pay_with_fenqi_modify);

        if (!TextUtils.isEmpty(selectInstallment.mUpdateText)) {
            fenqiModifyView.setText(selectInstallment.mUpdateText);
            fenqiModifyView.setVisibility(View.VISIBLE);
        } else {
            fenqiModifyView.setVisibility(View.GONE);
        }
        // Applies the styling for the current `payType` as soon as the row exists.
        updateFenqiView();

        fenqiView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择贝贷分期
                if (payType == 11) {
                    if (termSelectListener != null) {
                        termSelectListener.onTermSelected(termNum);
                    }
                } else {
                    ToastUtils.show("选择贝贷支付才能使用分期功能");
                }
            }
        });
    }

    /**
     * Does nothing until the installment row exists; it runs again on every selection change and
     * term update to restyle it.
     */
    private void updateFenqiView() {
        if (fenqiPromotionView != null && fenqiModifyView != null) {
            // Without code 11 selected, the row shows grey styling and fixed promotional text.
            if (payType != 11) {
                fenqiModifyView.setTextColor(fenqiModifyView.getResources().getColor(R.color.color_8f8f8f));
                fenqiModifyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pay_arrow_right, 0);
                fenqiPromotionView.setText("灵活分期、超低利率\n最高可享¥100,000元分期额度");
            } else {
                fenqiModifyView.setTextColor(fenqiModifyView.getResources().getColor(R.color.bg_red_ff4965));
                fenqiModifyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_red, 0);
                fenqiModifyView.setVisibility(VISIBLE);
                // The selected state renders `termTips` as HTML, so the tips should be set before
                // code 11 is selected.
                fenqiPromotionView.setText(Html.fromHtml(termTips));
            }

        }
    }

    /**
     * Fired when the bank-card row needs a bank to be chosen or changed.
     */
    public interface BankSelectListener {
        void onBankChangeClicked();
    }

    /**
     * Checked on each tap of the code 11 row to decide whether it may be selected.
     */
    public interface BeiDaiSelectListener {
        boolean isAvailable();
    }

    /**
     * Receives the current `termNum` when the installment row is tapped with code 11 selected.
     */
    public interface TermSelectListener {
        void onTermSelected(int currTerm);
    }

    private void addWeixinOtherView(final ViewGroup group, final int selectedType, String promotionMsg) {
        View itemView = inflate(getContext(), R.layout.layout_pay_method_weixin_other_pay, group);
        // The subtitle is always visible; an empty promotion is replaced with a fixed default
        // line.
        TextView tvSubTips = (TextView) DensityUtils.findViewById(itemView, R.id.tv_pay_with_weixin_other_client_sub_tips);
        if (TextUtils.isEmpty(promotionMsg)) {
            promotionMsg = "帮你付款才是真爱";
        }

        tvSubTips.setText(promotionMsg);

        final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.cb_pay_with_weixin_other_client);
        View itemLayout = itemView.findViewById(R.id.rl_pay_with_weixin_other);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one tracks the method name itself rather than a
                // "k"-prefixed value.
                trackPayType("weixin_daifu");
                radioButton.setChecked(true);
            }
        });

        radioButton.setTag(8);
        if (8 == selectedType) {
            radioButton.setChecked(true);
        }

        radioGroup.add(radioButton);
    }

    private void addHuabeiView(final ViewGroup group, int selectedType, String promotionMsg) {
        View itemView = inflate(getContext(), R.layout.layout_pay_method_huabei_pay, group);
        // Like the previous row, the subtitle falls back to a default, here a string resource,
        // when no promotion is configured.
        TextView tvSubTips = (TextView) DensityUtils.findViewById(itemView, R.id.tv_pay_with_huabei_sub_tips);
        if (TextUtils.isEmpty(promotionMsg)) {
            promotionMsg = group.getContext().getString(R.string.pay_method_huabei_desc);
        }

        tvSubTips.setText(promotionMsg);

        final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.cb_pay_with_huabei);
        View itemLayout = itemView.findViewById(R.id.rl_pay_with_huabei);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPayType("huabei");
                radioButton.setChecked(true);
            }
        });

        // Code 10 rows exist only if `removeHuabei` kept the entry, so its button appears only
        // when the support check and the install check both pass.
        radioButton.setTag(10);
        if (10 == selectedType) {
            radioButton.setChecked(true);
        }

        radioGroup.add(radioButton);
    }
}
