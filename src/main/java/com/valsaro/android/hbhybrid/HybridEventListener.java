/*
 * Each nested interface joins one listener kind of HybridActivityListeners with
 * HybridEventListener, so an action's listener can be passed to a HybridEventSource, whose
 * HybridListenerHost form forwards it to the same registration as its activity-listener kind.
 */
package com.valsaro.android.hbhybrid;

/**
 * The listeners of HybridActivityListeners under the names that a HybridEventSource's actions use.
 */
public interface HybridEventListener extends HybridActivityListeners {

    interface ActivityResultListener extends OnActivityResultListener, HybridEventListener {
    }

    interface PermissionResultListener extends OnRequestPermissionsResultListener, HybridEventListener {
    }

    interface OnPermissionResult extends PermissionResultListener {
    }

    interface OnClose extends OnCloseListener, HybridEventListener {
    }

    interface ResumeListener extends OnResumeListener, HybridEventListener {
    }

    interface ShareListener extends OnShareListener, HybridEventListener {
    }
}
