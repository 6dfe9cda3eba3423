/*
 * Bridges a Weex input element to a KeyboardEditText host view that works with a custom keyboard
 * dialog. Layout measurement takes its width from the layout engine and its height from a
 * line-height style, or from a 40dp default when there is none. Script attributes arrive through
 * setProperty or the annotated setters, and these do nothing until the host view exists. Event
 * listeners are attached in addEvent only once the host view has been created. The "keyboard"
 * event depends on a flag set in addEvent being read by the keyboard listener installed in
 * onHostViewInitialized. Script drives text, selection and focus through the JSMethod methods, and
 * change, input, return and keyboard events flow back through the SDK.
 */
package com.valsaro.minebex.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valsaro.minebex.keyboard.view.KeyboardDialog;
import com.valsaro.minebex.utils.DensityUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.CSSConstants;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.layout.MeasureMode;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Input component
 */
public class BeidaiInputComponent extends WXComponent<KeyboardEditText> {
    /**
     * Height in dp used when no positive line height has been read from the styles;
     * getMeasuredLineHeight converts it to pixels.
     */
    private static final int DEFAULT_INPUT_HEIGHT=40;

    /**
     * Last value given to the autofocus attribute; setAutofocus uses it to decide whether the
     * keyboard is shown or hidden.
     */
    private boolean mAutoFocus;
    /**
     * Editor action id that counts as finishing input for the change event; the editor action
     * listener compares actionId against it.
     */
    private int mEditorAction = EditorInfo.IME_ACTION_DONE;
    /**
     * Created lazily by addEditorActionListener, which installs one dispatcher on the host view
     * that calls each of these in order.
     */
    private List<TextView.OnEditorActionListener> mEditorActionListeners;
    private String mReturnKeyType = null;
    /**
     * Set once a "keyboard" event is registered; until then, keyboard show and hide callbacks fire
     * nothing.
     */
    private boolean mListeningKeyboard = false;
    /**
     * Raised by setValue so that the text change caused by writing the value from script does not
     * come back as an "input" event; the next onTextChanged clears it.
     */
    private boolean mIgnoreNextOnInputEvent = false;
    /**
     * Line height in pixels read from the styles, or -1 when none has been read; any value of zero
     * or below falls back to the default height.
     */
    private int mLineHeight=-1;

