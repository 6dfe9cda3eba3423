/*
 * Shows a card-scan result for the user to check and correct. onCreate reads the image path,
 * recognized number and confidence from the launching intent, then shows the image and puts the
 * number in an editable field. Pressing the next-step button logs a click event, returns RESULT_OK
 * with the path, the possibly edited number and the original confidence, and finishes. A tap on
 * the root layout only hides the soft keyboard, and only when some view has focus.
 */
package com.megvii.bankcardlib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import android.support.v7.app.AppCompatActivity;

import com.minebex.common.analyse.AnalyseAgent;
import com.calnerex.beidai.megvii.R;
import com.valsaro.minebex.analyse.CurrentPageTracker;
import com.valsaro.minebex.analyse.PageInfo;
import com.megvii.bankcardlib.util.MoreEditView;

import java.util.HashMap;

@SuppressLint({"NeedExtendsBaseActivityOrBaseFragment"})
public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView bankCardImage;
    private String bankNum;
    private String confidence;
    private String filePath;
    private boolean isDebug;
    private MoreEditView numEditText;

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_resutl);
        this.filePath = getIntent().getStringExtra("filePath");
        this.bankNum = getIntent().getStringExtra("bankNum");
        this.confidence = getIntent().getStringExtra("confidence");
        this.isDebug = getIntent().getBooleanExtra("key_isdebuge", false);
        findViewById(R.id.resutl_layout_rootRel).setOnClickListener(this);
        this.bankCardImage = (ImageView) findViewById(R.id.result_bankcard_image);
        this.numEditText = (MoreEditView) findViewById(R.id.result_bankcard_editText);
        this.numEditText.setStr(this.bankNum);
        findViewById(R.id.btn_next_step).setOnClickListener(this);
        // decodeFile returns null when the path is null or unreadable, which leaves the image view
        // empty instead of failing.
        this.bankCardImage.setImageBitmap(BitmapFactory.decodeFile(this.filePath));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next_step) {
            // Holds flat key/value pairs. With two entries, the loop below runs once, with i = 0.
            Object[] keyValues = {"e_name", "添加银行卡_拍摄卡号确认"};
            HashMap<String, Object> params = new HashMap<>();
            PageInfo pageEventInfo = CurrentPageTracker.getInstance().getCurrentPage();
            if (pageEventInfo != null) {
                // Page parameters go in first, so the e_name entry put afterwards replaces any
                // e_name the page already carried.
                params.putAll(pageEventInfo.getParams());
            }
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put(keyValues[0].toString(), keyValues[1]);
            }
            AnalyseAgent.getInstance().onEvent("event_click", params);
            // The number is read from the field at click time, so user edits replace the
            // recognized one. The confidence is still the recognizer's value even after an edit.
            String numText = this.numEditText.getNumText();
            Intent intent = new Intent();
            intent.putExtra("filePath", this.filePath);
            intent.putExtra("bankNum", numText);
            intent.putExtra("confidence", this.confidence);
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() != R.id.resutl_layout_rootRel || getCurrentFocus() == null) {
        } else {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
