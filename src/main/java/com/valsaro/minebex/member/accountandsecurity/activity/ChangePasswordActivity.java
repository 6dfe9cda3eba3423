/*
 * Hosts the password-change flow in one container. It opens on ChangeWayChoiceFragment, and the
 * hosted fragments call the public methods to move to the old-password or the phone-based change
 * fragment. Each fragment gets an "analyse_target" argument holding the route string it reports
 * under. Back presses hide the soft keyboard before the default back handling runs.
 */
package com.valsaro.minebex.member.accountandsecurity.activity;

import android.os.Bundle;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.accountandsecurity.fragment.ChangePwdByOlderFragment;
import com.valsaro.minebex.member.accountandsecurity.fragment.ChangePwdByTelePhoneFragment;
import com.valsaro.minebex.member.accountandsecurity.fragment.ChangeWayChoiceFragment;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.utils.FragmentSwitcher;

@Router(bundleName = "Member", value = {"bb/user/secure_verify", "bb/user/modify_password"}, isPublic = false)
public class ChangePasswordActivity extends BaseActivity {
    private FragmentSwitcher fragmentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity_account_change_password);
        fragmentHelper = new FragmentSwitcher(this);
        showChangeWayFragment();
    }

    protected void showChangeWayFragment(){
        Bundle args = new Bundle();
        // The choice screen reports under the secure_verify route, and both change fragments
        // report under modify_password.
        args.putString("analyse_target", "bb/user/secure_verify");
        fragmentHelper.showFragment(ChangeWayChoiceFragment.class.getName(), args);
    }

    public void showModifyPasswordFragment(){
        Bundle args = new Bundle();
        args.putString("analyse_target", "bb/user/modify_password");
        // The first argument is true here but false in ChangeTelephoneActivity. The four
        // animations are enter, exit, pop-enter and pop-exit slides.
        fragmentHelper.showFragmentWithAnim(true, ChangePwdByOlderFragment.class.getName(), args, R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
    }

    public void showChangePwdByPhoneFragment(){
        Bundle args = new Bundle();
        args.putString("analyse_target", "bb/user/modify_password");
        fragmentHelper.showFragmentWithAnim(true, ChangePwdByTelePhoneFragment.class.getName(), args, R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before super runs, so it does not stay open over the previous
        // fragment or screen.
        UserUtils.hideKeyboard(this);
        super.onBackPressed();
    }
}
