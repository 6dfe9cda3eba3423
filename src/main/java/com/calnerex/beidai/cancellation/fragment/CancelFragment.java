/*
 * Shows the first cancellation page: a server-supplied title and description, a checklist of
 * blocking items, and a protocol text whose keywords link out. loadInfo fetches the data and fills
 * the views, or shows an error view whose retry loads it again. The user can tick the protocol
 * only when the server allows logout, and ticking enables the confirm button. Confirming opens a
 * retention dialog, whose confirm choice routes to the verify page with the phone number. On
 * resume the fragment sets the host's pageState to 1 so its back handling knows which page is
 * shown.
 */
package com.calnerex.beidai.cancellation.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.cancellation.CancellationActivity;
import com.calnerex.beidai.cancellation.dialog.CancelConfirmDialog;
import com.calnerex.beidai.cancellation.adapter.CancelContentAdapter;
import com.calnerex.beidai.cancellation.model.CancellationInfo;
import com.calnerex.beidai.cancellation.request.CancellationInfoRequest;
import com.calnerex.beidai.util.EventTracker;
import com.calnerex.beidai.util.LinkSpan;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

public class CancelFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView titleText, descText, protocolText;
    private EmptyView emptyView;
    private CheckBox protocolCheckBox;
    private Button confirmButton;
    private CancelContentAdapter contentAdapter;
    /**
     * Server values: canLogout gates the checkbox row, phone is passed to the verify page, and
     * dialogInfo supplies the retention dialog's title and content. All keep their defaults until
     * a load succeeds.
     */
    private boolean canLogout;
    private String phone;
    private CancellationInfo.Dialog dialogInfo;
    private CancellationInfoRequest infoRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.beidai_fragment_cancel, container, false);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyView = (EmptyView) mFragmentView.findViewById(R.id.empty_view);
        emptyView.showLoading();
        titleText = (TextView) mFragmentView.findViewById(R.id.tv_title);
        descText = (TextView) mFragmentView.findViewById(R.id.tv_desc);
        protocolText = (TextView) mFragmentView.findViewById(R.id.tv_protocol);
        // A transparent highlight colour keeps a tinted background from appearing behind a tapped
        // protocol link.
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolCheckBox = (CheckBox) mFragmentView.findViewById(R.id.cb_protocol);
        confirmButton = (Button) mFragmentView.findViewById(R.id.btn_confirm);
        RecyclerView recyclerView = (RecyclerView) mFragmentView.findViewById(R.id.recycler_content);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no items; loadInfo fills it once the data arrives.
        contentAdapter = new CancelContentAdapter(getActivity(), null);
        recyclerView.setAdapter(contentAdapter);
        protocolCheckBox.setOnCheckedChangeListener(this);
        confirmButton.setOnClickListener(this);
        // The frame around the checkbox is the tap target that checks canLogout before toggling.
        mFragmentView.findViewById(R.id.fl_cb_protocol).setOnClickListener(this);
        ((HBTopbar) mFragmentView.findViewById(R.id.top_bar)).setLeftButton(R.drawable.ic_navibar_backarrow, new HBTopbar.OnTopbarClickListener() {
            @Override
            public void onTopbarClick(View v) {
                // Goes through the activity so its pageState-based back handling runs.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        loadInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof CancellationActivity) {
            ((CancellationActivity) getActivity()).pageState = 1;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_cb_protocol) {
            if (canLogout) {
                // Toggling here triggers onCheckedChanged, which updates the confirm button.
                protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
            } else {
                ToastUtils.show("请先结清账单或赎回理财产品");
            }
        } else if (id == R.id.btn_confirm) {
            // dialogInfo is read at tap time and comes from the last successful load.
            new CancelConfirmDialog(getContext(), true, dialogInfo.title, dialogInfo.content, new CancelConfirmDialog.CancelDialogListener() {
                @Override
                public void onPostpone() {
                    // Postponing closes the whole cancellation activity, not only the dialog.
                    if (getActivity() != null)
                        getActivity().finish();
                    EventTracker.track("e_name", "注销页_暂不注销");
                }

                @Override
                public void onConfirm() {
                    Bundle bundle = new Bundle();
                    // The phone number from the server reaches the verify page through the route
                    // bundle.
                    bundle.putString("phone", phone);
                    HBRouter.open(getContext(), "beidai://bbd/cancel/verify", bundle);
                    EventTracker.track("e_name", "注销页_确定注销");
                }
            }).show();
            // Both the apply event and the retention-dialog event are recorded when the dialog
            // opens, whichever choice follows.
            EventTracker.track("e_name", "注销页_申请注销");
            EventTracker.track("e_name", "注销页_挽留弹窗");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The confirm button follows the checkbox, so cancellation can only go ahead once the
        // protocol is ticked.
        confirmButton.setEnabled(isChecked);
        if (isChecked) {
            EventTracker.track("e_name", "注销页_勾选协议");
        }
    }

    final void loadInfo() {
        // A request still in flight blocks a new one, so repeated retry taps start at most one
        // load at a time.
        if (infoRequest != null && !infoRequest.isFinished) {
            return;
        }
        infoRequest = new CancellationInfoRequest();
        infoRequest.setRequestListener(new NetCallback<BaseModel<CancellationInfo>>() {
            @Override
            public void onSuccess(BaseModel<CancellationInfo> model) {
                // A response counts as usable only when it succeeded, carries data and has a
                // non-empty tel. Anything else shows the same error view as onError.
                if (model != null && model.success && model.data != null && !TextUtils.isEmpty(model.data.tel)) {
                    emptyView.setVisibility(View.GONE);
                    CancellationInfo info = model.data;
                    if (info != null) {
                        dialogInfo = info.dialog;
                        phone = info.tel;
                        canLogout = info.canLogout;
                        // Clearing first makes a reload replace the checklist rather than append
                        // to it.
                        contentAdapter.clearItems();
                        contentAdapter.addItems(info.contentList);
                        contentAdapter.notifyDataSetChanged();
                        titleText.setText(info.title);
                        descText.setText(info.desc);
                        if (info.protocol != null && !TextUtils.isEmpty(info.protocol.fullText)) {
                            SpannableString spannable = new SpannableString(info.protocol.fullText);
                            if (info.protocol.hightTexts != null) {
                                for (final CancellationInfo.HightText hightText : info.protocol.hightTexts) {
                                    if (TextUtils.isEmpty(hightText.text))
                                        continue;
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UrlRouter.open(getContext(), hightText.link, null, true);
                                            EventTracker.track("e_name", "注销页_注销协议");
                                        }
                                    };
                                    String keyword = hightText.text;
                                    if (!TextUtils.isEmpty(keyword)) {
                                        String content = spannable.toString();
                                        try {
                                            // colour the first occurrence of the keyword and make it clickable
                                            int start = content.indexOf(keyword);
                                            int end = keyword.length() + start;
                                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4FACFC")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            spannable.setSpan(new LinkSpan(getContext(), listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            protocolText.setText(spannable);
                            protocolText.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            // Without protocol text the view is cleared rather than keeping the
                            // text from an earlier load.
                            protocolText.setText("");
                        }
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry shows a loading dialog, which onComplete dismisses when
                            // the new request ends.
                            showLoadingDialog();
                            loadInfo();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        loadInfo();
                    }
                });
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog a retry opened. On the first load the empty view's own
                // loading state is shown instead.
                dismissLoadingDialog();
            }
        });
        // The request only starts once it is queued; the callbacks above then update the views.
        addRequestToQueue(infoRequest);
    }
}
