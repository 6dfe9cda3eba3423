/*
 * Collects the text of every asset in the root asset folder whose name ends in "build.txt" and
 * shows each text as one row of a vertical list. onCreate reads these assets into a list of
 * strings, putting MineBexApp_build.txt first. It then hands that list to a nested adapter that
 * binds each string to a single TextView per row.
 */
package com.valsaro.minebex.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.io.StreamUtils;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示build信息的activity
 *
 */
@Router(bundleName = "Compat", value = "bbd/base/build_info")
public class BuildInfoActivity extends BackPressActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_info);

        setTitle("Build信息");

        recyclerView = (RecyclerView) this.findViewById(R.id.rv_build_info);

        try {
            // Lists only the top level of the assets folder, so build files inside subfolders are
            // not found.
            String[] files = getAssets().list("");

            List<String> buildList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                // Matches by suffix, so a file named exactly build.txt counts as well as one such
                // as app_build.txt.
                if (files[i].endsWith("build.txt")) {
                    String buildInfo = StreamUtils.readString(getAssets().open(files[i]), "UTF-8", true);
                    // The MineBexApp file goes to index 0 so it is the first row; e.g. assets
                    // [a_build.txt, MineBexApp_build.txt] give rows [MineBexApp text, a text],
                    // while the other files keep the order that list returned.
                    if (files[i].equals("MineBexApp_build.txt")) {
                        buildList.add(0, buildInfo);
                    } else {
                        buildList.add(buildInfo);
                    }
                }
            }

            // Reached only if listing and every read succeeded; an IOException skips both calls,
            // so the view is left with no adapter and shows nothing.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new BuildInfoAdapter(this, buildList));

        } catch (IOException exp) {
            exp.printStackTrace();
        }
    }

    private static class BuildInfoAdapter extends BaseRecyclerAdapter<String> {

        public BuildInfoAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated against the parent but not attached, so the RecyclerView adds them
            // itself.
            return new BuildInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_build_info, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BuildInfoViewHolder viewHolder = (BuildInfoViewHolder) holder;
            String tag = data.get(position);
            viewHolder.tagView.setText(tag);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public static class BuildInfoViewHolder extends RecyclerView.ViewHolder {

            public TextView tagView;

            public BuildInfoViewHolder(View itemView) {
                super(itemView);

                tagView = (TextView) itemView.findViewById(R.id.tv_build_tag);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the data list is null, so an adapter built without data shows an
            // empty list instead of throwing.
            return data != null ? data.size() : 0;
        }
    }

}
