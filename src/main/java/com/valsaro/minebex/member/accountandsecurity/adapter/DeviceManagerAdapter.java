/*
 * Binds a list of DeviceInfo records to list rows: the row's deviceLabel text view shows the
 * device name and deviceNameView shows the OS version. Rows are inflated once and then reused,
 * with their text views cached in a ViewHolder stored as the row's tag.
 */
package com.valsaro.minebex.member.accountandsecurity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.accountandsecurity.model.DeviceInfo;

import java.util.List;

public class DeviceManagerAdapter extends DataAdapter<DeviceInfo> {
    private LayoutInflater inflater;

    public DeviceManagerAdapter(Activity ctx, List<DeviceInfo> items) {
        super(ctx, items);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.member_item_device_manager, null);
            holder.deviceLabel = (TextView) convertView.findViewById(R.id.deivce);
            holder.deviceNameView = (TextView) convertView.findViewById(R.id.deivce_name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set by setTag when it was first inflated,
            // so no view lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the adapter's inherited mData list directly, so it must be within
        // the bounds of that list.
        holder.deviceLabel.setText(mData.get(position).deviceName);
        holder.deviceNameView.setText(mData.get(position).osVersion);
        return convertView;
    }

    private class ViewHolder {
        TextView deviceLabel;
        TextView deviceNameView;
    }
}
