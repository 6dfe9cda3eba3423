/*
 * Applies one confirm response to BdPayTermSelectActivity's views. On failure it shows the message
 * and a retry view. On success it stores confirm and the chosen term, then updates the tip row,
 * totals and coupon row, and styles the amount in the installment total. It also rebuilds the term
 * list with the server's choice selected, makes the protocol links clickable, and shows or hides
 * the actual and discount rows. The termNum and couponId of its own request are kept so that
 * retries resend them.
 */
package com.valsaro.minebex.trade.term;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.HtmlUtils;
import com.valsaro.minebex.utils.ToastUtils;

final class TermConfirmCallback implements NetCallback<BdPayConfirm> {
    final BdPayTermSelectActivity activity;
    final int termNum;
    final long couponId;

    TermConfirmCallback(BdPayTermSelectActivity activity, int termNum, long couponId) {
        this.activity = activity;
        this.termNum = termNum;
        this.couponId = couponId;
    }

    @Override
    public final void onSuccess(BdPayConfirm confirm) {
        // Both the failure path and onError retry with from 0, whatever from value the original
        // request used.
        if (!confirm.success) {
            ToastUtils.show(confirm.message);
            activity.emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.requestConfirm(termNum, couponId, 0);
                }
            });
            return;
        }
        activity.confirm = confirm;
        // The server's choice replaces the requested term; after a coupon change the request
        // carried term 0, so this is where the real term comes back.
        activity.termNum = confirm.choose_term_num;

        // With a title, the tip row is shown and the total-money block loses its top margin;
        // without one, the row is hidden and the block gets 8dp instead.
        if (!TextUtils.isEmpty(confirm.title)) {
            ((View) activity.tipText.getParent()).setVisibility(View.VISIBLE);
            activity.tipText.setText(HtmlUtils.fromHtml(confirm.title, 0, null, null));
            ((LinearLayout.LayoutParams) activity.findViewById(R.id.ll_total_money)
                    .getLayoutParams()).topMargin = 0;
            ImageLoader.with(activity).load(confirm.title_ico).into(activity.tipIcon);
        } else {
            ((View) activity.tipText.getParent()).setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) activity.findViewById(R.id.ll_total_money)
                    .getLayoutParams()).topMargin = DensityUtils.dipToPx(activity, 8.0F);
        }
        activity.emptyView.setVisibility(View.GONE);

        activity.totalMoney.setText("¥" + confirm.total_amount);

        ((View) activity.couponCount.getParent()).setVisibility(
                confirm.coupon_available_count <= 0 ? View.GONE : View.VISIBLE);
        activity.couponCount.setText(confirm.coupon_available_count + "张");
        // With no chosen coupon name the tag shows "未使用" in gray with a gray arrow; otherwise it
        // shows the name in red with a red arrow.
        if (TextUtils.isEmpty(confirm.choose_coupon_name)) {
            activity.couponTag.setText("未使用");
            activity.couponTag.setTextColor(Color.parseColor("#8f8f8f"));
            activity.couponTag.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.beidai_list_ic_arrow_gray1, 0);
        } else {
            activity.couponTag.setText(confirm.choose_coupon_name);
            activity.couponTag.setTextColor(Color.parseColor("#F24E42"));
            activity.couponTag.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.beidai_list_ic_arrow_red1, 0);
        }
        activity.bottomTotalMoney.setText(confirm.loan_available_text);

        if (!TextUtils.isEmpty(confirm.total_amount_text)) {
            SpannableString span = new SpannableString(confirm.total_amount_text);
            // Only the part from the first "¥" to the end is styled. For example, in "Total
            // ¥1,200" the ¥ is at index 6, so characters 6 to 12 become bold, red and 14dp. If
            // there is no ¥ (-1) or it is at index 0, the text stays plain.
            int end = confirm.total_amount_text.indexOf("¥");
            //分期总额
            if (end > 0) {
                span.setSpan(new StyleSpan(Typeface.BOLD), end, confirm.total_amount_text.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#F24E42")), end,
                        confirm.total_amount_text.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(14, true), end,
                        confirm.total_amount_text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            activity.fenqiMoney.setText(span);
        } else {
            activity.fenqiMoney.setText(confirm.total_amount_text);
        }

        // The list is rebuilt on every response, and the row matching choose_term_num is selected.
        // The commission line shows that same row's commission.
        activity.adapter.clearItems();
        activity.adapter.addItems(confirm.repays);
        int pos = activity.adapter.positionOf(confirm.choose_term_num);
        activity.fenqiCommission.setText(
                HtmlUtils.fromHtml(activity.adapter.getItem(pos).commission, 0, null, null));
        activity.adapter.setSelectedIndex(pos);

        //协议
        BdPayConfirm.Protocol protocol = confirm.mProtocol;
        if (protocol == null) {
            activity.protocolText.setText("");
        } else if (!TextUtils.isEmpty(protocol.fullText)) {
            // Each link text colors and makes clickable only its first occurrence in fullText.
            // When the text is absent, indexOf gives -1, setSpan throws, and the exception is
            // caught and logged, leaving that link plain while the rest still work.
            SpannableString protocolSpan = new SpannableString(protocol.fullText);
            if (protocol.linkTexts != null) {
                for (final BdPayConfirm.ActionLink s : protocol.linkTexts) {
                    if (!TextUtils.isEmpty(s.text)) {
                        ProtocolActionClickListener listener =
                                new ProtocolActionClickListener(activity, s);
                        String subStr = s.text;
                        if (!TextUtils.isEmpty(subStr)) {
                            String str = protocolSpan.toString();
                            try {
                                //点击文字变色
                                int start = str.indexOf(subStr);
                                protocolSpan.setSpan(
                                        new ForegroundColorSpan(Color.parseColor("#4FACFC")), start,
                                        start + subStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                //点击监听
                                protocolSpan.setSpan(new ProtocolClickSpan(activity, listener), start,
                                        start + subStr.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            activity.protocolText.setText(protocolSpan);
            // LinkMovementMethod is what delivers touches to the ProtocolClickSpan spans; without
            // it the links would be colored but inert.
            activity.protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            activity.protocolText.setText("");
        }

        // Each info block is hidden when its object is null, so nothing from an earlier response
        // stays visible.
        if (confirm.actualInfo != null) {
            activity.actualView.setVisibility(View.VISIBLE);
            activity.actualTitle.setText(confirm.actualInfo.title);
            activity.actualDesc.setText(confirm.actualInfo.desc);
        } else {
            activity.actualView.setVisibility(View.GONE);
        }

        if (confirm.discountInfo != null) {
            activity.discountView.setVisibility(View.VISIBLE);
            activity.discountTitle.setText(confirm.discountInfo.title);
            activity.discountDesc.setText(confirm.discountInfo.desc);
        } else {
            activity.discountView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onComplete() {
        // Dismisses the dialog shown by the coupon and term-change paths; the first load uses
        // emptyView's loading state instead.
        activity.dismissLoadingDialog();
    }

    @Override
    public final void onError(Exception e) {
        // Network errors show only the retry view, with no toast, and the retry uses this
        // request's term and coupon with from 0.
        activity.emptyView.showError(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                activity.requestConfirm(TermConfirmCallback.this.termNum,
                        TermConfirmCallback.this.couponId,
                        0);
            }
        });
    }
}
