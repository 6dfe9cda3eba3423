/*
 * Builds a picker from BaseActivity's platform tables. It keeps the index of each label it shows,
 * so a tapped grid position is turned back into the platform index the activity expects.
 */
package com.minebex.common.share.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.valsaro.minebex.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a grid with the share platforms (all, or those named in platforms, joined by "_"); a tap
 * tells the activity which platform was picked.
 */
public class ShareDialog {

    public void show(GridView grid, String platforms, final BaseActivity activity) {
        final List<Integer> ids = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 1; i < BaseActivity.SHARE_PLATFORMS.length; i++) {
            // Wrapping both sides in "_" matches only whole names; for example, "weixin_qq"
            // becomes "_weixin_qq_", which holds "_qq_". Index 0 is never offered.
            if (platforms == null || ("_" + platforms + "_").contains("_" + BaseActivity.SHARE_PLATFORMS[i] + "_")) {
                ids.add(i);
                labels.add(BaseActivity.SHARE_PLATFORM_LABELS[i]);
            }
        }
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes ids, giving the platform's index in SHARE_PLATFORMS.
                activity.onShareDialogClick(ids.get(position));
            }
        });
    }
}
