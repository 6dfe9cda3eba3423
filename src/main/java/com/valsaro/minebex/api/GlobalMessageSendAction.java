/*
 * Action that forwards the "name" and "message" JSON fields to CommunicationManager.sendMessage
 * and returns null in every case.
 */
package com.valsaro.minebex.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.communication.CommunicationManager;
import com.valsaro.minebex.core.AbstractAction;

public class GlobalMessageSendAction extends AbstractAction<GlobalMessageSendAction.MessageParams> {

    final class MessageParams {
        @SerializedName("name")
        public String name;

        @SerializedName("message")
        public String message;
    }

    @Override
    public Object action(MessageParams model) {
        // Skips a null model or an empty name; a null message is sent as an empty string, and
        // exceptions from sending are printed and swallowed.
        if (model != null && !TextUtils.isEmpty(model.name)) {
            try {
                if (model.message == null) {
                    model.message = "";
                }
                CommunicationManager.getInstance().sendMessage(model.name, model.message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
