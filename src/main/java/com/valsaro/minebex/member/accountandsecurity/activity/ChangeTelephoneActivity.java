/*
 * Runs a two-step phone change in one container. The old-phone verification fragment is shown
 * first and receives the old number from the "phone" intent extra. Calling showNewPhoneVerify
 * replaces it with the new-phone fragment, which gets no arguments. Both steps use the same slide
 * animations.
 */
package com.valsaro.minebex.member.accountandsecurity.activity;

import android.os.Bundle;

import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.accountandsecurity.fragment.NewPhoneVerifyFragment;
import com.valsaro.minebex.member.accountandsecurity.fragment.OlderPhoneVerifyFragment;
import com.valsaro.minebex.utils.FragmentSwitcher;

public class ChangeTelephoneActivity extends BaseActivity {
    private FragmentSwitcher fragmentHelper;
    //旧手机号
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity_change_telephone);
        fragmentHelper = new FragmentSwitcher(this);
        // This is null when the launching intent has no "phone" extra, and the null is passed on
        // as the fragment argument.
        phone = getIntent().getStringExtra("phone");
        showOlderPhoneVerify();
    }

    public void showOlderPhoneVerify(){
        Bundle args = new Bundle();
        args.putString("phone", phone);
        // The first argument is false in both steps, unlike ChangePasswordActivity, which passes
        // true.
        fragmentHelper.showFragmentWithAnim(false, OlderPhoneVerifyFragment.class.getName(), args, R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
    }
    public void showNewPhoneVerify(){
        fragmentHelper.showFragmentWithAnim(false, NewPhoneVerifyFragment.class.getName(), null, R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
    }
}
