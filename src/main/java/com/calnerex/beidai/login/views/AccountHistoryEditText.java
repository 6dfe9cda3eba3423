/*
 * An account input field that offers saved accounts and common email-domain completions in a
 * dropdown. Construction runs initView, which loads the suggestion list once and registers a text
 * listener on this same field. Each text change repositions the popup, sets the adapter and
 * rewrites the suffix rows from the typed prefix. showHistoryPopup builds the PopupWindow over
 * that adapter, with a footer row that clears history. setTextWithoutPop lets a caller set text
 * for one change without running that listener logic.
 */
package com.calnerex.beidai.login.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnerex.beidai.R;
import com.calnerex.beidai.login.auth.LoginAccountHelper;
import com.valsaro.minebex.adapter.AccountHistoryAdapter;
import com.valsaro.minebex.utils.ScreenUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountHistoryEditText extends AutoCompleteEditText {
    /**
     * Each entry is a map with a single "txt" key: the history accounts come first, then one row
     * per EMAIL_SUFFIXES entry, and fillSuffixes overwrites those suffix rows in place.
     */
    private List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
    private Context context;
    /**
     * Saved accounts as read by loadHistory. fillSuffixes also uses it for its start index, and
     * isInHistory uses it for duplicate checks.
     */
    private String[] historyAccounts;
    public static final String[] EMAIL_SUFFIXES =
            {"@qq.com", "@163.com", "@126.com", "@sina.com", "@hotmail.com",
                    "@yahoo.com.cn"};
    /**
     * Vertical offset of the dropdown in showHistoryPopup; it is 25dp by default and can be
     * replaced through setPopOffset.
     */
    private int popOffset;

    /**
     * When true, loadHistory keeps only the history entries that LoginAccountHelper accepts as
     * phone numbers. It is read only while suggestions load, which happens in the constructor, so
     * setting it later matters only for a later attachTo call.
     */
    private boolean filterValid = false;

    /**
     * True in normal use. setTextWithoutPop clears it so the next text change returns early, and
     * that change sets it back to true.
     */
    private boolean skipPopup = true;

    public AccountHistoryEditText(Context context) {
        super(context);
        initView(context);
    }

    public AccountHistoryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AccountHistoryEditText(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context cxt) {
        context = cxt;
        popOffset = ScreenUtils.dip2px(context, 25);
        setVisibleCount(3);
        attachTo(this);
    }

    public void setFilterValid(boolean filterValid) {
        this.filterValid = filterValid;
    }

    private void loadHistory(boolean includeHistory) {
        suggestions.clear();
        if (includeHistory) {
            historyAccounts = LoginAccountHelper.getSavedEmails(context);
            if (historyAccounts != null) {
                for (String history : historyAccounts) {
                    if (filterValid && !LoginAccountHelper.isPhoneNumber(history)) {
                        continue;
                    }
                    Map<String, String> tmp = new HashMap<String, String>();
                    tmp.put("txt", history);
                    suggestions.add(tmp);
                }
            }
        }
        // The suffix rows are appended whether or not history exists, so the list always ends with
        // one row per suffix.
        for (String suffix : EMAIL_SUFFIXES) {
            Map<String, String> tmp = new HashMap<String, String>();
            tmp.put("txt", suffix);
            suggestions.add(tmp);
        }

    }

    public void attachTo(AutoCompleteEditText actv) {
        boolean includeHistory = true;
        setupWatcher(includeHistory, actv);
    }

    private void setupWatcher(final boolean includeHistory, final AutoCompleteEditText actv) {
        loadHistory(includeHistory);
        // The cast requires the view's context to be an Activity; otherwise a ClassCastException
        // is thrown here during construction.
        final AccountHistoryAdapter adapter = new AccountHistoryAdapter((Activity) context, suggestions, actv, R.layout.beidai_item_account_history);
        actv.setTextChangeListener(new AutoCompleteEditText.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                super.onTextChanged(cs, start, before, count);
                if (!skipPopup) {
                    skipPopup = true;
                    return;
                }
                String val = cs.toString();
                //位置定位
                int[] location = new int[2];
                actv.getLocationOnScreen(location);
                // Places the popup below the field plus a fixed 25dp, independent of popOffset.
                location[1] += actv.getHeight() + ScreenUtils.dip2px(context, 25);
                actv.setPopupLocation(location[0], location[1]);
                actv.setAdapter(adapter);
                if (!TextUtils.isEmpty(val) && val.indexOf("@") >= cs.length() - 1) {
                    if (val.indexOf("@") == cs.length() - 1) {
                        val = cs.toString().substring(0, cs.length() - 1); // remove @
                        fillSuffixes(includeHistory, val);
                    }
                } else {
                    fillSuffixes(includeHistory, "");
                }
            }

        });

    }

    /**
     * Rewrites each suffix row as newName plus its suffix, starting at index
     * historyAccounts.length when history is included and at 0 otherwise. A result equal to a
     * saved account becomes an empty string instead of a duplicate.
     */
    public void fillSuffixes(boolean includeHistory, CharSequence newName) {
        int i = includeHistory && historyAccounts != null ? historyAccounts.length
                : 0;
        for (String suffix : EMAIL_SUFFIXES) {
            Map<String, String> _suggest = suggestions.get(i);
            String suggest = newName + suffix;
            if (isInHistory(suggest)) {
                suggest = "";
            }
            _suggest.put("txt", suggest);
            i++;
        }

    }

    private boolean isInHistory(String input) {
        if (historyAccounts != null) {
            for (String str : historyAccounts) {
                if (TextUtils.equals(str, input)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showHistoryPopup() {
        // Closes any popup already shown so only one is open at a time.
        dismissPopup();

        // 加载布局
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.beidai_view_account_history, null);
        View clearView = LayoutInflater.from(getContext()).inflate(R.layout.beidai_view_clear_history, null);

        ListView lv = (ListView) rootView.findViewById(R.id.popup_list);
        lv.setDividerHeight(0);
        lv.addFooterView(clearView);
        // The footer dismisses the popup and then asks the adapter to clear history; the cast
        // requires mAdapter to be an AccountHistoryAdapter.
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                ((AccountHistoryAdapter) mAdapter).clearHistory();
            }
        });

        lv.setAdapter(mAdapter);

        // The popup spans the full screen width, and its height comes from getItemHight.
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = getItemHight();

        mPopupWindow = new PopupWindow(rootView, width, height);
        // A background drawable combined with outside touchable lets touches outside the popup
        // dismiss it, and keeping the popup non-focusable leaves typed input going to the field.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(com.valsaro.minebex.base.R.style.popwin_anim_style);
        mPopupWindow.setFocusable(false);
        mPopupWindow.showAsDropDown(this, 0, popOffset);
    }

    public void setPopOffset(int offset) {
        this.popOffset = offset;
    }

    public void setTextWithoutPop(String text) {
        // With skipPopup false, the text change triggered by setText returns before it repositions
        // the popup or refreshes the suggestions.
        skipPopup = false;
        setText(text);
    }

}
