/*
 * Drop-down suggestions for an account field. attach builds one list of rows, with the saved
 * entries first and then one row per suffix in PasswordActivity.emailSuffixes, and gives that list
 * to an AccountHistoryAdapter. A text-change listener then moves the popup and rewrites only the
 * suffix rows through fillSuggestions, so fillSuggestions depends on the row layout that
 * loadHistory builds. showHistoryPopup builds the window with a clear-history footer.
 * setTextWithoutPop lets a caller change the text once without refreshing the suggestions.
 */
package com.valsaro.minebex.member.login.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valsaro.minebex.adapter.AccountHistoryAdapter;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.activity.PasswordActivity;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edit text whose suggestion list holds the saved entries first, then one row for each suffix in
 * PasswordActivity.emailSuffixes.
 */
public class AccountHistoryEditText extends AutoCompleteEditText {

	/**
	 * Rows shown by the adapter, each a map with the single key "txt"; saved entries come first
	 * and suffix rows after them.
	 */
	private List<Map<String, String>> historyData = new ArrayList<Map<String, String>>();
	private Context context;
	/**
	 * Read only while loadHistory runs, which happens from attach; when true, saved entries
	 * failing UserUtils.isValidPhone are left out of the rows.
	 */
	private boolean validOnly = false;
	/**
	 * When false, the next text change only sets it back to true and skips the suggestion refresh;
	 * setTextWithoutPop is what clears it.
	 */
	private boolean suppressPop = true;
	private int popOffset;
	/**
	 * Every saved entry as loaded, including any that validOnly skipped; fillSuggestions uses its
	 * length as the index of the first suffix row.
	 */
	private String[] history;
	
	
	public AccountHistoryEditText(Context context) {
		super(context);
		init(context);
	}

	public AccountHistoryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AccountHistoryEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called from each constructor and binds the view to itself, so the rows are loaded as soon as
	 * the view is built.
	 */
	public void init(Context context){
		this.context = context;
		this.popOffset = UserUtils.dip2px(this.context, 25.0F);
		setVisibleCount(3);
		attachTo(this);
	}
	
	public void setValidOnly(boolean validOnly){
		this.validOnly = validOnly;
	}
	
	/**
	 * Rebuilds the rows from scratch: saved entries only when phoneOnly is true, then always one
	 * row per suffix holding the bare suffix.
	 */
	private void loadHistory(boolean phoneOnly){
		historyData.clear();
		if(phoneOnly){
			history = UserUtils.getSavedEmails(context);
			if(history != null){
				for(String phone : history){
					if(validOnly && !UserUtils.isValidPhone(phone)){
						continue;
					}
					Map<String,String> map = new HashMap<String,String>();
					map.put("txt", phone);
					historyData.add(map);				
				}
			}
		}
		for(String s : PasswordActivity.emailSuffixes){
			Map<String,String> map = new HashMap<String,String>();
			map.put("txt",s);
			historyData.add(map);
		}
	}
	
	/**
	 * 将phoneEditText的自动提示历史绑定到本对象进行统一管理
	 * @param phone
	 */
	public void attachTo(AutoCompleteEditText phone){
		attach(true, phone);
	}
	
	/**
	 * 将phoneEditText的自动提示历史绑定到本对象进行统一管理
	 * @param phone
	 */
	private void attach(final boolean needHistroy, final AutoCompleteEditText phone){
		// The adapter is built over historyData, and later refreshes edit those same maps in place
		// instead of building a new list.
		loadHistory(needHistroy);
		final AccountHistoryAdapter phoneAdapter = new AccountHistoryAdapter((Activity) this.context, historyData, phone, 
				R.layout.member_item_account_history);
		phone.setTextChangeListener(new TextChangeListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if(!suppressPop){
					suppressPop = true;
					return;
				}
				
				String strInput = s.toString();
				int[] i = new int[2];
				phone.getLocationOnScreen(i);//取控件当前的位置坐标
				// Places the popup below the field, at its screen y plus the field height plus
				// 25dp.
				i[1]+=phone.getHeight()+UserUtils.dip2px(context, 25.0F);
				phone.setPopupLocation(i[0], i[1]);//分别设置弹出框下拉框的X坐标和Y坐标；
				phone.setAdapter(phoneAdapter);
				// Exactly one branch runs, because the first '@' is either missing, before the end
				// or the last character. For "abc@" indexOf is 3, which equals length-1, so the
				// suffix rows become "abc" plus each suffix. For "a@b" (1 < 2), or text with no
				// '@' (-1), they go back to the bare suffixes.
				if(TextUtils.isEmpty(strInput) || strInput.indexOf("@") < s.length()-1){
					fillSuggestions(needHistroy, "");
				}else if(strInput.indexOf("@") == s.length()-1){
					fillSuggestions(needHistroy, s.toString().substring(0, s.length()-1));
				}
			};
		});
	}

	/**
	 * 填充suggest
	 */
	public void fillSuggestions(boolean needHistroy, CharSequence s){
		// Skips past the saved-entry rows: with 4 saved entries loaded, the first suffix row is
		// index 4; with no history it is 0.
		int i = 0;
		if(needHistroy && history!=null){
			i = history.length;
		}
		for(String sfx : PasswordActivity.emailSuffixes){
			Map<String, String> map = historyData.get(i);
			String str = s + sfx;
			// A candidate equal to a saved entry is written as empty text instead of the repeated
			// value.
			if(isInHistory(str))
				str = "";
			map.put("txt",str);
			i++;
		}
	}
	
	/**
	 * Exact, case-sensitive match against every saved entry; a null history matches nothing.
	 */
	private boolean isInHistory(String str){
		if(history != null){
			for(String h : history){
				if(TextUtils.equals(h, str))
					return true;
			}
		}
		return false;
	}
	
	@Override
	public void showHistoryPopup() {
	        // Any open popup is dismissed first, so only one window is shown at a time.
	        dismissPopup();
	        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
	        View contentView = layoutInflater.inflate(R.layout.member_view_account_history,null);
	        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.member_view_clear_history,null);
	       	ListView listView = (ListView)contentView.findViewById(R.id.popup_list);
	       	listView.setDividerHeight(0);
	       	listView.addFooterView(footerView);
	       	footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The footer dismisses the popup before asking the adapter to clear the stored
					// history; mAdapter must be an AccountHistoryAdapter or the cast throws.
					dismissPopup();
					((AccountHistoryAdapter)mAdapter).clearHistory();
				}
			});
	        listView.setAdapter(mAdapter);
	        int width = DensityUtils.getScreenWidth(getContext());
	        int height = getItemHight();
			mPopupWindow = new PopupWindow(contentView, width, height);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setAnimationStyle(com.valsaro.minebex.base.R.style.popwin_anim_style);
			// Not focusable, so input focus and typing stay in the edit text while the list is
			// open.
			mPopupWindow.setFocusable(false);
	        mPopupWindow.showAsDropDown(AccountHistoryEditText.this, 0, popOffset);
	}
	
	public void setPopOffset(int offset){
		popOffset = offset;
	}
	
	/**
	 * Clears suppressPop before setText, so the text-change callback that follows skips the
	 * suggestion refresh once.
	 */
	public void setTextWithoutPop(String text){
		suppressPop = false;
		setText(text);
	}
	
}
