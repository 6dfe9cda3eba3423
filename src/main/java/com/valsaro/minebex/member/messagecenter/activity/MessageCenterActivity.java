/*
 * Lists the user's messages in a pull-to-refresh list that loads ten per page, with an action-mode
 * edit state for deleting messages or marking them read. loadMessages always asks for page 1, and
 * its listener replaces the list; an idle scroll at the bottom calls loadNextPage, whose listener
 * appends and advances pageIndex. hasMore compares the loaded size with the server count. Edit
 * actions gather ids into a comma-joined string, either from the adapter's checked positions or
 * from every loaded message, and send a delete or read request; on success the screen leaves edit
 * mode and refreshes. An ActionEvent carrying the delete action reloads page 1, and onDestroy
 * finishes the requests it still holds.
 */
package com.valsaro.minebex.member.messagecenter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.event.ActionEvent;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.messagecenter.adapter.MessageAdapter;
import com.valsaro.minebex.member.messagecenter.model.Message;
import com.valsaro.minebex.member.messagecenter.model.MessageList;
import com.valsaro.minebex.member.messagecenter.request.AddMessageDeleteRequest;
import com.valsaro.minebex.member.messagecenter.request.AddMessageReadAllRequest;
import com.valsaro.minebex.member.messagecenter.request.AddMessageReadRequest;
import com.valsaro.minebex.member.messagecenter.request.GetMessagesRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息中心列表
 */
