/*
 * TextView that implements Checkable by swapping between two caller-supplied texts. The checked
 * flag is its only state. setChecked stores the flag and shows checkedText or uncheckedText, and
 * toggle flips the flag through setChecked.
 */
package com.valsaro.minebex.cart.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class SwitchTextView extends TextView implements Checkable{
    /**
     * Starts unchecked, but neither text is applied until setChecked or toggle is first called.
     */
    private boolean checked = false;
    private CharSequence checkedText;
    private CharSequence uncheckedText;

    public SwitchTextView(Context context) {
        this(context,null);
    }


    public SwitchTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwitchTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does not redraw. Calling it after setChecked(true) leaves the old text until the next
     * setChecked or toggle.
     */
    public void setTexts(CharSequence checkedText,CharSequence uncheckedText){
        this.checkedText = checkedText;
        this.uncheckedText = uncheckedText;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // If the matching text was never set, the view is given null text.
        setText(this.checked?checkedText:uncheckedText);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        // Flips the flag, then setChecked stores it again and updates the shown text.
        this.checked = !checked;
        setChecked(checked);
    }
}
