package com.valsaro.minebex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The suggestions of an account field: of the rows it shares with the field (each a map with the
 * text under "txt"), those that complete what is typed. A tap on one puts it into the field.
 */
public class AccountHistoryAdapter extends BaseAdapter {

    /** The saved accounts, joined by ";" (see LoginAccountHelper). */
    public static final String PREF_SAVED_ACCOUNTS = "minebex_pref_user_email";

    private final Activity activity;
    private final List<Map<String, String>> rows;
    private final AutoCompleteEditText field;
    private final int layoutRes;
    private final List<String> shown = new ArrayList<>();

    public AccountHistoryAdapter(Activity activity, List<Map<String, String>> rows, AutoCompleteEditText field, int layoutRes) {
        this.activity = activity;
        this.rows = rows;
        this.field = field;
        this.layoutRes = layoutRes;
    }

    /**
     * Rows that start with the typed text and say more than it; nothing while the field is empty.
     */
    private void filter() {
        shown.clear();
        String typed = field.getText() == null ? "" : field.getText().toString();
        if (typed.length() == 0) {
            return;
        }
        String prefix = typed.toLowerCase(Locale.US);
        for (Map<String, String> row : rows) {
            String text = row.get("txt");
            if (!TextUtils.isEmpty(text) && text.length() > typed.length()
                    && text.toLowerCase(Locale.US).startsWith(prefix) && !shown.contains(text)) {
                shown.add(text);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        filter();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public String getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        final String text = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                field.setText(text);
                field.setSelection(text.length());
                field.dismissPopup();
            }
        });
        return view;
    }

    /**
     * Forgets the saved accounts: they leave the preferences, and their rows are blanked (the
     * rows stay, as the field keeps its suffix rows after them).
     */
    public void clearHistory() {
        String saved = PrefUtils.getString(activity, PREF_SAVED_ACCOUNTS);
        Set<String> accounts = new HashSet<>(Arrays.asList(saved.split(";")));
        for (Map<String, String> row : rows) {
            if (accounts.contains(row.get("txt"))) {
                row.put("txt", "");
            }
        }
        PrefUtils.remove(activity, PREF_SAVED_ACCOUNTS);
        notifyDataSetChanged();
    }
}
