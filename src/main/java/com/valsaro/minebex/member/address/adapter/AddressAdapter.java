/*
 * Backs an address list whose rows look and act differently by mode. In picker mode, a row shows
 * the address with a red "[默认地址]" prefix on the default entry, and tapping the row reports a
 * selection. In manager mode, the row shows a bar with a default toggle, edit and delete, and each
 * of these reports to an AddressActionListener. setDefaultAddress and removeAddress change the
 * data list in place and redraw, and containsAddressId searches it by id.
 */
package com.valsaro.minebex.member.address.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.model.Address;

import java.util.List;

public class AddressAdapter extends DataAdapter<Address> {

    /**
     * bindItem takes every value other than 0 as manager mode.
     */
    public int mode; // 0 - 选择模式， 1 - 管理模式
    private AddressActionListener listener;

    /**
     * The edit action in manager mode also reports through onAddressSelected, so an implementor
     * tells edit from pick by the mode. Positions are row indexes at the time the row was bound.
     */
    public interface AddressActionListener {
        void onAddressSelected(Address address);

        void onAddressDefaultSet(Address address, int currentPosition);

        void onAddressDelete(Address address, int currentPosition);
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private class AddressViewHolder {
        public RelativeLayout infoContainer;
        public RelativeLayout editContainer;
        public TextView nameText;
        public TextView phoneText;
        public TextView addressText;
        public RadioButton defaultRadio;
        public TextView editText;
        public TextView deleteText;
    }

    public AddressAdapter(Activity activity, List<Address> addresses, int mode) {
        super(activity, addresses);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Address address = data.get(position);
        AddressViewHolder holder;
        // Inflates and fills a holder only for a new row; a recycled row reuses the holder stored
        // in its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.member_address_item, null);

            holder = new AddressViewHolder();
            holder.infoContainer = (RelativeLayout) convertView.findViewById(R.id.rl_info_container);
            holder.editContainer = (RelativeLayout) convertView.findViewById(R.id.rl_edit_container);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_custom_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_custom_phone);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_custom_address);
            holder.defaultRadio = (RadioButton) convertView.findViewById(R.id.rb_default_address);
            holder.editText = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);

            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        // Binds on every call, since a recycled row still shows the previous address and holds its
        // listeners.
        bindItem(position, address, holder);

        return convertView;
    }

    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each click listener captures this row's address and position, so events report the item
     * bound last into this row.
     */
    private void bindItem(final int position, final Address address, AddressViewHolder holder) {
        holder.nameText.setText(address.mName);
        holder.phoneText.setText(address.mPhone);

        if(mode == 0) {
            holder.editContainer.setVisibility(View.GONE);

            if (1 == address.mIsDefault) {
                String addressStr = "[默认地址]" + address.getRegion() + address.mDetail;
                SpannableString spannableString = new SpannableString(addressStr);
                // The span covers characters 0 to 6, which is exactly the six-character prefix
                // "[默认地址]" (two brackets plus four characters), so only the tag turns red.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_red)), 0, 6,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.addressText.setText(spannableString);
            } else {
                holder.addressText.setText(address.getRegion() + address.mDetail);
            }

            holder.infoContainer.setClickable(true);
            holder.infoContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onAddressSelected(address);
                    }
                }
            });
        } else {
            holder.editContainer.setVisibility(View.VISIBLE);

            holder.addressText.setText(address.getRegion() + address.mDetail);

            // In manager mode the info area is made non-clickable, and actions come only from the
            // edit bar.
            holder.infoContainer.setClickable(false);

            // The radio's selected state marks the default row, and its click handler below checks
            // that state.
            if(1 == address.mIsDefault) {
                holder.defaultRadio.setSelected(true);
                holder.defaultRadio.setTextColor(ContextCompat.getColor(context, R.color.bg_red));
                holder.defaultRadio.setText("默认地址");
            } else {
                holder.defaultRadio.setSelected(false);
                holder.defaultRadio.setTextColor(ContextCompat.getColor(context, R.color.color_3d3d3d));
                holder.defaultRadio.setText("设为默认");
            }

            holder.defaultRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a row that is not already the default fires onAddressDefaultSet.
                    if(!v.isSelected() && listener != null) {
                        listener.onAddressDefaultSet(address, position);
                    }
                }
            });

            holder.editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onAddressSelected(address);
                    }
                }
            });

            holder.deleteText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onAddressDelete(address, position);
                    }
                }
            });
        }
    }

    /**
     * Makes one row the default by setting mIsDefault to 1 there and 0 on every other row. For
     * example, position 2 in four rows gives flags 0,0,1,0. An empty list or an out-of-range
     * position leaves the data and the view untouched.
     */
    public void setDefaultAddress(int position) {
        if(data == null || data.isEmpty()) {
            return;
        }

        if(position >= 0 && position < data.size()) {
            for(int i = 0; i < data.size(); i++) {
                if(position == i) {
                    data.get(i).mIsDefault = 1;
                } else {
                    data.get(i).mIsDefault = 0;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the row in place. Later rows move down one index and are rebound with their new
     * positions on the refresh. An empty list or an out-of-range position does nothing.
     */
    public void removeAddress(int position) {
        if(data == null || data.isEmpty()) {
            return;
        }

        if(position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan by mId; gives false for a null or empty list.
     */
    public boolean containsAddressId(int addressId) {
        if(data != null && !data.isEmpty()) {
            for (Address address : data) {
                if (address.mId == addressId) {
                    return true;
                }
            }
        }

        return false;
    }
}
