/*
 * Callbacks that BabyProfilePresenter uses to report load results, load errors and update progress
 * to the screen.
 */
package com.valsaro.minebex.member.setting.baby;

import com.valsaro.minebex.baby.model.BabyProfileList;
import com.valsaro.minebex.model.CommonData;

public interface BabyProfileView {
    void onProfilesLoaded(BabyProfileList data);
    void onError(Exception e);
    void onProfilesUpdated(CommonData data);
    void onUpdateStart();
    void onUpdateEnd();
}
