/*
 * Shows a partner lender's credit card for the channel passed in the intent. Before credit is
 * granted the user can apply for it; once it is granted, the card offers borrowing and repayment
 * through the lender's routes. loadAgentInfo fetches the lender info at creation, on
 * pull-to-refresh and on retry, and bindAgentInfo redraws the whole card from it each time.
 * submitApply requires the agreement checkbox and sends the credit confirmation; on success it
 * opens the quota dialog and reloads the info so the card moves to its granted state. Load
 * failures put the EmptyView into an error state whose retry reloads the info.
 */
package com.calnerex.beidai.borrow;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.FontUtils;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.base.utils.CollectionUtils;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.HomeData;
import com.calnerex.beidai.borrow.model.LoanAgreementInfo;
import com.calnerex.beidai.borrow.request.CreditConfirmRequest;
import com.calnerex.beidai.borrow.request.OtherLoanAgentInfoGetRequest;
import com.calnerex.beidai.views.PullToRefreshNestScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

@Router(value = { "bbd/borrow/load_other_channel" }, login = true, bundleName = "Beidai")
@PageTrack(name = "合作机构消费贷款")
public class OtherLoanActivity extends BdPlainActivity{

    private ImageView iconView;

    private TextView titleText;

    private TextView creditTitleText;

    private TextView creditText;

    private TextView borrowText;

    private TextView repayText;

    private TextView applyText;

    private LinearLayout descLayout;

    private CheckBox agreementCheck;

    private TextView agreementText;

    private EmptyView emptyView;

    private PullToRefreshNestScrollView scrollView;

    // Created on first use by showQuotaDialog and reused afterwards, together with quotaView.
    private Dialog quotaDialog;

    private View quotaView;

