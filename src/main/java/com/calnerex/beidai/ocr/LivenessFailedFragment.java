/*
 * Shows the retry screen after a failed liveness check. Its start button asks for the camera
 * through LivenessFailedPermissionHelper, and startLivenessCheck opens the liveness screen; denial
 * and never-ask-again show the same camera permission toast.
 */
package com.calnerex.beidai.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnerex.beidai.R;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.utils.PermissionToast;
import com.megvii.livenesslib.LivenessActivity;

public class LivenessFailedFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_liveness_verify_failed, container, false);
        view.findViewById(R.id.tv_start_check).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_check) {
            LivenessFailedPermissionHelper.requestCameraPermission(this);
        }
    }

    /**
     * Launched from the host activity with request code 101, so the result arrives in the
     * activity's onActivityResult, not in this fragment's.
     */
    public void startLivenessCheck() {
        getActivity().startActivityForResult(new Intent(getActivity(), LivenessActivity.class), 101);
    }

    void onCameraPermissionDenied() {
        PermissionToast.show(getActivity(), R.string.string_permission_camera);
    }

    void onCameraPermissionNeverAskAgain() {
        PermissionToast.show(getActivity(), R.string.string_permission_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes this fragment with the request code and grant results to the helper; the
        // permissions array is not forwarded.
        LivenessFailedPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
