/*
 * Turns a message described by the page into a chat message and sends it through the IM service
 * manager, which is given the callback for the result. doAction maps the JSON onto an
 * IMHybridMessage and builds a text, image, product or order message according to its type. It
 * then copies the raw XML and the page's message id onto that message and sends it.
 * createSendImageMessage builds an outgoing image message from its parts.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.message.im.websupport.IMHybridMessage;
import com.valsaro.minebex.message.im.websupport.IMServiceManager;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.bean.childbody.ChildImage;
import com.valsaro.im.xmppsdk.bean.childbody.ChildOrder;
import com.valsaro.im.xmppsdk.util.DateUtils;

import org.json.JSONObject;

/**
 * 发送消息
 */
public class HybridActionSendMsg implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webview, Context cxt, HybridActionCallback callback) {
        IMHybridMessage message = JsonUtils.fromJson(params.toString(), IMHybridMessage.class);
        ChatMessage chatMessage = null;
        // Any other type leaves chatMessage null, so nothing is sent and the callback is not
        // answered.
        switch (message.mType) {
            case "text":
                chatMessage = ChatMessage.createSimpleMessage(message.mValue, message.mFrom, message.mTo);
                break;
            case "image":
                chatMessage = createSendImageMessage(message, message.mImg, message.mPixel, message.mMd5, message.mFrom, message.mTo);
                break;
            case "product":
                chatMessage = ChatMessage.createSendProductMessage(message.mProductId, message.mPrice, message.mImg, message.mTitle, message.mScheme, message.mFrom, message.mTo);
                break;
            case "order":
                ChildOrder order = new ChildOrder(message.mOid, message.mTotalFee, message.mStatus, message.mNum, message.mGmtCreate, message.mImg);
                chatMessage = ChatMessage.createSendOrderMessage(order, message.mFrom, message.mTo);
                break;
        }
        if (chatMessage != null) {
            chatMessage.setXml(message.mXml);
            chatMessage.setmUniqueId(message.mMsgId);
            IMServiceManager.getInstance().send(message.mType, chatMessage, callback);
        }
    }

    /**
     * The image message carries the url twice, in the image body and on the message itself. The
     * recipient passed to setTo comes from the message, the to argument becomes the participant,
     * and the page's time is converted with toChatTime.
     */
    public static ChatMessage createSendImageMessage(IMHybridMessage message, String url, String pixel, String md5, String from, String to) {
        ChildImage image = new ChildImage();
        image.setUrl(url);
        image.setPixel(pixel);
        image.setMd5(md5);
        ChatMessage chatMessage = new ChatMessage(image, 1);
        chatMessage.setUrl(url);
        chatMessage.setFrom(from);
        chatMessage.setTo(message.mTo);
        chatMessage.setParticipant(to);
        chatMessage.setMsgTime(DateUtils.toChatTime(message.mTime));
        chatMessage.setmDirect(ChatMessage.Direct.SEND);
        return chatMessage;
    }

}
