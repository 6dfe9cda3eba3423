package com.valsaro.minebex.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.privacy.bean.PrivacyBean;
import com.valsaro.minebex.privacy.request.PrivacyRequest;

/**
 * The privacy policy the user agreed to: at the home screen's start it asks the server for the
 * policy in force, and a version newer than the one agreed (none at first) is shown in the
 * privacy dialog, its text in a PrivacyDialogScrollView. "同意" keeps that version; "不同意" closes
 * the dialog, and the next start asks again.
 */
public class PrivacyManager {

    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed_version";
    private static final String KEY_ASKED = "asked";

    private static final PrivacyManager sInstance = new PrivacyManager();

    public PrivacyPreview preview;

    public static PrivacyManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return MinebexApp.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether this install has not had a privacy answer yet.
     */
    public static boolean isFirstRequest() {
        return !prefs().getBoolean(KEY_ASKED, false);
    }

    public void check(final Activity activity) {
        PrivacyRequest request = new PrivacyRequest(activity);
        request.setRequestListener(new RequestListener<PrivacyBean>() {
            @Override
            public void onSuccess(PrivacyBean answer) {
                prefs().edit().putBoolean(KEY_ASKED, true).apply();
                if (answer != null && answer.success && answer.data != null && !activity.isFinishing()
                        && answer.data.version > prefs().getInt(KEY_AGREED, 0)) {
                    show(activity, answer.data);
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onComplete() {
            }
        });
        request.send();
    }

    private void show(Activity activity, final PrivacyBean.Policy policy) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_privacy_title)).setText(policy.title);
        ((TextView) dialog.findViewById(R.id.tv_privacy_content)).setText(policy.content);
        dialog.findViewById(R.id.btn_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs().edit().putInt(KEY_AGREED, policy.version).apply();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