    private ImageView cardShadowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_other_loan);

        initViews();

        loadAgentInfo();
        // The EmptyView shows loading until loadAgentInfo's listener hides it or turns it into an
        // error screen.
        emptyView.showLoading();
    }

    private void initViews() {
        iconView = (ImageView)findViewById(R.id.iv_icon);
        titleText = (TextView)findViewById(R.id.tv_title);
        creditTitleText = (TextView)findViewById(R.id.tv_credit_title);
        creditText = (TextView)findViewById(R.id.tv_credit);
        creditText.setTypeface(FontUtils.getTypeface(this));
        borrowText = (TextView)findViewById(R.id.tv_borrow);
        repayText = (TextView)findViewById(R.id.tv_repay);
        applyText = (TextView)findViewById(R.id.tv_apply);
        cardShadowView = (ImageView)findViewById(R.id.iv_card_shadow);
        descLayout = (LinearLayout)findViewById(R.id.ll_desc);
        agreementCheck = (CheckBox)findViewById(R.id.cb_agreement);
        agreementText = (TextView)findViewById(R.id.tv_agreement);
        emptyView = (EmptyView)findViewById(R.id.empty_view);
        scrollView = (PullToRefreshNestScrollView)findViewById(R.id.pull_scroll);
        // Pull-down reuses loadAgentInfo, whose onComplete ends the refresh.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                loadAgentInfo();
            }
        });
    }

    private void bindAgentInfo(final LoanAgreementInfo info){
        // Runs on every successful load, so each branch below sets visibility and listeners for
        // its own state and a reload fully switches the card.
        ImageLoader.with(this).load(info.loanAuthorityIcon).fitCenter().into(iconView);
        titleText.setText(info.loanAuthorityName);
        // Granted state: the borrow and repay actions are shown, the apply action and the
        // agreement row are hidden, and the amount is labelled as available credit.
        if (info.isCreditReceived()) {
            creditTitleText.setText("可借额度(元)");
            borrowText.setVisibility(View.VISIBLE);
            borrowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(mContext, info.lendTarget);
                }
            });

            repayText.setVisibility(View.VISIBLE);
            repayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty repay route means no bill is waiting, so a toast is shown instead
                    // of opening a route.
                    if (TextUtils.isEmpty(info.repayTarget)) {
                        ToastUtils.showToast("您还没有待还的账单喔");
                    } else {
                        UrlRouter.open(mContext, info.repayTarget);
                    }
                }
            });

            applyText.setVisibility(View.GONE);

            ((View)agreementCheck.getParent()).setVisibility(View.GONE);
        } else {
            // Application state: only the apply action and the agreement row are shown, and the
            // amount is labelled as the maximum credit.
            creditTitleText.setText("最高可借额度(元)");
            borrowText.setVisibility(View.GONE);
            repayText.setVisibility(View.GONE);

            applyText.setVisibility(View.VISIBLE);
            applyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitApply();
                }
            });

            ((View) agreementCheck.getParent()).setVisibility(View.VISIBLE);
            // The span from 8 to 16 covers characters 8 through 15, the agreement title between
            // the book-title marks, so only the title is tappable; changing this text means
            // changing those offsets.
            SpannableString agreementStr = new SpannableString(
                    "我已阅读并同意《用户授信服务协议》");
            agreementStr.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    UrlRouter.open(mContext, info.agreementUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF4FACFC);
                    ds.setUnderlineText(false);
                }
            }, 8, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(agreementStr);
        }

        // The same field holds either the available or the maximum amount, depending on the branch
        // above.
        creditText.setText(info.available);

        // Rows from the previous bind are removed first so that reloads do not duplicate them.
        descLayout.removeAllViews();
        // When CollectionUtils reports the details empty, the section title and the row layout are
        // both hidden.
        if (CollectionUtils.isEmpty(info.details)) {
            findViewById(R.id.ll_desc_title).setVisibility(View.GONE);
            descLayout.setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_desc_title).setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            for (LoanAgreementInfo.DetailRow row : info.details) {
                // Each row is inflated against descLayout without being attached, then added
                // explicitly, so that its layout params apply.
                View desc = LayoutInflater.from(this).inflate(R.layout.beidai_layout_other_loan_desc, descLayout, false);
                TextView title = (TextView)desc.findViewById(R.id.tv_desc_title);
                title.setText(row.leftTitle);
                TextView value = (TextView)desc.findViewById(R.id.tv_desc_value);
                value.setText(row.rightTitle);
                descLayout.addView(desc);
            }
        }

        // Only an exact "blue" style selects the blue theme; any other value, null included, gets
        // orange.
        applyCardTheme(TextUtils.equals("blue", info.style));
    }

    private void applyCardTheme(boolean blue) {
        int startColor;
        int endColor;
        int statusColor;
        int shadowId;
        // Each theme sets the card's gradient ends, the text color shared by the apply and repay
        // actions, and the shadow drawable under the card.
        if (blue) {
            startColor = Color.parseColor("#58A1FF");
            endColor = Color.parseColor("#2E52DF");
            statusColor = Color.parseColor("#4E8FF8");
            shadowId = R.drawable.card_shadow_blue;
        } else {
            startColor = Color.parseColor("#FABA61");
            endColor = Color.parseColor("#F7831C");
            statusColor = Color.parseColor("#FFA600");
            shadowId = R.drawable.card_shadow_orange;
        }
        // The gradient runs left to right and has corners of 4.5 dp converted to pixels; it
        // replaces the card's background.
        GradientDrawable gb = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] { startColor, endColor });
        gb.setCornerRadius(DensityUtils.dip2px(4.5f));
        findViewById(R.id.ll_card).setBackground(gb);
        applyText.setTextColor(statusColor);
        repayText.setTextColor(statusColor);
        cardShadowView.setImageResource(shadowId);
    }

    public void submitApply() {
        // Without the checkbox ticked, no request is sent and the user is asked to tick the
        // agreement.
        if (!agreementCheck.isChecked()) {
            ToastUtils.showToast("请勾选服务协议");
        } else {
            CreditConfirmRequest request = new CreditConfirmRequest(getIntent().getStringExtra("channel"));
            request.setRequestListener(new RequestListener<BaseModel<HomeData>>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(BaseModel<HomeData> model) {
                    // The dialog opens before the reload, so it shows the amount currently in
                    // creditText, which is the maximum figure from the application state.
                    if(model.success) {
                        showQuotaDialog();
                        loadAgentInfo();
                    } else {
                        ToastUtils.showToast(model.message);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // Errors are only logged; the page state is left unchanged.
                    ErrorLogger.log(exception);
                }
            });
            addRequestToQueue(request);
        }
    }

    private void showQuotaDialog() {
        // The dialog is built only once, and its content width is fixed at 270 dp.
        if (quotaDialog == null) {
            quotaDialog = new Dialog(this, R.style.dialog_dim);
            quotaView = LayoutInflater.from(this).inflate(R.layout.beidai_dialog_other_loan_quota, null);
            quotaDialog.setContentView(quotaView, new ViewGroup.LayoutParams(DensityUtils.dip2px(270.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // E.g. an amount of "5000" becomes "¥5000", with only the currency sign drawn at 14 dp.
        SpannableString str = new SpannableString("¥" + creditText.getText());
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        str.setSpan(ass, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView)quotaView.findViewById(R.id.tv_title)).setTypeface(FontUtils.getTypeface(mContext));
        ((TextView)quotaView.findViewById(R.id.tv_title)).setText(str);
        // Listeners are set on every call, replacing those from earlier calls.
        quotaView.findViewById(R.id.tv_borrow_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The borrow route carries this page's channel as a query parameter; the dialog
                // closes after the route is opened.
                HBRouter.open(mContext, "beidai://bbd/borrow/one_step?channel="+getIntent().getStringExtra("channel"));
                quotaDialog.dismiss();
            }
        });
        quotaView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quotaDialog.dismiss();
            }
        });

        // The check avoids calling show again while the dialog is already on screen.
        if (!quotaDialog.isShowing()) {
            quotaDialog.show();
        }
    }


    private void loadAgentInfo() {
        OtherLoanAgentInfoGetRequest request = new OtherLoanAgentInfoGetRequest(getIntent().getStringExtra("channel"));
        request.setRequestListener(new RequestListener<BaseModel<LoanAgreementInfo>>() {
            @Override
            public void onComplete() {
                // Shared by the first load, pull-to-refresh and retries, so it closes the base
                // activity's loading dialog and ends pull-to-refresh whichever of them started the
                // load.
                dismissLoadingDialog();
                scrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseModel<LoanAgreementInfo> model) {
                // A reply with success false gets a retry screen, plus the server message as a
                // toast.
                if (model.success) {
                    bindAgentInfo(model.data);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadAgentInfo();
                        }
                    });
                    ToastUtils.showToast(model.message);
                }
            }

            @Override
            public void onError(Exception exception) {
                ErrorLogger.log(exception);
                // Network errors show the same retry screen but only log the exception.
                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAgentInfo();
                    }
                });
            }
        });
        addRequestToQueue(request);
    }
}
