/*
 * Stand-in for the helper of the autumn template renderer (hbautumn), which is not in the build:
 * it shows a template's data as plain lines of text and draws them into a bitmap.
 */
package com.minebex.android.hbautumn.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Iterator;

public class AutumnHelper {

    private final Activity activity;
    private View view;

    public AutumnHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lays out the data's values (under key when data holds it) below the template's name.
     */
    public void bindData(JSONObject template, JSONObject data, String key, int type) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        if (template != null && template.has("name")) {
            addLine(layout, template.optString("name"));
        }
        JSONObject values = data != null && data.optJSONObject(key) != null ? data.optJSONObject(key) : data;
        if (values != null) {
            for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                addLine(layout, String.valueOf(values.opt(it.next())));
            }
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        view = layout;
    }

    private void addLine(LinearLayout layout, String text) {
        TextView line = new TextView(activity);
        line.setTextColor(Color.BLACK);
        line.setText(text);
        layout.addView(line);
    }

    /**
     * The bound data drawn, or null before bindData.
     */
    public Bitmap getBitmap() {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
