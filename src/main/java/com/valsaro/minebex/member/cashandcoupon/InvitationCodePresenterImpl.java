/*
 * Presenter for the invitation-code screen. loadVipInfo passes the cached VIP info from
 * VipInfoManager straight to the view. obtainCoupon sends a claim request whose shared callback
 * reports success to the view or shows a toast. Before each new claim request, an earlier one that
 * has not finished yet is finished.
 */
package com.valsaro.minebex.member.cashandcoupon;

import com.valsaro.minebex.member.cashandcoupon.model.ObtainCouponSuccessInfo;
import com.valsaro.minebex.member.cashandcoupon.request.ObtainCouponRequest;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.vipinfo.VipInfoManager;
import com.valsaro.minebex.vipinfo.model.VipInfoModel;

public class InvitationCodePresenterImpl implements InvitationCodePresenter {
    private InvitationCodeView mView;
    private ObtainCouponRequest mObtainRequest;
    /**
     * One callback shared by every claim request. The view hears only of a successful response; a
     * failed one shows its message as a toast, and null data shows nothing.
     */
    private RequestListener mObtainCallback = new RequestListener<ObtainCouponSuccessInfo>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(ObtainCouponSuccessInfo data) {
            if (data != null && data.success) {
                if (mView != null) {
                    mView.onObtainSuccess(data);
                }
            } else {
                if (data != null) {
                    ToastUtils.showToast(data.message);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // Network errors show a fixed toast and do not reach the view.
            ToastUtils.showToast("请求失败");
        }
    };

    public InvitationCodePresenterImpl(InvitationCodeView view) {
        mView = view;
    }

    @Override
    public void loadVipInfo() {
        // The VIP info may be null; it is passed on as is, and the view ignores null.
        if (VipInfoManager.getInstance() != null) {
            VipInfoModel vipInfo = VipInfoManager.getInstance().getVipInfo();
            if (mView != null) {
                mView.onVipInfoLoaded(vipInfo);
            }
        }
    }

    @Override
    public void obtainCoupon(String invitationCode) {
        if (mObtainRequest != null && !mObtainRequest.isFinished) {
            mObtainRequest.finish();
        }
        mObtainRequest = new ObtainCouponRequest();
        mObtainRequest.setInviteCode(invitationCode);
        mObtainRequest.setRequestListener(mObtainCallback);

        executeRequest(mObtainRequest);
    }

    /**
     * Protected, so a subclass can replace how requests are sent.
     */
    protected void executeRequest(BaseApiRequest request) {
        RequestBlocker.sendRequest(request);
    }

    public interface InvitationCodeView {
        void onObtainSuccess(ObtainCouponSuccessInfo successInfo);
        void onVipInfoLoaded(VipInfoModel vipInfoModel);
    }
}
