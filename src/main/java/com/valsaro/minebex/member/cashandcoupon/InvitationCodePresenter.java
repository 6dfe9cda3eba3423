/*
 * Actions the invitation-code screen asks of its presenter.
 */
package com.valsaro.minebex.member.cashandcoupon;

public interface InvitationCodePresenter {
    void loadVipInfo();
    void obtainCoupon(String invitationCode);
}
