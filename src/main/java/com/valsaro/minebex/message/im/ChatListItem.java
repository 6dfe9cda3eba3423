/*
 * Wraps either a ChatMessage or a local notice text as one row of a chat list, with a view type
 * and a time string used for ordering. Items sort by comparing these time strings. Equality looks
 * at message and text, and adds the notice flag and time only when this item is a notice.
 */
package com.valsaro.minebex.message.im;

import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.util.DateUtils;
import com.valsaro.im.xmppsdk.util.IMUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListItem implements Comparable {

	private ChatMessage message; // 消息
	private int viewType = 0;

	private CharSequence text; // 系统提示消息
	private String time;
	private boolean notice;

	@Override
	public int compareTo(Object o) {
		// The cast throws ClassCastException when o is not a ChatListItem.
		return compareByTime((ChatListItem) o);
	}

	public ChatListItem(ChatMessage msg) {
		message = msg;
		if (msg != null) {
			time = msg.getMsgTime();
		}
	}


	public ChatListItem(CharSequence noticeText, int type) {
		viewType = type;
		text = noticeText;
		notice = true;
		// A notice is stamped with the device's current time, converted by DateUtils.toChatTime.
		time = DateUtils.toChatTime(String.valueOf(IMUtils.getDeviceTime()));
	}

	public static List<ChatListItem> fromMessages(List<ChatMessage> messages) {
		List<ChatListItem> results = new ArrayList<ChatListItem>();
		if (messages != null && !messages.isEmpty()) {
			for (ChatMessage message : messages) {
				results.add(new ChatListItem(message));
			}
		}
		return results;
	}

	public ChatMessage getMessage() {
		return message;
	}

	public CharSequence getText() {
		return text;
	}

	public boolean isNotice() {
		return notice;
	}

	public int getViewType() {
		return viewType;
	}

	/**
	 * Times are compared as strings, so the order is lexicographic. An item whose time is null
	 * sorts first, returning -1 even when the other time is also null.
	 */
	public int compareByTime(ChatListItem another) {
		if (time != null && another.time != null) {
			return time.compareTo(another.time);
		} else if (time == null) {
			return -1;
		}
		return 1;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		ChatListItem other = (ChatListItem) o;
		if (message == null) {
			if (other.message != null) {
				return false;
			}
		} else if (!message.equals(other.message)) {
			return false;
		}
		if (text == null) {
			if (other.text != null) {
				return false;
			}
		} else if (!text.equals(other.text)) {
			return false;
		}
		if (notice) {
			if (!other.notice) {
				return false;
			}
			if (time == null) {
				if (other.time != null) {
					return false;
				}
			} else if (!time.equals(other.time)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only message and text, which equals always checks, so equal items get equal hash
		// codes.
		return (31 + ((message == null) ? 0 : message.hashCode())) * 31 + ((text == null) ? 0 : text.hashCode());
	}

}
