package com.valsaro.android.hbhybrid;

import android.app.Activity;
import android.content.Intent;

/**
 * What an action can listen for on the screen that hosts its page (see HybridListenerHost): the
 * screen hands each event to the registered listeners of the matching kind.
 */
public interface HybridActivityListeners {

    interface OnActivityResultListener extends HybridActivityListeners {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface ActivityResultListener extends OnActivityResultListener {
    }

    interface OnRequestPermissionsResultListener extends HybridActivityListeners {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    interface PermissionResultListener extends OnRequestPermissionsResultListener {
    }

    /**
     * Asked before the screen closes; false keeps it open.
     */
    interface OnCloseListener extends HybridActivityListeners {
        boolean onClose(Activity activity);
    }

    interface OnResumeListener extends HybridActivityListeners {
        void onResume(Activity activity);
    }

    interface OnShareListener extends HybridActivityListeners {
        void shareSuccess(boolean success);
    }

    interface ShareResultListener extends OnShareListener {
    }
}