    public BeidaiInputComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // This measurement fixes only the height, to one line; the width is left to the layout
        // engine.
        setContentBoxMeasurement(new ContentBoxMeasurement() {
            @Override
            public void measureInternal(float width, float height, int widthMode, int heightMode) {
                // An undefined width or an unspecified mode gives 0, so the parent decides the
                // width; an exact width of 300 stays 300.
                mMeasureWidth = CSSConstants.isUndefined(width) || widthMode == MeasureMode.UNSPECIFIED ? 0 : width;

                // The height ignores both the offered height and the height mode.
                mMeasureHeight = getMeasureHeight();
            }

            @Override
            public void layoutBefore() {
                // The line height is refreshed from the styles before each layout, so the next
                // measure uses the current style.
                updateStyleAndAttrs();
            }

            @Override
            public void layoutAfter(float width, float height) {
            }
        });
    }

    /**
     * Subclasses can override this hook to measure differently; by default the height is one line.
     */
    protected float getMeasureHeight(){
        return getMeasuredLineHeight();
    }

    /**
     * Example: with no line-height style, mLineHeight stays -1 and the result is 40dp converted to
     * pixels; with a line height of 60 the result is 60.
     */
    protected final float getMeasuredLineHeight(){
        if(mLineHeight==-1||mLineHeight<=0){
            return DensityUtils.dpToPx(DEFAULT_INPUT_HEIGHT);
        }else{
            return mLineHeight;
        }
    }
    protected void updateStyleAndAttrs(){
        if(getStyles().size()>0){
            // WXStyle resolves the style against the viewport width and returns -1 when no line
            // height is set, so the previous value is kept.
            int lineHeight=WXStyle.getLineHeight(getStyles(), getViewPortWidth());
            if(lineHeight!=-1){
                mLineHeight=lineHeight;
            }
        }
    }

    @Override
    protected KeyboardEditText initComponentHostView(@NonNull Context context) {
        return new KeyboardEditText(context);
    }

    /**
     * The host view exists only from this point, so the keyboard and focus listeners are attached
     * here rather than in the constructor.
     */
    @Override
    protected void onHostViewInitialized(KeyboardEditText host) {
        super.onHostViewInitialized(host);
        addKeyboardListener(host);
        addFocusChangeListener(host);
    }

    /**
     * Input should be able to get focus.
     */
    @Override
    public boolean isConsumeTouch() {
        // A disabled input lets touches pass through instead of taking focus.
        return !isDisabled();
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // The listeners need the host view; an event registered before it exists gets only the
        // superclass handling.
        if (null == getHostView() || TextUtils.isEmpty(type)) {
            return;
        }
        final KeyboardEditText hostView = getHostView();
        final BeidaiInputComponent component = this;

        // "change" fires from two paths: the custom keyboard's finish callback, and the editor
        // action dispatcher when the action id matches mEditorAction.
        if (type.equals("change")) {
            /**
             * When the action done button on the soft keyboard pressed.
             * {@link #mEditorAction} Indicates its value
             */
            hostView.setOnInputFinishListener(new KeyboardDialog.InputFinishListener() {
                @Override
                public void onInputFinish() {
                    CharSequence content = hostView.getText();
                    // Null text is sent as an empty string.
                    content = null == content ? "" : content;
                    component.fireEvent("change", content.toString());

                }
            });
            addEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == mEditorAction) {
                        CharSequence content = hostView.getText();
                        content = null == content ? "" : content;
                        component.fireEvent("change", content.toString());

                        // RemoveFocus.
                        if (component.getParent() != null) {
                            // Handing focus to the parent container moves focus off the input
                            // before the keyboard is hidden.
                            component.getParent().interceptFocus();
                        }

                        hideSoftKeyboard();
                        // Returning true consumes the action; any other id returns false, which
                        // makes the dispatcher's combined result false.
                        return true;
                    }
                    return false;
                }
            });
        } else if (type.equals("input")) {
            // Each "input" registration adds another watcher; text is reported on every change,
            // not only when the input finishes.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Skips exactly one change after setValue, so a value written from script is
                    // not reported back as user input.
                    if (mIgnoreNextOnInputEvent) {
                        mIgnoreNextOnInputEvent = false;
                        return;
                    }
                    component.fireEvent("input", s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            hostView.addTextChangedListener(textWatcher);
        }
        // The custom keyboard reports key presses here; only code -13 produces a "return" event,
        // which is always labelled "done" and carries the current text.
        if ("return".equals(type) && getHostView() != null) {
            getHostView().setKeyDownListener(new KeyboardDialog.KeyDownListener() {
                @Override
                public void onKeyDown(int keyCode) {
                    if (keyCode == -13) {
                        Map<String, Object> params = new HashMap<>(2);
                        params.put("returnKeyType", "done");
                        params.put("value", getHostView().getText().toString());
                        component.fireEvent("return", params);
                    }
                }
            });
        }
        // The flag is read by the keyboard listener installed in addKeyboardListener.
        if ("keyboard".equals(type)) {
            mListeningKeyboard = true;
        }
    }

    /**
     * Sends the text as event data with a millisecond timestamp, and also as a DOM attribute
     * change so the script-side value attribute follows the native text.
     */
    private void fireEvent(String eventName, String text) {
        if (eventName == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put("value", text);
        params.put("timeStamp", System.currentTimeMillis());

        Map<String, Object> domChanged = new HashMap<>();
        Map<String, Object> attrsChanged = new HashMap<>();
        attrsChanged.put("value", text);
        domChanged.put("attrs", attrsChanged);
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), eventName, params, domChanged);
    }

    @Override
    public boolean setProperty(String key, Object param) {
        // Each handled key returns true even when the value could not be converted; only unknown
        // keys defer to the superclass.
        boolean result = true;

        switch (key) {
            case "placeholder":
                String placeholder = WXUtils.getString(param, null);
                if (placeholder != null) {
                    setPlaceholder(placeholder);
                }
                result = true;
                break;
            case "placeholderColor":
                String placeholderColor = WXUtils.getString(param, null);
                if (placeholderColor != null) {
                    setPlaceholderColor(placeholderColor);
                }
                result = true;
                break;
            case "type":
                String type = WXUtils.getString(param, null);
                if (type != null) {
                    setType(type);
                }
                result = true;
                break;
            case "autofocus":
                // WXUtils converts the raw param; a null result means conversion failed, and the
                // setter is then skipped.
                Boolean autoFocus = WXUtils.getBoolean(param, null);
                if (autoFocus != null) {
                    setAutofocus(autoFocus);
                }
                result = true;
                break;
            case "color":
                String color = WXUtils.getString(param, null);
                if (color != null) {
                    setColor(color);
                }
                result = true;
                break;
            case "fontSize":
                String fontSize = WXUtils.getString(param, null);
                if (fontSize != null) {
                    setFontSize(fontSize);
                }
                result = true;
                break;
            case "textAlign":
                String alignment = WXUtils.getString(param, null);
                if (alignment != null) {
                    setTextAlign(alignment);
                }
                result = true;
                break;
            case "singleline":
                Boolean singleLine = WXUtils.getBoolean(param, null);
                if (singleLine != null) {
                    setSingleLine(singleLine);
                }
                result = true;
                break;
            case "lines":
                Integer lines = WXUtils.getInteger(param, null);
                if (lines != null) {
                    setLines(lines);
                }
                result = true;
                break;
            case "maxLength":
                Integer maxLength = WXUtils.getInteger(param, null);
                if (maxLength != null) {
                    setMaxLength(maxLength);
                }
                result = true;
                break;
            // Both spellings of the max-length key go to setMaxLength.
            case "maxlength":
                Integer lowerCaseMaxLength = WXUtils.getInteger(param, null);
                if (lowerCaseMaxLength != null) {
                    setMaxLength(lowerCaseMaxLength);
                }
                result = true;
                break;
            default:
                result = super.setProperty(key, param);
        }
        return result;
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        if (placeholder != null && getHostView() != null) {
            getHostView().setHint(placeholder);
        }
    }

    @WXComponentProp(name = "placeholderColor")
    public void setPlaceholderColor(String color) {
        if (getHostView() == null || TextUtils.isEmpty(color)) {
            return;
        }
        // WXResourceUtils returns Integer.MIN_VALUE for a colour it cannot parse, which leaves the
        // hint colour unchanged.
        int colorInt = WXResourceUtils.getColor(color);
        if (colorInt != Integer.MIN_VALUE) {
            getHostView().setHintTextColor(colorInt);
        }
    }

    @WXComponentProp(name = "type")
    public void setType(String type) {
        if (type == null || getHostView() == null) {
            return;
        }
        // Known type names map to keyboard type codes on the host view; any other name selects
        // code 1.
        if (TextUtils.equals(type, "decimal")) {
            getHostView().setKeyboardType(2);
        } else if (TextUtils.equals(type, "idcard")) {
            getHostView().setKeyboardType(3);
        } else if (TextUtils.equals(type, "steward")) {
            getHostView().setKeyboardType(4);
        } else {
            getHostView().setKeyboardType(1);
        }

    }

    @WXComponentProp(name = "autofocus")
    public void setAutofocus(boolean autofocus) {
        if (getHostView() == null) {
            return;
        }
        mAutoFocus = autofocus;
        final EditText view = getHostView();
        // The view is made focusable before focus is requested, and showSoftKeyboard then opens
        // the custom keyboard after a delay.
        if (mAutoFocus) {
            view.setFocusable(true);
            view.requestFocus();
            view.setFocusableInTouchMode(true);
            showSoftKeyboard();
        } else {
            hideSoftKeyboard();
        }
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        KeyboardEditText view = getHostView();
        if (view == null) {
            return;
        }
        // The flag is set before setText so the watcher swallows the resulting change; the cursor
        // moves to the end of the text, or to 0 for null.
        mIgnoreNextOnInputEvent = true;
        view.setText(value);
        view.setSelection(null == value ? 0 : value.length());
    }

    @WXComponentProp(name = "color")
    public void setColor(String color) {
        if (getHostView() == null || TextUtils.isEmpty(color)) {
            return;
        }
        int colorInt = WXResourceUtils.getColor(color);
        if (colorInt != Integer.MIN_VALUE) {
            getHostView().setTextColor(colorInt);
        }
    }

    @WXComponentProp(name = "fontSize")
    public void setFontSize(String fontSize) {
        if (getHostView() == null || fontSize == null) {
            return;
        }
        Map<String, Object> styles = new HashMap<>(1);
        styles.put("fontSize", fontSize);
        // WXStyle resolves the value against the instance viewport width, and the result is
        // applied as raw pixels.
        int size = WXStyle.getFontSize(styles, getInstance().getInstanceViewPortWidth());
        getHostView().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @WXComponentProp(name = "textAlign")
    public void setTextAlign(String textAlign) {
        // The horizontal gravity from getTextAlign is combined with getVerticalGravity; for
        // example, "right" gives END | CENTER_VERTICAL by default.
        int align = getTextAlign(textAlign);
        if (align > 0) {
            align = align | getVerticalGravity();
            getHostView().setGravity(align);
        }
    }

    @WXComponentProp(name = "singleline")
    public void setSingleLine(boolean single) {
        if (getHostView() == null) {
            return;
        }
        getHostView().setSingleLine(single);
    }

    @WXComponentProp(name = "lines")
    public void setLines(int lines) {
        if (getHostView() == null) {
            return;
        }
        getHostView().setLines(lines);
    }

    @WXComponentProp(name = "maxLength")
    public void setMaxLength(int length) {
        if (getHostView() == null) {
            return;
        }
        // Replaces every existing input filter on the view with a single length filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        getHostView().setFilters(filters);
    }

    @WXComponentProp(name = "isSpecial")
    public void isSpecial(boolean special) {
        if (getHostView() == null) {
            return;
        }
        if(special) {
            // Loads the typeface from the app assets each time the attribute is true; false leaves
            // the current typeface unchanged.
            Typeface typeface=Typeface.createFromAsset(getContext().getAssets(),"fonts/number.ttf");
            if(typeface!=null){
                getHostView().setTypeface(typeface);
            }
        }
    }

    @Deprecated
    @WXComponentProp(name = "maxlength")
    public void setMaxlength(int length) {
        setMaxLength(length);
    }

    private boolean showSoftKeyboard() {
        if (getHostView() == null) {
            return false;
        }

        // Showing the keyboard is queued on the view for 100 ms; the return value only reports
        // whether a host view existed.
        getHostView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getHostView().showKeyboard();
            }
        }, 100);
        return true;
    }

    private void hideSoftKeyboard() {
        if (getHostView() != null) {
            // Hiding is queued on the view for 16 ms, and the runnable looks up the host view
            // again when it runs.
            getHostView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHostView().hideKeyboard();
                }
            }, 16);
        }
    }

    /**
     * Remove native focus from the input.
     */
    @JSMethod
    public void blur() {
        final EditText editText = getHostView();
        if (editText != null) {
            // Focus moves to the parent only when the input holds focus and has a parent; the
            // keyboard is hidden whenever a host view exists.
            if (getParent() != null) {
                if (editText.hasFocus()) {
                    getParent().interceptFocus();
                    editText.clearFocus();
                }
            }
            hideSoftKeyboard();
        }
    }

    /**
     * give native focus to the input.
     */
    @JSMethod
    public void focus() {
        final EditText editText = getHostView();
        if (editText != null) {
            // The parent is told to ignore focus before the input requests it; an input that is
            // already focused only gets the keyboard shown.
            if (!editText.hasFocus()) {
                if (getParent() != null) {
                    getParent().ignoreFocus();
                }
                editText.requestFocus();
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            }
            showSoftKeyboard();
        }
    }

    /**
     * Default values for an empty fontSize or color.
     */
    @Override
    public Object convertEmptyProperty(String propName, Object originalValue) {
        switch (propName) {
            case "fontSize":
                // An empty fontSize becomes 32 and an empty color becomes black; every other
                // property uses the superclass default.
                return 32;
            case "color":
                return "black";
            default:
                return super.convertEmptyProperty(propName, originalValue);
        }
    }

    /**
     * Set text selection
     */
    @JSMethod
    public void setSelectionRange(int start, int end) {
        EditText editText = getHostView();
        if (editText != null) {
            int length = getHostView().length();
            // Positions past the end are ignored without moving focus; with text of length 5, (2,
            // 6) does nothing, while (2, 4) focuses the input and selects.
            if (start > length || end > length){
                return;
            }
            focus();
            editText.setSelection(start, end);
        }
    }

    /**
     * get Text current selection
     */
    @JSMethod
    public void getSelectionRange(String callback) {
        Map<String, Object> data = new HashMap<>(2);
        KeyboardEditText editText = getHostView();
        if (editText != null) {
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            // Without focus the selection is reported as 0 to 0; with no host view, the callback
            // receives an empty map.
            if (!editText.hasFocus()){
                start = 0;
                end = 0;
            }
            data.put("selectionStart", start);
            data.put("selectionEnd", end);
        }
        WXBridgeManager.getInstance().callback(
                getInstanceId(), callback, data, false);
    }

    /**
     * Clear the text of the input.
     */
    @JSMethod
    public void clear() {
        KeyboardEditText editText = getHostView();
        // The Editable is cleared in place, and only when it holds text.
        if (editText != null && editText.getText().length() > 0) {
            editText.getText().clear();
        }
    }

    /**
     * Set the text and move the cursor to its end.
     *
     * @param text text
     */
    @JSMethod
    public void setText(String text) {
        final KeyboardEditText editText = getHostView();
        if (editText != null) {
            // Unlike setValue, this does not set mIgnoreNextOnInputEvent, so registered "input"
            // listeners receive the new text.
            editText.setText(text);
            editText.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
        }
    }

    /**
     * Add a EditorActionListener to a {@link EditText} view.
     * When the first listener is added, we create {@link #mEditorActionListeners} to hold these listeners,
     * and we set a new EditorActionListener to the EditText view as well.
     *
     * @param listener editor action listener
     */
    protected final void addEditorActionListener(TextView.OnEditorActionListener listener) {
        if (listener != null) {
            final KeyboardEditText inputView = getHostView();
            if (inputView != null) {
                if (mEditorActionListeners == null) {
                    mEditorActionListeners = new ArrayList<>();
                    // The dispatcher is installed once, on the first add, and reads the list each
                    // time it runs, so listeners added later are included.
                    inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        private boolean result = true;

                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Reset for each action; the combined result is true only if every
                            // non-null listener returned true.
                            result = true;
                            for (TextView.OnEditorActionListener editorActionListener : mEditorActionListeners) {
                                if (editorActionListener != null) {
                                    /*
                                     * The result is true if all of listeners' result
                                     * is true.
                                     */
                                    result &= editorActionListener.onEditorAction(v, actionId, event);
                                }
                            }
                            return result;
                        }
                    });
                }
                mEditorActionListeners.add(listener);
            }
        }
    }


    /**
     * Subclasses can override this to change the vertical part of the gravity used by
     * setTextAlign.
     */
    protected int getVerticalGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    private void addKeyboardListener(KeyboardEditText host) {
        if (null == host) {
            return;
        }
        final BeidaiInputComponent component = this;
        host.setOnKeyboardListener(new KeyboardDialog.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean show, int height) {
                // The keyboard height is converted from pixels to Weex units, relative to the
                // viewport width, before it is sent.
                if (mListeningKeyboard) {
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("isShow", show);
                    params.put("keyboardSize", WXViewUtils.getWebPxByWidth(height, component.getInstance().getInstanceViewPortWidth()));
                    component.fireEvent("keyboard", params);
                }
            }

        });
    }

    private void addFocusChangeListener(KeyboardEditText host) {
        if (host == null) {
            return;
        }
        final KeyboardEditText hostView = host;
        this.addFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // The host view's watchTextChanges flag follows the focus state.
                hostView.watchTextChanges = hasFocus;
                // When the clear button is enabled, its drawable is shown only while the input is
                // focused and holds text.
                if (hostView.showClearBtn) {
                    if (hasFocus) {
                        if (hostView.getText().length() > 0) {
                            hostView.setDrawableVisible(true);
                        } else {
                            hostView.setDrawableVisible(false);
                        }
                    } else {
                        hostView.setDrawableVisible(false);
                    }
                }
                // Losing focus hides the custom keyboard at once, without the delay that
                // hideSoftKeyboard uses.
                if (!hasFocus) {
                    hostView.hideKeyboard();

                }
            }
        });
    }

    /**
     * @param textAlign value of textAlign
     * @return {@link Gravity#START}
     * {@link Gravity#END}
     * {@link Gravity#CENTER}
     */
    private int getTextAlign(final String textAlign) {
        // Empty, null and unrecognised values all give START; "left" and "right" map to START and
        // END, which follow the layout direction.
        if (TextUtils.isEmpty(textAlign)) {
            return Gravity.START;
        }
        switch (textAlign) {
            case "left":
                return Gravity.START;
            case "center":
                return Gravity.CENTER;
            case "right":
                return Gravity.END;
            default:
                return Gravity.START;

        }
    }
}
