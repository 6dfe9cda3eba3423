/*
 * Displays a horizontal row of single-character cells for a verification code and holds the
 * entered characters. Each cell is a small LinearLayout containing a 40dp square TextView and a
 * thin divider, and the TextViews are also kept in order in a list. setText, deleteLast and
 * getCode read and write only that list. onMeasure and onLayout place the cells side by side at
 * equal widths.
 */
package com.valsaro.minebex.pay;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifyCodeView extends LinearLayout {

    /**
     * The default is replaced by the constructor argument before buildCells runs.
     */
    private int codeLength = 6;
    private List<TextView> codeViews = new ArrayList<>();

    public VerifyCodeView(Context context, int length) {
        super(context);
        codeLength = length;
        buildCells();
    }

    /**
     * Adds codeLength cells, each with a divider to its right. For a length of 6, that is six
     * cells with five visible dividers.
     */
    public void buildCells() {
        LinearLayout linearLayout;
        for (int i = 0; i < codeLength; i++) {
            linearLayout = new LinearLayout(getContext());
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(DensityUtils.dip2px(40.f), DensityUtils.dip2px(40.f));
            params.gravity = Gravity.CENTER;
            textView.setTextColor(Color.BLACK);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            // A length filter of one keeps each cell to a single character, even if longer text is
            // set.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            textView.setId(i);
            textView.setEms(1);
            textView.setTextSize(24.f);
            textView.setBackground(null);
            linearLayout.addView(textView);

            ImageView view = new ImageView(getContext());
            RelativeLayout.LayoutParams dividerParams =
                new RelativeLayout.LayoutParams(DensityUtils.dip2px(0.5f), DensityUtils.dip2px(40.f));
            view.setLayoutParams(dividerParams);
            view.setBackgroundColor(Color.parseColor("#33000000"));
            linearLayout.addView(view);

            // The last divider is made invisible rather than gone, so it still takes up space and
            // the last cell stays as wide as the others.
            if (i == codeLength - 1) {
                view.setVisibility(View.INVISIBLE);
            }
            this.addView(linearLayout, i);
            codeViews.add(textView);
        }
    }

    /**
     * Children are measured first. The row then takes the cell width times codeLength and the cell
     * height, each resolved against the parent's spec. For example, 60px cells with six digits
     * request 360px. Each pass of the loop sets the same size, since all cells share one size.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int rMax = getChildCount();

        for (int r = 0; r < rMax; r++) {
            View childView = getChildAt(r);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }

        for (int r = 0; r < rMax; r++) {
            View childView = getChildAt(r);

            int childHeight = childView.getMeasuredHeight();
            //总宽度为单格宽度乘以位数
            setMeasuredDimension(resolveSize(childView.getMeasuredWidth() * codeLength, widthMeasureSpec),
                    resolveSize(childHeight, heightMeasureSpec));
        }
    }

    /**
     * Cells are placed from the left at index times cell width, in coordinates relative to this
     * view. For example, a 60px cell at index 2 spans 120 to 180.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            int curL = i * width;
            int curT = 0;
            int curR = curL + width;
            int curB = curT + height;

            child.layout(curL, curT, curR, curB);
        }
    }

    /**
     * A single character goes into the first empty cell and is dropped if every cell is full.
     * Longer text replaces the whole row, and characters beyond codeLength are ignored, so
     * "1234567" in six cells shows 123456. An empty string clears every cell.
     */
    public void setText(String str) {
        if (str.length() == 1) {//单字输入
            for (int i = 0; i < codeViews.size(); i++) {
                TextView tv = codeViews.get(i);
                // Trimming means a cell that holds only whitespace counts as empty.
                String sr = tv.getText().toString().trim();

                if (sr.equals("")) {
                    tv.setText(str);
                    return;
                }
            }
        } else {//粘贴
            clearAll();
            for (int i = 0; i < str.length() && i < codeLength; i++) {
                codeViews.get(i).setText(String.valueOf(str.charAt(i)));
            }
        }
    }

    /**
     * Clears the rightmost non-empty cell. If every cell is already empty, nothing changes.
     */
    public void deleteLast() {
        for (int i = codeViews.size() - 1; i >= 0; i--) {
            TextView tv = codeViews.get(i);
            String sr = tv.getText().toString().trim();

            if (!sr.equals("")) {
                tv.setText("");
                break;
            }
        }
    }

    /**
     * Joins the cells in order. Empty cells add nothing, so the result is shorter than codeLength
     * until all cells are filled.
     */
    public String getCode() {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < codeViews.size(); i++) {
            stringBuilder.append(codeViews.get(i).getText());
        }

        return stringBuilder.toString();
    }

    private void clearAll() {
        for (TextView textView : codeViews) {
            textView.setText("");
        }
    }
}
