/*
 * Shows the intro to the liveness check. It bolds one heading, and when the activity's orc_name
 * extra is present it shows a line naming that person with the name highlighted, otherwise that
 * line is hidden. The start button requests the camera through LivenessIntroPermissionHelper, and
 * startLivenessCheck opens the liveness screen from the host activity.
 */
package com.calnerex.beidai.ocr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.utils.PermissionToast;
import com.megvii.livenesslib.LivenessActivity;

public class LivenessIntroFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_liveness_verify, container, false);
        TextView boldText = (TextView) view.findViewById(R.id.tv_bold_text);
        final TextPaint paint = boldText.getPaint();
        // Fake bold is drawn by the paint itself, so it applies without a bold font.
        paint.setFakeBoldText(true);
        view.findViewById(R.id.tv_start_check).setOnClickListener(this);
        // The extra key is orc_name as written; a null or empty value hides the name line.
        String client_name = getActivity().getIntent().getStringExtra("orc_name");
        TextView client_name_tv = (TextView) view.findViewById(R.id.tv_liveness_name);
        if (!TextUtils.isEmpty(client_name)) {
            client_name_tv.setVisibility(View.VISIBLE);
            SpannableString spanStr = new SpannableString("请确保 " + client_name + " 本人操作");
            // The prefix 请确保 plus a space is 4 chars, so the name spans index 4 to 4 plus its
            // length; a two-char name colors indices 4 and 5 only.
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5528")), 4, client_name.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            client_name_tv.setText(spanStr);
        } else {
            client_name_tv.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_check) {
            LivenessIntroPermissionHelper.requestCameraPermission(this);
        }
    }

    public void startLivenessCheck() {
        // Request code 101 goes through the host activity, so its onActivityResult receives the
        // result, with the same code LivenessFailedFragment uses.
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
        LivenessIntroPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
