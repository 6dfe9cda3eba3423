/*
 * Builds a POST request holding two form fields, front and back. Each field is the JSON text of an
 * object with that side's sid and url. A channel field is added only when a channel is given.
 */
package com.calnerex.beidai.ocr.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the front and back card image results to minebex.finance.beidai.ocr.upload as a POST.
 */
public class AuthCardSaveRequest extends BaseApiRequest<BaseModel> {

    public AuthCardSaveRequest(String frontUrl, String frontSid, String backUrl, String backSid, String channel) {
        setApiMethod("minebex.finance.beidai.ocr.upload");
        JSONObject frontJsonObject = new JSONObject();
        // If put throws, the trace is printed and the object built so far is still sent.
        try {
            frontJsonObject.put("sid", frontSid);
            frontJsonObject.put("url", frontUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The value is the object's JSON text, for example {"sid":"s1","url":"u1"}; org.json drops
        // a key whose value is null, so a null frontSid leaves only url.
        mEntityParams.put("front", frontJsonObject.toString());


        JSONObject backJsonObject = new JSONObject();
        try {
            backJsonObject.put("url", backUrl);
            backJsonObject.put("sid", backSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEntityParams.put("back", backJsonObject.toString());

        // A null or empty channel is left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        setRequestType(NetRequest.RequestType.POST);
    }
}
