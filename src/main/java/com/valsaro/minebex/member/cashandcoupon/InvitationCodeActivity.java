/*
 * Screen where a user enters an invitation code to claim a coupon, or skips it. onCreate binds the
 * views, creates an InvitationCodePresenterImpl with this activity as its view, and asks for
 * cached VIP info, which fills the coupon image, title and a pending code. Each edit is filtered
 * to letters and digits, and the claim button is enabled only while the field is non-empty.
 * Leaving by back, the top-bar button or skip records a preference flag; a successful claim
 * instead closes the screen and posts ObtainCouponSuccessEvent.
 */
package com.valsaro.minebex.member.cashandcoupon;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.bumptech.glide.Glide;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.event.ObtainCouponSuccessEvent;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.cashandcoupon.model.ObtainCouponSuccessInfo;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.vipinfo.model.VipInfoModel;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@Router(bundleName = "member", value = "bb/user/invitation_code")
@PageTrack
public class InvitationCodeActivity extends BackPressActivity implements View.OnClickListener,
        InvitationCodePresenterImpl.InvitationCodeView{
    /**
     * These fields are assigned by InvitationCodeUnbinder during ButterKnife.bind and nulled again
     * on unbind.
     */
    @BindView(R.id.top_bar)
    HBTopbar mTopBar;
    @BindView(R.id.iv_coupon)
    ImageView mIvCoupon;
    @BindView(R.id.tv_coupon_title)
    TextView mTvCouponTitle;
    @BindView(R.id.tv_coupon_desc)
    TextView mTvCouponDesc;
    @BindView(R.id.et_invitation_code)
    EditText mEtInvitationCode;
    @BindView(R.id.tv_obtain)
    TextView mTvObtain;
    @BindView(R.id.tv_jump)
    TextView mTvJump;

    private Unbinder mUnbinder;
    private InvitationCodePresenter mPresenter;
    /**
     * Stays null until onVipInfoLoaded receives non-null info; while null, markPassFlag writes
     * nothing.
     */
    private VipInfoModel mVipInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.member_activity_invitation_code);
        // Binding must come before the presenter and initViews, because both touch the bound
        // views.
        mUnbinder = ButterKnife.bind(this, this);
        mPresenter = new InvitationCodePresenterImpl(this);
        initViews();
    }

    private void initViews() {
        mTopBar.setLeftButton(R.drawable.ic_actbar_back, new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View view) {
                markPassFlag();
                finish();
            }
        });
        mTvJump.setOnClickListener(this);
        mTvObtain.setOnClickListener(this);
        mEtInvitationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When filtering changes the text, setText re-enters this watcher, but the
                // already-filtered text compares equal, so it does not loop.
                String oldText = s.toString();
                String newString = filterInvitationCode(s.toString());
                if (!oldText.equals(newString)) {
                    mEtInvitationCode.setText(newString);
                    // Moves the caret to the end, because setText replaces the text.
                    mEtInvitationCode.setSelection(newString.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The claim button is enabled exactly while the field holds at least one
                // character.
                if (s.length() > 0) {
                    mTvObtain.setEnabled(true);
                } else {
                    mTvObtain.setEnabled(false);
                }
            }
        });
        // Runs after the watcher is attached, so a prefilled code is filtered and enables the
        // button.
        mPresenter.loadVipInfo();
    }

    /**
     * Removes every character that is not an ASCII letter or digit, e.g. "Ab-12 3" becomes
     * "Ab123".
     */
    public static String filterInvitationCode(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check plus reset, because the unbinder throws if unbind is called twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }

    }

    @Override
    public void onBackPressed() {
        // The skip flag is written after the default back handling.
        super.onBackPressed();
        markPassFlag();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_jump) {
            markPassFlag();
            finish();
        } else if (view.getId() == R.id.tv_obtain) {
            // The trimmed code must be non-empty before the claim request and its tracking event
            // are sent.
            if (!TextUtils.isEmpty(mEtInvitationCode.getText().toString().trim())){
                mPresenter.obtainCoupon(mEtInvitationCode.getText().toString().trim());
                trackObtainClick();
            }
        }
    }

    private void trackObtainClick() {
        // Reports the claim tap as an "event_click" event with the label under "block_name".
        HashMap map = new HashMap<>();
        String label = "APP登陆后填写邀请码页面_立即领取_点击";
        map.put("block_name", label);
        AnalyseManager.getInstance().onClick("event_click", map);
    }

    private void markPassFlag() {
        // The key depends on whether the VIP info carried a pending code: an empty one writes the
        // "nocode" flag, otherwise the "hascode" flag.
        if (mVipInfo != null) {
            if (TextUtils.isEmpty(mVipInfo.mWaitConfirmInvitedCode)) {
                PrefUtils.putBoolean(this, "sp_key_pass_nocode", true);
            } else {
                PrefUtils.putBoolean(this, "sp_key_pass_hascode", true);
            }
        }
    }

    @Override
    public void onVipInfoLoaded(VipInfoModel vipInfo) {
        // Null info is ignored, because the presenter passes the VipInfoManager result through
        // unchecked.
        if (vipInfo != null) {
            mVipInfo = vipInfo;
            Glide.with(this).load(vipInfo.mFanInviteCouponImage).into(mIvCoupon);
            // setText runs through the text watcher, so the pending code is filtered and the
            // button state updated.
            mEtInvitationCode.setText(vipInfo.mWaitConfirmInvitedCode);
            mTvCouponTitle.setText(vipInfo.mFanInviteCouponText);
        }
    }

    @Override
    public void onObtainSuccess(ObtainCouponSuccessInfo successInfo) {
        if (successInfo != null) {
            // This path finishes without markPassFlag; the event carries the avatar, nick,
            // denomination and target URL from the response.
            finish();
            EventBus.getDefault().post(new ObtainCouponSuccessEvent(successInfo.avatar, successInfo.nick, successInfo.coupon_denomination, successInfo.target_url));
        }
    }
}
