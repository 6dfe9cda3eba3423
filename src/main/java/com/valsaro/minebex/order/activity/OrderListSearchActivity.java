/*
 * Order search entry page: the user types a key or taps a past one, and performSearch opens
 * OrderListSearchResultActivity with that key under "search_key" and closes this page. Past keys
 * are kept newest first as a JSON string list in preferences under historyKey, capped at 10.
 * loadHistory reads them in onCreate, and refreshLabels redraws them on every resume and after the
 * history is cleared.
 */
package com.valsaro.minebex.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.minebex.android.hbrouter.annotations.Router;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description:订单搜索
 */
@PageTrack
@Router(value = {"bb/trade/order_search"}, bundleName = "Core", version ="5.6.02",login = true)
public class OrderListSearchActivity extends BaseActivity {
    private static String historyKey = "OrderListSearch_History";
    @BindView(R.id.order_search_input)
    EditText mInput;
    @BindView(R.id.order_search_go)
    View mSearchGo;
    @BindView(R.id.order_search_history_labels)
    HistoryLabelView mLabels;
    @BindView(R.id.order_search_history)
    View container;

    private Unbinder unbinder;

    private List<String> historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.business_orderlist_search_layout);
        unbinder = ButterKnife.bind(this, this);
        findViewById(R.id.iv_actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadHistory();
    }

    private void loadHistory() {
        Gson gson = new Gson();
        // A missing preference parses as "[]", an empty list, and a null parse still falls back to
        // a new list, so historyList is never null after this method.
        historyList = gson.fromJson(PrefUtils.getString(this, historyKey, "[]"), new TypeToken<List<String>>() {
        }.getType());
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLabels();
    }

    private void refreshLabels() {
        // With no history, the whole history section is hidden instead of showing an empty label
        // area.
        if (historyList.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            mLabels.setLabels(historyList, new HistoryLabelView.OnLabelClickListener() {
                @Override
                public void onClick(String label) {
                    performSearch(label);
                }
            });
            mLabels.show();
        }
    }

    @OnClick(R.id.order_search_go)
    public void doSearch(View v) {
        String key = mInput.getText().toString();
        // Empty input is ignored; any other text, including only spaces, is searched.
        if (!TextUtils.isEmpty(key)) {
            performSearch(key);
        }
    }

    /**
     * 跳至搜索结果页
     */
    private void performSearch(String key) {
        // A repeated key moves to the front instead of appearing twice.
        if (historyList.indexOf(key) >= 0) {
            historyList.remove(key);
        }
        historyList.add(0, key);
        // At most 10 keys are kept: with 10 stored, a new key makes 11, and the oldest one, at
        // index 10, is cut.
        if (historyList.size() > 10) {
            historyList = historyList.subList(0, 10);
        }
        PrefUtils.putString(this, historyKey, new Gson().toJson(historyList));
        Intent intent = new Intent(this, OrderListSearchResultActivity.class);
        intent.putExtra("search_key", key);
        startActivity(intent);
        // The search page closes, so going back from the results skips it.
        finish();
    }

    @OnClick(R.id.order_search_history_delete)
    public void deleteHistory(View v) {
        historyList.clear();
        // The cleared list is saved as "[]", so loadHistory starts empty next time.
        PrefUtils.putString(this, historyKey, new Gson().toJson(historyList));
        refreshLabels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
