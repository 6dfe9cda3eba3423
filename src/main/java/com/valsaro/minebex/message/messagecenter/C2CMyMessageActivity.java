/*
 * Opens one notice tab, chosen by the intent's tab_position: 0 comment, 1 follow, 2 like. It
 * titles the page, clears that tab's unread count in the cached badge, posts the badge on
 * EventBus, and shows C2CMyMsgCommonFragment with the same index as typeKey.
 */
package com.valsaro.minebex.message.messagecenter;

import android.os.Bundle;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.model.MessageBadge;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.FragmentSwitcher;

import de.greenrobot.event.EventBus;

@Deprecated
@Router(bundleName = "Message", value = { "bb/c2c/messages_follow", "bb/c2c/messages_like", "bb/c2c/messages_comment", "bb/c2c/messages_super" }, isPublic = false)
public class C2CMyMessageActivity extends BaseActivity {

	private String[] tabTitles = {"评论", "关注", "喜欢"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_attach);
		// The value indexes tabTitles, so only 0, 1 and 2 are valid.
		int position = getIntent().getIntExtra("tab_position", 0);
		setCenterTitle(tabTitles[position]);
		updateNoticeBadges(position);
		showMsgFragment(position);
	}

	// Counts come from intent extras, not from the cached badge. With comment 2, follow 3, like 5
	// and position 1, follow becomes 0 and mNoticeCount becomes 7.
	private void updateNoticeBadges(int postion) {

		int commentCount = getIntent().getIntExtra("key_new_comment", 0);
		int followCount = getIntent().getIntExtra("key_new_follow", 0);
		int likeCount = getIntent().getIntExtra("key_new_like", 0);

		MessageBadge badge = BadgeCache.load();
		switch (postion) {
			case 0:
				commentCount = 0;
				break;
			case 1:
				followCount = 0;
				break;
			case 2:
				likeCount = 0;
				break;
		}
		badge.mCommentCount = commentCount;
		badge.mFollowCount = followCount;
		badge.mLikeCount = likeCount;
		badge.mNoticeCount = badge.mCommentCount + badge.mFollowCount + badge.mLikeCount;

		EventBus.getDefault().post(badge);
	}

	public void showMsgFragment(int postion) {
		Bundle args = new Bundle();
		args.putInt("typeKey", postion);

		FragmentSwitcher switcher = new FragmentSwitcher(this);
		switcher.switchFragment(C2CMyMsgCommonFragment.class.getName(), args, false);
	}
}
