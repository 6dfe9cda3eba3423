/*
 * Builds its whole screen in code as one plain ListView of the configured banks' descriptions,
 * with no layout file. A tap finishes the screen with that bank as the result, so the caller must
 * start it for a result to receive the choice.
 */
package com.valsaro.minebex.trade.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.trade.model.BankType;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the bank for card pay from the banks the config lists (bank_types); the one tapped goes
 * back as "bank_type".
 */
public class BankTypeSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        List<BankType> banks = (List<BankType>) ConfigManager.getInstance()
                .getValueForKey("bank_types", new TypeToken<List<BankType>>() {}.getType());
        // A null from the config gives an empty list, so the screen then shows no rows instead of
        // failing.
        final List<BankType> list = banks != null ? banks : new ArrayList<BankType>();
        List<String> names = new ArrayList<>();
        // names is filled in the same order as list, so a tapped row's position indexes straight
        // back into list.
        for (BankType bank : list) {
            names.add(bank.mDesc);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast picks putExtra's Parcelable overload, and the caller reads the bank
                // back under "bank_type".
                setResult(RESULT_OK, new Intent().putExtra("bank_type", (android.os.Parcelable) list.get(position)));
                finish();
            }
        });
        setContentView(listView);
    }
}