@Router(bundleName = "Member", isPublic = false, value = {"bb/c2c/message_center"})
public class MessageCenterActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private EmptyView emptyView;
    private MessageAdapter messageAdapter;
    // Number of the last page merged into messages. A first-page success sets it to 1 and each
    // next-page success adds one, so loadNextPage asks for pageIndex + 1.
    private int pageIndex;
    private View loadingFooter;
    private View progressView;
    private TextView footerText;
    // Backing list handed to the adapter through setMessages; positions in the adapter's checked
    // states index into it.
    private List<Message> messages = new ArrayList<>();
    // Holds the most recent page request of either kind, so only that one is finished in
    // onDestroy.
    private GetMessagesRequest messagesRequest;
    private RequestListener<MessageList> firstPageListener = new RequestListener<MessageList>() {
        // Redraws the list and ends the refresh spinner. It also rebuilds the options menu so the
        // edit button matches whether messages is empty, then leaves edit mode.
        @Override
        public void onComplete() {
            messageAdapter.notifyDataSetChanged();
            refreshListView.onRefreshComplete();
            invalidateOptionsMenu();
            exitEditMode();
        }

        @Override
        public void onSuccess(MessageList messageList) {
            // A fresh first page resets paging and discards earlier pages, so a pull after
            // scrolling starts over from page 1.
            pageIndex = 1;
            messages.clear();
            if (messageList != null) messages.addAll(messageList.messages);
            messageAdapter.setMessages(messages);
            // A null result or a zero count shows the empty view, stops further paging and hides
            // the footer.
            if (messageList == null || messageList.count == 0) {
                emptyView.showEmpty(-5, -1, R.string.member_msg_no_data, -1, null);
                hasMore = false;
                loadingFooter.setVisibility(View.GONE);
            } else {
                // For example, a count of 25 with 10 loaded leaves hasMore true; once pages 2 and
                // 3 bring the total loaded to 25 it turns false.
                hasMore = messages.size() < messageList.count ? true : false;
            }
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e);
            // The retry click resends page 1 and puts the empty view back into its loading state.
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMessages();
                    emptyView.showLoading();
                }
            });
        }
    };

    // Starts true and is recomputed on each successful load; the scroll listener uses it to choose
    // between fetching a page and showing the end-of-list footer.
    private boolean hasMore = true;

    private void loadMessages() {
        messagesRequest = new GetMessagesRequest();
        messagesRequest.setPage(1).setPageSize(10);
        messagesRequest.setRequestListener(firstPageListener);
        RequestBlocker.sendRequest(messagesRequest);
    }

    private RequestListener<MessageList> nextPageListener = new RequestListener<MessageList>() {
        @Override
        public void onComplete() {
            // Clearing the flag here lets the next idle scroll at the bottom start another page.
            loadingNextPage = false;
            loadingFooter.setVisibility(View.GONE);
            refreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(MessageList messageList) {
            // pageIndex moves only on success, so after a failed page the same page number is
            // requested again.
            pageIndex += 1;
            messages.addAll(messageList.messages);
            messageAdapter.setMessages(messages);
            messageAdapter.notifyDataSetChanged();
            hasMore = messages.size() < messageList.count ? true : false;
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e);
        }
    };

    // Keeps a second next-page request from being sent while one is outstanding.
    private boolean loadingNextPage;
    // These three fields hold the last values reported by onScroll and are read when scrolling
    // goes idle, to tell whether the end of the list is on screen.
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    private void loadNextPage() {
        loadingNextPage = true;
        // Shows the spinner and the loading text in the footer, replacing any end-of-list state
        // the scroll listener set.
        progressView.setVisibility(View.VISIBLE);
        footerText.setText("正在加载...");
        loadingFooter.setVisibility(View.VISIBLE);

        messagesRequest = new GetMessagesRequest();
        messagesRequest.setPage(pageIndex + 1).setPageSize(10);
        messagesRequest.setRequestListener(nextPageListener);
        RequestBlocker.sendRequest(messagesRequest);
    }

    private AddMessageDeleteRequest deleteRequest;
    private AddMessageReadAllRequest readAllRequest;
    private AddMessageReadRequest readRequest;
    // Listener for delete requests sent by deleteSelected, for both checked and all-loaded ids.
    private RequestListener<CommonData> deleteListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(CommonData data) {
            // On success it leaves edit mode, shows a toast and puts the list into its refreshing
            // state.
            if (data.success) {
                // 删除成功后退出编辑模式，刷新列表
                exitEditMode();
                ToastUtils.showToast(R.string.member_msg_delete_success);
                refreshListView.setRefreshing();
            } else {
                // A rejected result shows the server's message, and edit mode and the current
                // checks stay as they were.
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e);
        }
    };
    // Shared by the read request for checked messages and the read-all request.
    private RequestListener<CommonData> readListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(CommonData data) {
            if (data.success) {
                ToastUtils.showToast(R.string.member_msg_read_success);
                exitEditMode();
                refreshListView.setRefreshing();
                // Reloads page 1 so the read state of each message is fetched again.
                loadMessages();
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e);
        }
    };

    // These fields are filled by collectSelectedIds or collectAllIds just before a request is
    // sent; selectedIds is the comma-joined form passed to setMids.
    private List<Integer> selectedMids = new ArrayList<>();
    private List<Integer> selectedPositions = new ArrayList<>();
    private String selectedIds = "";
    // Non-null only while the edit action mode is open; onDestroyActionMode clears it.
    private ActionMode actionMode;

    /**
     * 创建ActionMode
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Item ids 0 to 3 match the cases in onActionItemClicked: delete checked, mark checked
            // read, delete all loaded, and mark all loaded read. The first two are icon buttons;
            // the last two sit in the overflow.
            menu.add(0, 0, 0, R.string.member_msg_delete).setIcon(R.drawable.member_c2c_ic_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, 1, 0, R.string.member_msg_flag_read).setIcon(R.drawable.member_ic_read).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, 2, 0, R.string.member_msg_all_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(0, 3, 0, R.string.member_msg_all_read).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case 0:
                    // Ids are collected again on every click so the request uses the current
                    // checks; when nothing is checked, only a toast is shown.
                    collectSelectedIds();
                    if (selectedMids.size() == 0) {
                        ToastUtils.showToast("您还未选中消息,点击选中消息");
                        break;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageCenterActivity.this);
                    builder.setMessage("确定要删除选中的消息吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request is sent only after the user confirms; the cancel
                                    // button does nothing.
                                    deleteSelected();
                                }
                            });
                    builder.show();
                    break;
                case 1:
                    collectSelectedIds();
                    if (selectedMids.size() == 0) {
                        ToastUtils.showToast("您还未选中消息,点击选中消息");
                        break;
                    }
                    markSelectedRead();
                    break;
                case 2:
                    // Takes every message loaded so far, across all fetched pages, then asks for
                    // confirmation before sending the ids through the same delete path.
                    collectAllIds();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MessageCenterActivity.this);
                    alertDialogBuilder.setMessage("确定要删除本页所有的消息吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteSelected();
                                }
                            });
                    alertDialogBuilder.show();
                    break;
                case 3:
                    // Collects every loaded id and sends the read-all request without a
                    // confirmation dialog.
                    collectAllIds();
                    markAllRead();
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs both when the user closes the bar and when exitEditMode calls finish, so both
            // paths restore pull-from-start refresh and clear the checks.
            actionMode = null;
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            messageAdapter.setEditMode(false);
            // 退出ActionMode，设置选择标记为全部false
            messageAdapter.clearChecked();
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_fragment_my_withdraw);
        mActionBar.setTitle(R.string.member_system_message);
        messageAdapter = new MessageAdapter(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMessages();
            }
        });
        listView = refreshListView.getRefreshableView();
        emptyView = (EmptyView) findViewById(R.id.ev_empty);
        // The empty view stands in for the list when the adapter has no rows; it shows loading
        // until page 1 answers.
        listView.setEmptyView(emptyView);
        emptyView.showLoading();

        // The footer is added hidden and is reused for both the loading spinner and the
        // end-of-list text.
        loadingFooter = LayoutInflater.from(this).inflate(R.layout.member_loading_view, null);
        progressView = loadingFooter.findViewById(R.id.progress);
        footerText = (TextView) loadingFooter.findViewById(R.id.tv_footer);
        loadingFooter.setVisibility(View.GONE);
        // Added before setAdapter, which list views before API 19 require for footers.
        listView.addFooterView(loadingFooter);

        listView.setAdapter(messageAdapter);
        loadMessages();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fetches only when more pages exist, none is in flight and the last item is
                    // on screen. For example, first 5, visible 6 and total 11 (ten rows plus the
                    // footer) pass the test; visibleItemCount > 0 rules out an unlaid list.
                    if (hasMore && !loadingNextPage && firstVisibleItem + visibleItemCount == totalItemCount
                            && visibleItemCount > 0) {
                        loadNextPage();
                    } else if (!hasMore) {
                        // With nothing more to load, the footer switches to the end-of-list text
                        // with the spinner hidden.
                        progressView.setVisibility(View.GONE);
                        footerText.setText("没有啦");
                        loadingFooter.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                MessageCenterActivity.this.firstVisibleItem = firstVisibleItem;
                MessageCenterActivity.this.visibleItemCount = visibleItemCount;
                MessageCenterActivity.this.totalItemCount = totalItemCount;
            }
        });
        // Registration lets onEventMainThread receive ActionEvent posts; it is undone at the start
        // of onDestroy.
        EventBus.getDefault().register(this);
    }

    // Sends whichever ids the last collect call gathered, so it must follow collectSelectedIds or
    // collectAllIds.
    private void deleteSelected() {
        deleteRequest = new AddMessageDeleteRequest();
        deleteRequest.setMids(selectedIds);
        deleteRequest.setRequestListener(deleteListener);
        RequestBlocker.sendRequest(deleteRequest);
    }

    public void markSelectedRead() {
        readRequest = new AddMessageReadRequest();
        readRequest.setMids(selectedIds);
        readRequest.setRequestListener(readListener);
        RequestBlocker.sendRequest(readRequest);
    }

    public void markAllRead() {
        // An unfinished earlier read-all request is finished before the new one replaces it.
        if (readAllRequest != null && !readAllRequest.isFinish()) {
            readAllRequest.finish();
        }

        readAllRequest = new AddMessageReadAllRequest();
        readAllRequest.setMids(selectedIds);
        readAllRequest.setRequestListener(readListener);
        RequestBlocker.sendRequest(readAllRequest);
    }

    /**
     * 进入消息的ActionMode编辑模式
     */
    public void enterEditMode() {
        // startSupportActionMode calls onCreateActionMode. The adapter then enters edit mode, and
        // pull-to-refresh is disabled so a pull cannot reload the list while items are being
        // checked.
        actionMode = startSupportActionMode(new ActionModeCallback());
        messageAdapter.setEditMode(true);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 退出ActionMode编辑模式
     */
    public void exitEditMode() {
        // Finishing the action mode triggers onDestroyActionMode, which repeats the resets below.
        // The lines below also cover calls when no action mode is open, such as after each
        // first-page load.
        if (actionMode != null) {
            actionMode.finish();
        }
        messageAdapter.setEditMode(false);
        messageAdapter.notifyDataSetChanged();
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        messageAdapter.clearChecked();
    }


    /**
     * 收集选中的消息的id
     */
    private void collectSelectedIds() {
        // Selections are rebuilt from scratch on each call.
        selectedMids.clear();
        selectedPositions.clear();
        selectedIds = "";
        for (Map.Entry<Integer, Boolean> entry : messageAdapter.getCheckedStates().entrySet()) {
            if (entry.getValue()) {
                selectedPositions.add(entry.getKey());
                // Keys of the checked-state map are list positions, used to look up each message's
                // mid.
                selectedMids.add(messages.get(entry.getKey()).mid);
            }
        }
        // Joins the ids with commas and no trailing comma; for example, mids 12, 7 and 30 give
        // "12,7,30". With none, the string stays empty.
        if (selectedMids.size() > 0) {
            if (selectedMids.size() == 1) {
                selectedIds += String.valueOf(selectedMids.get(0));
            } else if (selectedMids.size() > 1) {
                selectedIds += String.valueOf(selectedMids.get(0));
                for (int i = 1; i < selectedMids.size(); i++) {
                    selectedIds += "," + String.valueOf(selectedMids.get(i));
                }
            }
        }
    }

    //收集当前所有消息的id
    private void collectAllIds() {
        selectedMids.clear();
        selectedPositions.clear();
        selectedIds = "";
        // Uses every loaded message whatever its check state, and leaves selectedPositions empty.
        for (Message message : messages) {
            selectedMids.add(message.mid);
        }

        if (selectedMids.size() > 0) {
            if (selectedMids.size() == 1) {
                selectedIds += String.valueOf(selectedMids.get(0));
            } else if (selectedMids.size() > 1) {
                selectedIds += String.valueOf(selectedMids.get(0));
                for (int i = 1; i < selectedMids.size(); i++) {
                    selectedIds += "," + String.valueOf(selectedMids.get(i));
                }
            }
        }
    }

    // 创建右上角编辑按钮
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // The edit item (id 9) appears only when messages are loaded; invalidateOptionsMenu in
        // firstPageListener reruns this after each first-page load.
        if (messages.size() > 0) {
            menu.add(0, 9, 0, R.string.member_cart_edit).setIcon(R.drawable.ic_navbar_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 9:
                enterEditMode();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, including those not handled.
        return true;
    }

    // 接收删除成功的event
    public void onEventMainThread(ActionEvent event) {
        // Only the delete action string triggers a page-1 reload; other actions are ignored.
        if (TextUtils.equals(event.action, "com.valsaro.minebex.message.delete")) {
            loadMessages();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching the activity while it is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Each request this screen started and still references is finished.
        if (messagesRequest != null) {
            messagesRequest.finish();
        }
        if (deleteRequest != null) {
            deleteRequest.finish();
        }
        if (readRequest != null) {
            readRequest.finish();
        }
        if (readAllRequest != null) {
            readAllRequest.finish();
        }
        AccountManager.refreshUserInfo();
    }
}
