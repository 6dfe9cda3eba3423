/*
 * Shows one message fetched by its "mid" extra and lets the user delete it. onCreate hides the
 * content and shows a loading state, then loadDetail sends a GetMessageDetailRequest. Its listener
 * either fills in the time and HTML body or shows an error view with a retry. The delete menu item
 * asks for confirmation before deleteMessage sends an AddMessageDeleteRequest; on success an
 * ActionEvent is posted on the default EventBus and the screen closes. Links in the body go
 * through UrlDispatcher before the WebView loads them, and onDestroy finishes whichever requests
 * were created.
 */
package com.valsaro.minebex.member.messagecenter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.event.ActionEvent;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.messagecenter.model.Message;
import com.valsaro.minebex.member.messagecenter.request.AddMessageDeleteRequest;
import com.valsaro.minebex.member.messagecenter.request.GetMessageDetailRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.url.UrlDispatcher;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

@Router(bundleName = "Member", isPublic = false, value = "bb/c2c/message_detail")
public class MessageDetailActivity extends BaseActivity {
	private int mid;
	private GetMessageDetailRequest detailRequest;
	private AddMessageDeleteRequest deleteRequest;
	private LinearLayout contentLayout;
	private EmptyView emptyView;
	private WebView webView;
	private TextView timeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_activity_message_detail);
		mActionBar.setTitle(R.string.member_msg_title_detail);
		// Defaults to 0 when the extra is missing, and that 0 is still sent as the message id.
		mid = this.getIntent().getIntExtra("mid", 0);
		
		timeView = (TextView)this.findViewById(R.id.tv_msg_time);
		webView = (WebView)this.findViewById(R.id.webview_msg_detail);
		webView.setWebViewClient(new MsgDetailWebViewClient());
		contentLayout = (LinearLayout)this.findViewById(R.id.ll_msg_content);
		emptyView = (EmptyView)this.findViewById(R.id.ev_empty);

		// Content stays hidden until the detail request succeeds, and the empty view shows the
		// loading state in the meantime.
		contentLayout.setVisibility(View.GONE);
		emptyView.showLoading();
		// 读取详细信息
		loadDetail();
		
	}
	
	private RequestListener<Message> detailListener = new RequestListener<Message>() {

		@Override
		public void onComplete() {
			
		}

		@Override
		public void onSuccess(Message result) {
			emptyView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			// gmtCreate is in seconds, and the 1000L factor makes the product long, so
			// 1,700,000,000 becomes 1,700,000,000,000 ms without passing the int limit.
			timeView.setText(TimeUtil.formatDateTime(result.gmtCreate*1000L));
			webView.loadDataWithBaseURL(null, result.content, "text/html", "UTF-8", null);
		}

		@Override
		public void onError(Exception e) {
			MessageDetailActivity.this.handleException(e);
			// Retry resends the request and restores the loading state; each retry replaces
			// detailRequest, so onDestroy finishes only the latest one.
			emptyView.showError(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadDetail();
					emptyView.showLoading();
				}
			});
		}

	};
	
	private void loadDetail() {
		detailRequest = new GetMessageDetailRequest();
		detailRequest.setMid(mid);
		detailRequest.setRequestListener(detailListener);
		RequestBlocker.sendRequest(detailRequest);
	}
	
	private void deleteMessage() {
		deleteRequest = new AddMessageDeleteRequest();
		// The request takes ids as a string, so a single id is sent as its decimal text, e.g. 42
		// becomes "42".
		deleteRequest.setMids(""+mid);
		deleteRequest.setRequestListener(deleteListener);
		RequestBlocker.sendRequest(deleteRequest);
	}
	
	private RequestListener<CommonData> deleteListener = new RequestListener<CommonData>() {

		@Override
		public void onComplete() {
			
		}

		@Override
		public void onSuccess(CommonData result) {
			// A response can arrive with success false; then the server's message text is shown
			// and the screen stays open.
			if (result.success) {
				ToastUtils.showToast(R.string.member_msg_delete_success);
				// Subscribers on the default EventBus receive this action name before the activity
				// finishes.
				EventBus.getDefault().post(new ActionEvent("com.valsaro.minebex.message.delete"));
				MessageDetailActivity.this.finish();
			} else { 
				ToastUtils.showToast(result.message);
			}
		}

		@Override
		public void onError(Exception e) {
			MessageDetailActivity.this.handleException(e);
		}
		
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		// Item id 0 is the delete action that onOptionsItemSelected matches, and it is always
		// shown in the action bar.
		menu.add(0, 0, 0, R.string.member_msg_delete).
			  setIcon(R.drawable.ic_navbar_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
	        // Deletion starts only from the dialog's confirm button; the cancel button only closes
	        // the dialog.
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定要删除这条消息吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	deleteMessage();
                }
            });
            builder.show();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}

		// Returns true for every item, whether or not it was handled.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either request is still null if that action never ran, hence the checks.
		if (detailRequest != null)
			detailRequest.finish();
		if (deleteRequest != null)
			deleteRequest.finish();
	}
	
	private class MsgDetailWebViewClient extends WebViewClient {
		/**
		 * Shared UrlDispatcher instance; dispatch returns true when it has handled the URL itself.
		 */
		private UrlDispatcher mHandlers = UrlDispatcher.getInstance();

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A handled URL is stopped and true is returned so the WebView does not load it; any
			// other URL gets the default handling.
			if (mHandlers.dispatch(url, MessageDetailActivity.this, webView, new Handler())) {
				webView.stopLoading();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}



        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Loads that reach this point are dispatched as well; a handled URL stops loading, but
			// unlike shouldOverrideUrlLoading, super still runs.
			if (mHandlers.dispatch(url, MessageDetailActivity.this, webView, new Handler())) {
				webView.stopLoading();
				Logger.d("MsgDetail", "return true");
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
