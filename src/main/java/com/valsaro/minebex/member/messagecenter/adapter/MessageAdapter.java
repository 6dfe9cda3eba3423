/*
 * Binds a list of Message rows for the message center, with a selection mode. In normal mode a tap
 * marks the message read and opens MessageDetailActivity with its mid. A long press asks the
 * hosting MessageCenterActivity to enter edit mode and checks that row. While editMode is set,
 * taps toggle per-position entries in checkedStates, which callers read through getCheckedStates
 * and reset with clearChecked. Both paths cast the context to MessageCenterActivity.
 */
package com.valsaro.minebex.member.messagecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.messagecenter.activity.MessageCenterActivity;
import com.valsaro.minebex.member.messagecenter.activity.MessageDetailActivity;
import com.valsaro.minebex.member.messagecenter.model.Message;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<Message> messages;
	/**
	 * Selection is keyed by list position, not by message; a missing key counts as unchecked, and
	 * entries stay tied to positions until clearChecked is called.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	private boolean editMode;
	private LayoutInflater inflater;
	private Context context;

	public MessageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}
	
	public void clearChecked(){
		checkedStates.clear();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows; getItem itself has no null check.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int location) {
		return messages.get(location);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the row id.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder clickHolder;
		if (convertView == null) {
			clickHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.member_item_system_message, parent, false);
			clickHolder.timeView = (TextView) convertView.findViewById(R.id.tv_times_ago);
			clickHolder.contentView = (TextView) convertView.findViewById(R.id.tv_msg_content);
			clickHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_message_item);
			convertView.setTag(clickHolder);
		} else {
			clickHolder = (ViewHolder) convertView.getTag();
		}

		// The background is set on every bind because a recycled row may carry another position's
		// highlight; outside edit mode every row is transparent.
		if (editMode) {
            if (checkedStates.containsKey(position) && checkedStates.get(position)) {
            	clickHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.member_action_mode_press));
            } else {
            	clickHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        } else {
        	clickHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

		final ViewHolder holder = clickHolder;

		holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Starts edit mode only from normal mode and returns true to consume the press; in
				// edit mode it returns false and leaves the event to other handlers.
				if (!editMode){
					((MessageCenterActivity) context).enterEditMode();
					holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.member_action_mode_press));
					checkedStates.put(position, true);
					return true;
				}
				return false;
			}
		});

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode a tap flips the row's entry (missing → true → false → true) and
				// updates the highlight at once, without a refresh.
				if (editMode) {
	                if (checkedStates.containsKey(position) && checkedStates.get(position)){
	                	holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
	                	checkedStates.put(position, false);
					} else {
	                	holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.member_action_mode_press));
	                	checkedStates.put(position, true);
					}

				} else {
					// 将该条消息更改为已读状态
					messages.get(position).status = 1;
					// Status 1 means read; the refresh rebinds the rows so this one turns grey
					// before the detail screen opens.
					MessageAdapter.this.notifyDataSetChanged();

					Intent intent = new Intent(context, MessageDetailActivity.class);
					intent.putExtra("mid", messages.get(position).mid);
					PageNavigator.startActivityWithSlide((MessageCenterActivity) context, intent);
				}
			}
		});

		holder.contentView.setText(messages.get(position).content);

        // gmtCreate is in seconds, and the 1000L factor gives milliseconds in long arithmetic.
        holder.timeView.setText(TimeUtil.formatTimeAgo(messages.get(position).gmtCreate * 1000L));

		// 已读消息的字体变成灰色
		if (messages.get(position).status == 0) {
			// Status 0 uses the darker text colour; every other status uses the grey one.
			holder.contentView.setTextColor(context.getResources().getColor(R.color.text_main_33));
		} else {
			holder.contentView.setTextColor(context.getResources().getColor(R.color.text_main_99));
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout itemLayout;
		TextView contentView;
		TextView timeView;
	}

}
