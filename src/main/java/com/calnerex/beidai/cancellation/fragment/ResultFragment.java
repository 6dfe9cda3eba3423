/*
 * Shows the result of an account cancellation, picking its image, texts and button from a
 * "success" flag in the fragment arguments. On failure the top bar gets an extra icon that opens a
 * help route, and the confirm button finishes the activity. On success the confirm button sends a
 * logout request, and so does leaving the view while logout is still unconfirmed. A successful
 * logout clears the user session and the OCR user info, then routes to the home page. The
 * logoutComplete flag and the in-flight check in requestLogout keep the two triggers from logging
 * out twice.
 */
package com.calnerex.beidai.cancellation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.cancellation.CancellationActivity;
import com.calnerex.beidai.util.EventTracker;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.setting.request.UserLogoutRequest;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.util.UserSessionUtils;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * 结果页面.
 */

public class ResultFragment extends BaseFragment {

    /**
     * Holds the latest logout request, so requestLogout can skip sending while one is still
     * unfinished.
     */
    private UserLogoutRequest logoutRequest;
    /**
     * Read once from the arguments; it stays false when there are no arguments, so the failure
     * layout is shown.
     */
    boolean success;
    /**
     * Set only after the server reports a successful logout; onDestroyView checks it so a
     * confirmed logout is not sent again.
     */
    private boolean logoutComplete;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.beidai_fragment_result, container, false);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            success = bundle.getBoolean("success");
        }
        HBTopbar topbar = (HBTopbar) mFragmentView.findViewById(R.id.top_bar);
        ImageView header = (ImageView) mFragmentView.findViewById(R.id.iv_header);
        TextView title = (TextView) mFragmentView.findViewById(R.id.tv_title);
        TextView desc = (TextView) mFragmentView.findViewById(R.id.tv_desc);
        TextView confirm = (TextView) mFragmentView.findViewById(R.id.btn_confirm);


        // Both branches set every view they change, so the layout's default texts never show
        // through.
        if (success) {
            header.setImageResource(R.drawable.beidai_ic_logout_pass);
            title.setText("账户注销成功");
            desc.setVisibility(View.GONE);
            confirm.setText("完成");
        } else {
            header.setImageResource(R.drawable.beidai_ic_logout_fail);
            title.setText("账户注销失败");
            desc.setVisibility(View.VISIBLE);
            confirm.setText("返回重试");
            // Only the failure state adds the right-hand top bar icon.
            topbar.setRightIcon(R.drawable.beidai_ic_nav_service_black, new HBTopbar.OnTopbarClickListener() {
                @Override
                public void onTopbarClick(View v) {
                    HBRouter.open(getContext(), "beidai://bb/base/custom_help");
                }
            });
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the button does not close the screen; navigation happens in
                // requestLogout's success callback.
                if (success) {
                    requestLogout();
                    EventTracker.track("e_name", "注销成功_确认");
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    EventTracker.track("e_name", "注销失败_确认");
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // instanceof also rejects a null activity; the value 3 is read by CancellationActivity.
        if (getActivity() instanceof CancellationActivity) {
            ((CancellationActivity) getActivity()).pageState = 3;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the success screen without tapping confirm still logs the user out. After a
        // failed or server-rejected logout the flag is still false, so another request is sent
        // here.
        if (success && !logoutComplete) {
            requestLogout();
        }
    }


    /**
     * 网络请求清理数据.
     */
    final void requestLogout() {
        // A repeat trigger while a request is pending returns without queuing a second one.
        if (logoutRequest != null && !logoutRequest.isFinish()) {
            return;
        }
        logoutRequest = new UserLogoutRequest();
        logoutRequest.setRequestListener(new NetCallback<CommonModel>() {
            @Override
            public void onSuccess(CommonModel commonModel) {
                // A server-side refusal only shows its message and leaves logoutComplete false.
                if (commonModel.success) {
                    logoutComplete = true;
                    // Session and OCR user info are cleared before routing, so the home page opens
                    // without them.
                    UserSessionUtils.clearSession();
                    OcrUserInfoManager.clear();
                    HBRouter.open(getContext(), "beidai://bbd/borrow/home");
                } else {
                    ToastUtils.show(commonModel.message);
                }
            }

            @Override
            public void onError(Exception e) {
                handleException(e);
            }

            @Override
            public void onComplete() {

            }
        });
        addRequestToQueue(logoutRequest);
    }

}
