/*
 * Renders a contract sentence in which chosen keywords are coloured and made tappable, and reports
 * each tap to a registered listener. setContractText builds a SpannableString from the full text.
 * It then puts a colour span and a LinkSpan over the first occurrence of each highlight keyword,
 * and installs LinkMovementMethod so the spans receive touches. A tap hands the matching highlight
 * object to whatever listener is set at tap time, so setClickListener may be called before or
 * after the text is set.
 */
package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.calnerex.beidai.borrow.model.BorrowContract;
import com.calnerex.beidai.util.LinkSpan;

public class ContractText extends AppCompatTextView {

    /**
     * Read when a link is tapped, not when the spans are built; while it is null, taps do nothing.
     */
    private ContractClickListener clickListener;

    public ContractText(Context context) {
        super(context);
    }

    public ContractText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContractText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContractText(BorrowContract data) {
        // A null contract or empty text hides the view, and any later call with text makes it
        // visible again.
        if (data == null || TextUtils.isEmpty(data.full_text)) {
            setVisibility(GONE);
            return;
        }
        SpannableString spannable = new SpannableString(data.full_text);
        if (data.link_texts != null) {
            for (final BorrowContract.ContractHighlight highlight : data.link_texts) {
                // A highlight with empty text gets no span and is skipped.
                if (TextUtils.isEmpty(highlight.text))
                    continue;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onContractClick(highlight);
                        }
                    }
                };
                String keyword = highlight.text;
                if (!TextUtils.isEmpty(keyword)) {
                    String content = spannable.toString();
                    try {
                        // colour the first occurrence of the keyword and make it clickable
                        int start = content.indexOf(keyword);
                        int end = keyword.length() + start;
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4FACFC")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new LinkSpan(getContext(), listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        setText(spannable);
        // Without LinkMovementMethod, the LinkSpan click handlers would not receive touch events.
        setMovementMethod(LinkMovementMethod.getInstance());
        setVisibility(VISIBLE);
    }

    public void setClickListener(ContractClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ContractClickListener {

        void onContractClick(BorrowContract.ContractHighlight highlight);
    }
}
