/*
 * Lets a signed-in user change the password by entering the old and the new one. The save button
 * runs local checks, then sends one SecurityUpdatePasswordRequest through RequestBlocker and shows
 * a loading dialog. The listener closes the dialog; on success it clears stored user data, posts
 * AccountChangedEvent and returns to the mine home screen with CLEAR_TOP. The updateRequest field
 * is shared by the submit guard and onDetach, which finishes the last request.
 */
package com.valsaro.minebex.member.accountandsecurity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountChangedEvent;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.accountandsecurity.request.SecurityUpdatePasswordRequest;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

@PageTrack
public class ChangePwdByOlderFragment extends BaseFragment{

    private Button saveButton;

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    /**
     * Most recent update request; kept so a second tap is ignored while it runs and so onDetach
     * can finish it.
     */
    private SecurityUpdatePasswordRequest updateRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentView = inflater.inflate(R.layout.member_fragment_change_pwd_by_older, container,false);
        saveButton = (Button) mFragmentView.findViewById(R.id.btn_save);
        newPwdEdit = (EditText) mFragmentView.findViewById(R.id.et_set_new_pwd);
        oldPwdEdit = (EditText) mFragmentView.findViewById(R.id.et_verify_older_pwd);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged before validation, so every tap counts, including
                // taps rejected by the checks below.
                MobclickAgent.onEvent(getActivity(), "kModifyPassword", "验证旧密码的保存按钮");
                submitPasswordChange();
            }
        });
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitle("设置密码");
    }

    private void submitPasswordChange(){
        // A request that exists and has not finished means one is still in flight, so repeated
        // taps send nothing.
        if (updateRequest != null && !updateRequest.isFinished) {
            return;
        }
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        // Checks run in a fixed order and stop at the first failure: empty new, empty old, old
        // length, new length, space in new, equal passwords. Each failure except the last shakes
        // the offending field and shows a toast.
        if (newPwd.length() == 0) {
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            newPwdEdit.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_error_changepwd_empty_new_pwd);
            return;
        }
        if (oldPwd.length() == 0) {
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            oldPwdEdit.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_error_changepwd_empty_old_pwd);
            return;
        }
        // Both lengths must be 6 to 16 inclusive; the old password is checked first, so with a
        // 5-character old and a 20-character new password only the old field shakes.
        if(oldPwd.length() < 6 || oldPwd.length() > 16){
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            oldPwdEdit.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_error_pwd_length);
            return;
        }else if(newPwd.length() < 6 || newPwd.length() > 16){
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            newPwdEdit.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_error_pwd_length);
            return;
        }
        // Only spaces are rejected here; other characters pass, and the old password is not
        // checked for spaces.
        if (newPwd.contains(" ")) {
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            newPwdEdit.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_error_changepwd_contain_space);
            return;
        }
        // An identical new password is refused with a toast but no shake; TextUtils.equals also
        // handles null.
        if (TextUtils.equals(oldPwd, newPwd)) {
            ToastUtils.show("新密码不能与旧密码相同");
            return;
        }

        updateRequest = new SecurityUpdatePasswordRequest();
        updateRequest.setRequestListener(requestListener);
        // This two-argument form takes the old and the new password, while the phone screen passes
        // phone, password and code.
        updateRequest.encryptPassport(oldPwd, newPwd);
        RequestBlocker.sendRequest(updateRequest);

        // The dialog opens after the request is sent and is closed only by onComplete in the
        // listener.
        showLoadingDialog(R.string.member_processing, false);
    }


    private RequestListener requestListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData result) {
            // A response can arrive with success false; then the server's message is shown and the
            // user stays on this screen.
            if (result.success) {
                // The activity can be gone by the time the response arrives, so the success steps
                // run only while attached.
                if (getActivity() != null) {
                    ToastUtils.show("恭喜您密码修改成功");
                    // User data is cleared before AccountChangedEvent is posted, so subscribers
                    // see the cleared data; the user then lands on the activity routed from the
                    // bbd/mine/home URL, with activities above it cleared.
                    UserUtils.clearUserData();
                    EventBus.getDefault().post(new AccountChangedEvent());

                    Intent intent = new Intent(getActivity(), HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bbd/mine/home"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                }
            } else {
                ToastUtils.show(result.message);
            }
        }

        @Override
        public void onError(Exception e) {
            // Errors go to the host's handleException, and the cast requires the host to be a
            // BackPressActivity.
            if (getActivity() != null) {
                ((BackPressActivity) getActivity()).handleException(e);
            }
        }
    };

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Calls finish on the last request when the fragment leaves its activity, whether or not
        // that request completed.
        if (updateRequest != null) {
            updateRequest.finish();
        }
        super.onDetach();
    }
}
