/*
 * List adapter for point records that shows each record's description, signed amount and creation
 * time. getView reuses rows through a PointViewHolder kept as the view tag, so it must reset every
 * field on each bind, or a recycled row keeps the previous record's values.
 */
package com.valsaro.minebex.member.shell.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.shell.model.PointRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointRecordAdapter extends DataAdapter<PointRecord> {

    private Context context;

    public PointRecordAdapter(Activity activity, List<PointRecord> list) {
        super(activity, list);
        this.context = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PointViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.member_item_point_detail, parent, false);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_point_desc);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_point_num);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_point_time);
            viewHolder.paddingLine = convertView.findViewById(R.id.v_padding_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PointViewHolder) convertView.getTag();
        }

        // Only the first row hides the separator line; the others show it again, because a
        // recycled view may come from row 0.
        if (position == 0) {
            viewHolder.paddingLine.setVisibility(View.GONE);
        } else {
            viewHolder.paddingLine.setVisibility(View.VISIBLE);
        }

        PointRecord record = dataList.get(position);
        viewHolder.descText.setText(dataList.get(position).typeDesc);
        // A gmtCreate of 0 or below counts as no time, and the text is cleared so a reused row
        // does not keep an old date.
        if (record.gmtCreate > 0) {
            viewHolder.timeText.setText(formatTime(record.gmtCreate));
        } else {
            viewHolder.timeText.setText("");
        }

        // Positive amounts get a plus sign and the red color, so 5 shows +5; zero and negatives
        // print as they are in the other color, so -3 shows -3 and 0 shows 0.
        if (dataList.get(position).num > 0) {
            viewHolder.numText.setText("+" + dataList.get(position).num);
            viewHolder.numText.setTextColor(context.getResources().getColor(R.color.bg_red));
        } else {
            viewHolder.numText.setText(dataList.get(position).num + "");
            viewHolder.numText.setTextColor(context.getResources().getColor(R.color.member_score_level_middle));
        }

        return convertView;
    }


    // timestamp is in seconds
    private String formatTime(long timestamp) {
        // The multiplication is done in long arithmetic to give milliseconds, so 1000 seconds
        // becomes 1000000 ms; the output uses the device's default time zone, with four spaces
        // between the date and the time.
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        return format.format(date);
    }

    private class PointViewHolder {
        TextView descText;
        TextView numText;
        TextView timeText;
        View paddingLine;
    }
}
