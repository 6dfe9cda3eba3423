/*
 * Contract the screen implements so MineUserPresenter can hand it each loaded or updated result
 * and tell it when loading has ended; the presenter calls it from its request callbacks.
 */
package com.valsaro.minebex.member.mine.mvp;

import com.valsaro.minebex.member.mine.model.MineUserInfo;
import com.valsaro.minebex.member.mine.model.YuerbaoEntry;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.OrderBadge;

import java.util.Map;

public interface MineView {

    void showUserInfo(MineUserInfo info);

    void showYuerbaoEntry(YuerbaoEntry entry);

    void showCommonData(CommonData data);

    void showOrderBadge(OrderBadge badge);

    void showAvatar(String url);

    void showTemplates(Map ret);

    void showProfileUpdate(CommonData data);

    void finishLoading(); //结束加载
}
