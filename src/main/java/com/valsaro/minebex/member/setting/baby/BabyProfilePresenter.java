/*
 * Loads and saves a user's list of baby profiles and reports each step to a BabyProfileView.
 * loadProfiles and saveProfiles each finish any unfinished request of their own kind, then send a
 * new one through RequestBlocker. The two listeners write confirmed results into babyProfiles, and
 * hasChanged uses that list as the baseline for spotting edits. A save holds its list in
 * pendingProfiles until the server confirms it. cancelRequests ends both requests.
 */
package com.valsaro.minebex.member.setting.baby;

import com.valsaro.minebex.baby.BabyProfileCache;
import com.valsaro.minebex.baby.model.BabyProfile;
import com.valsaro.minebex.baby.model.BabyProfileList;
import com.valsaro.minebex.baby.request.GetBabyProfileRequest;
import com.valsaro.minebex.member.setting.request.UpdateBabyProfileRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ExceptionHandler;

import java.util.Calendar;
import java.util.List;

public class BabyProfilePresenter {
    /**
     * The last list the server confirmed, from a load or a save. It stays null until the first
     * successful one.
     */
    public List<BabyProfile> babyProfiles;
    private BabyProfileView view;
    private GetBabyProfileRequest getRequest;
    private UpdateBabyProfileRequest updateRequest;
    private List<BabyProfile> pendingProfiles;
    private RequestListener<BabyProfileList> profileListener = new RequestListener<BabyProfileList>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(BabyProfileList data) {
            // babyProfiles and the cache change only when the response reports success. The view
            // is told in every case, even when data is null.
            if (data != null && data.mSuccess) {
                babyProfiles = data.mBabyProfiles;
                BabyProfileCache.saveProfiles(babyProfiles);
            }
            view.onProfilesLoaded(data);
        }

        @Override
        public void onError(Exception e) {
            view.onError(e);
        }
    };

    private RequestListener<CommonData> updateListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            view.onUpdateEnd();
        }

        @Override
        public void onSuccess(CommonData data) {
            if (data.success) {
                // The sent list becomes the baseline only when the server accepts it. The cache
                // refresh and the view callback run either way.
                babyProfiles = pendingProfiles;
            }
            BabyProfileCache.refreshFromServer();
            view.onProfilesUpdated(data);
        }

        @Override
        public void onError(Exception e) {
            // Update failures go only to ExceptionHandler and are not forwarded to the view.
            ExceptionHandler.handle(e);
        }
    };

    public BabyProfilePresenter(BabyProfileView view) {
        this.view = view;
    }

    public void loadProfiles() {
        // An unfinished earlier load is finished first, so the field always points at the newest
        // request.
        if (getRequest != null && !getRequest.isFinished) {
            getRequest.finish();
        }
        getRequest = new GetBabyProfileRequest();
        getRequest.setRequestListener(profileListener);
        RequestBlocker.sendRequest(getRequest);
    }

    public void saveProfiles(List<BabyProfile> profiles) {
        // Stored before sending, so updateListener can adopt exactly this list on success. A
        // second save overwrites it.
        pendingProfiles = profiles;
        if (updateRequest != null && !updateRequest.isFinished) {
            updateRequest.finish();
        }
        updateRequest = new UpdateBabyProfileRequest();
        updateRequest.setRequestListener(updateListener);
        updateRequest.setBabyList(profiles);
        RequestBlocker.sendRequest(updateRequest);
        view.onUpdateStart();
    }

    /**
     * Finishes any unfinished request and drops both references, so the next load or save starts
     * fresh.
     */
    public void cancelRequests() {
        if (getRequest != null) {
            if (!getRequest.isFinished) {
                getRequest.finish();
            }
            getRequest = null;
        }

        if (updateRequest != null) {
            if (!updateRequest.isFinished) {
                updateRequest.finish();
            }
            updateRequest = null;
        }
    }

    public static String formatBirthday(long birthday) {
        Calendar calendar = Calendar.getInstance();
        // The birthday is in seconds since the epoch. MONTH is zero-based, so the 5th of March
        // (MONTH 2) gives "3月5日".
        calendar.setTimeInMillis(1000L * birthday);
        return String.format("%s月%s日", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
    }

    /**
     * profiles是否被修改过
     *
     * @param profiles 要检查的list
     * @return 被修改过 返回true, 否则false
     */
    public boolean hasChanged(List<BabyProfile> profiles) {
        boolean hasChanged = false;
        // A null argument counts as unchanged. With no baseline, any non-empty list is a change.
        // Otherwise lists of different size differ, and lists of equal size are compared pair by
        // pair in order with BabyProfile.equals, so [A, B] against [B, A] is a change.
        if (profiles != null) {
            if (babyProfiles == null) {
                hasChanged = !profiles.isEmpty();
            } else if (babyProfiles.size() == 1 && babyProfiles.get(0).gender <= 0
                    && profiles.isEmpty()) {// gender小于等于0(默认),profile.list为空也视为无改变
                return hasChanged;
            } else if (babyProfiles.size() != profiles.size()) {
                hasChanged = true;
            } else {
                for (int i = 0; i < babyProfiles.size(); i++) {
                    if (!babyProfiles.get(i).equals(profiles.get(i))) {
                        hasChanged = true;
                        break;
                    }
                }
            }
        }
        return hasChanged;
    }

}
