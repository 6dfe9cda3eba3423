/*
 * Connects the app's IM service to the XMPP manager: it logs in, sends chat messages with timed
 * retries, and turns incoming packets into stored messages, conversation updates, EventBus events
 * and notifications. Outgoing messages are saved through saveMessage first and then sent. Each
 * sent id gets an entry in the static pendingMessages and resendTasks maps, and a receipt with the
 * same id clears both. Both maps are shared by every instance, while each instance owns the
 * Handler that runs retries. Image messages upload their picture first and are sent only after the
 * upload succeeds.
 */
package com.valsaro.minebex.message.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.event.NewMessageEvent;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.im.recentcontact.RecentContactReceiver;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.utils.ImageUploader;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.im.xmppsdk.BXmppManager;
import com.valsaro.im.xmppsdk.IMEvent;
import com.valsaro.im.xmppsdk.IMXmlParseHelper;
import com.valsaro.im.xmppsdk.IQ.IQReceiverManagner;
import com.valsaro.im.xmppsdk.bean.ChatContact;
import com.valsaro.im.xmppsdk.bean.ChatConversation;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.db.ConversationDao;
import com.valsaro.im.xmppsdk.db.MessageDao;
import com.valsaro.im.xmppsdk.exception.IMException;
import com.valsaro.im.xmppsdk.smack.Smack;
import com.valsaro.im.xmppsdk.util.MessageReceiver;

import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

public class ImSmackManager implements Smack {

    private IMService imService;

    // 5s 后重发消息
    private final int timeoutMs = 5000;

    /**
     * 消息重发的runnable
     */
    private static ConcurrentHashMap<String, Runnable> resendTasks = new ConcurrentHashMap<>();
    /**
     * 待发送的消息
     */
    private static ConcurrentHashMap<String, PendingMessage> pendingMessages = new ConcurrentHashMap<>();
    /**
     * Created with the constructing thread's Looper, so retry runnables run on that thread.
     * Construction therefore needs a thread that has a Looper.
     */
    private Handler handler = new Handler();

    /**
     * Once disableSending sets this, it stays set. Later sends still go out once but get no retry
     * tracking.
     */
    private boolean sendingDisabled;

    /**
     * Retry state for one outgoing message. retriesLeft starts at 3 and drops by one on each timed
     * resend.
     */
    private class PendingMessage {
        ChatMessage message;
        final int maxRetries = 3;
        int retriesLeft = maxRetries;

        public PendingMessage(ChatMessage message) {
            this.message = message;
        }
    }

    private Context context;
    /**
     * Handles each incoming packet. Headline messages go only to the web listeners. Other messages
     * are parsed, and a parse failure shows a toast and drops the packet.
     */
    private MessageReceiver receiveListener = new MessageReceiver() {
        @Override
        public void messageArrive(Message message) {
            if (message.getType() == Message.Type.headline) {
                imService.notifyWebListeners(message);
            } else {
                ChatMessage chatMessage = null;
                String messageStr = message.toString();
                try {
                    chatMessage = IMXmlParseHelper.parseReceiveMessageToMsg(message);
                } catch (IMException e) {
                    ToastUtils.showToast(e.getMessage());
                    e.printStackTrace();
                }
                if (chatMessage != null) {
                    // The receipt's unique id is looked up in the maps filled by sendMessage.
                    // Removing the pending entry and cancelling the scheduled runnable stops
                    // further retries, and then the stored message is updated from the receipt.
                    if (chatMessage.isReceipt()) {      //是回执消息
                        String msgId = chatMessage.getmUniqueId();
                        if (!TextUtils.isEmpty(msgId)) {
                            pendingMessages.remove(msgId);
                            // set message to success (read)
                            Runnable runnable = resendTasks.remove(msgId);
                            if (runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                            messageDao.upDateMessageByReceipt(msgId, chatMessage);
                            EventBus.getDefault().post(new IMEvent(0));
                        }
                        imService.notifyWebListenersWithMessage(chatMessage, messageStr);
                    } else {
                        com.orhanobut.logger.Logger.t("IM").d("收到消息：from: " + chatMessage.getFrom() + " msgType: "
                                + chatMessage.getMsgType());
                        final String chatId;
                        // Group messages are keyed by group id and single chats by participant,
                        // the same chat id that saveMessage uses for outgoing messages.
                        if (chatMessage.isGroup()) {
                            chatId = chatMessage.getGroupId();
                        } else {
                            chatId = chatMessage.getParticipant();
                        }
                        chatMessage.setStatus(ChatMessage.Status.SUCCESS);
                        chatMessage.setFlag(0);
                        imService.notifyWebListenersWithMessage(chatMessage, messageStr);
                        saveConversation(chatId, chatMessage.getParticipant(), chatMessage);

                        // A notification is shown only while the app is not in the foreground and
                        // the chat is not shielded.
                        if (!MinebexApp.isInForeground() && !imService.isShielded(chatId)) {
                            // 显示通知
                            notifyMessage(chatId, chatMessage);
                        }
                        // save message
                        messageDao.insertMessage(chatMessage, chatMessage.getStatus(), true);
                        String currentChatId = imService.getCurrentChatId();
                        // The open chat is refreshed only when it is the chat this message belongs to.
                        if (currentChatId != null && TextUtils.equals(currentChatId, chatId)) {
                            EventBus.getDefault().post(new IMEvent(0));
                        }
                        //发送消息到页面刷新界面
                        EventBus.getDefault().post(new NewMessageEvent());
                        EventBus.getDefault().post(new IMEvent(4));
                    }
                }
            }
        }
    };
    private BXmppManager xmppManager;
    private MessageDao messageDao;
    private ConversationDao conversationDao;

    /**
     * Takes the DAOs and the XMPP manager from the service's application context. It then
     * registers the message listener and the recent-contact IQ receiver, so both are in place
     * before any later login.
     */
    public ImSmackManager(IMService service) {

        context = service.getApplicationContext();
        imService = service;
        xmppManager = BXmppManager.getInstance(context);
        messageDao = MessageDao.getInstant(context);
        conversationDao = ConversationDao.getInstant(context);
        setReceiveMessageListener();
        registerRecentContactReceiver();
    }

    private void registerRecentContactReceiver() {
        IQReceiverManagner.addReceiver(RecentContactReceiver.getInstance("query", "recentContact", context));
    }

    @Override
    public boolean login(String uid, String nickname, String signKey, String randomKey, String serverAddress) {
        // When Logger.isDebug is set, the passed address is replaced by the one saved in
        // preferences. A fixed fallback and a toast are used when none is saved.
        if (Logger.isDebug) {
            serverAddress = PrefUtils.getString(context, "IM_test_server_path");
            if (TextUtils.isEmpty(serverAddress)) {
                serverAddress = "172.16.3.53";
                ToastUtils.showToast("保存的地址有误,自动连53");
            }
        }
        xmppManager.setServerName(serverAddress);
        // The XMPP resource is the prefix abb followed by randomKey.
        xmppManager.setResorce("abb" + randomKey);

        xmppManager.login(uid, nickname, signKey, randomKey, TimeUtil.getCurrentTime(0));
        com.orhanobut.logger.Logger.t("smackImp").d("connect server : " + serverAddress);
        return false;
    }

    @Override
    public boolean logout() {
        return false;
    }

    @Override
    public boolean isAuthenticated() {
        return xmppManager.isAuthenticated();
    }

    @Override
    public void sendMessage(final ChatMessage msg) {
        if (!sendingDisabled) {
            final String uniqueId = msg.getmUniqueId();
            // A second send of the same id, such as resendMessage while retries are still running,
            // goes out once more. It gets no new timer and no reset of the retry count.
            if (!resendTasks.containsKey(uniqueId)) { //不存在原来的重发任务，才加入重发循环中
                pendingMessages.put(uniqueId, new PendingMessage(msg));
                Runnable resendTask = new Runnable() {

                    @Override
                    public void run() {
                        // A null entry means a receipt already cleared this id, so the run does
                        // nothing and is not rescheduled.
                        PendingMessage pending = pendingMessages.get(uniqueId);
                        if (pending != null) {
                            ChatMessage msg = pending.message;
                            // Trace with no receipt: the first send is at 0 s, and resends follow
                            // at 5, 10 and 15 s as retriesLeft goes from 3 to 0. The run at 20 s
                            // then marks the message FAIL in the database and in memory, clears
                            // both maps and notifies the listeners.
                            if (pending.retriesLeft > 0) {
                                pending.retriesLeft--;
                                xmppManager.sendMessage(msg);
                                com.orhanobut.logger.Logger.t("IM resend").d("这是消息 id:" + uniqueId + "的重试，还有" + pending.retriesLeft + "重发机会");
                                // The runnable reposts itself, so the Runnable kept in resendTasks
                                // stays the one a receipt can cancel.
                                handler.postDelayed(this, timeoutMs);
                            } else {
                                com.orhanobut.logger.Logger.t("IM resend").d("这是消息 id:" + uniqueId + "已经发送失败");
                                messageDao.updateMessageStatus(uniqueId, ChatMessage.Status.FAIL);
                                resendTasks.remove(uniqueId);
                                pendingMessages.remove(uniqueId);
                                msg.setStatus(ChatMessage.Status.FAIL);
                                EventBus.getDefault().post(new IMEvent(0));
                                imService.notifyWebListenersWithMessage(msg, null);
                            }
                        }
                    }
                };
                resendTasks.put(uniqueId, resendTask);
                handler.postDelayed(resendTask, timeoutMs);
            }
        }

        // This first send happens whether or not retry tracking was set up.
        xmppManager.sendMessage(msg);
    }

    public void disableSending() {
        sendingDisabled = true;
    }

    /**
     * 保存并且发送消息
     */
    public void saveAndSend(ChatMessage msg) {
        msg = saveMessage(msg);
        sendMessage(msg);
    }

    /**
     * 保存并上传图片和发送
     */
    public void saveAndUploadImage(final ChatMessage msg) {
        // The image message is stored as in progress before the upload starts, so an upload
        // failure can mark that row UPLOADINGFAIL.
        uploadImageAndSend(saveMessage(msg));
    }

    /**
     * 保存、更新并且发送消息
     */
    public void updateAndSend(ChatMessage msg) {
        msg = saveMessage(msg);
        messageDao.updateMessageBody(msg);
        sendMessage(msg);
    }

    /**
     * 重发消息(单聊群消息）
     */
    public void resendMessage(ChatMessage msg) {
        // Unlike saveAndSend, resending inserts no new row. It sets the stored status back to
        // INPROGRESS and restores the recipient from the group id or the participant.
        messageDao.updateMessageStatus(msg.getmUniqueId(), ChatMessage.Status.INPROGRESS);
        msg.setTo(!msg.isGroup() ? msg.getParticipant() : msg.getGroupId());
        sendMessage(msg);
    }

    /**
     * 重发消息(单聊群消息）
     */
    public void resendImageMessage(ChatMessage msg) {
        messageDao.updateMessageStatus(msg.getmUniqueId(), ChatMessage.Status.INPROGRESS);
        msg.setTo(!msg.isGroup() ? msg.getParticipant() : msg.getGroupId());
        uploadImageAndSend(msg);
    }

    /**
     * 上传图片和发送
     */
    private void uploadImageAndSend(final ChatMessage msg) {
        // The message's remark is passed to uploadImage. Only on success is the remote URL written
        // into the message body, stored and sent; on failure nothing is sent.
        new ImageUploader(context, new ImageUploader.UploadListener() {
            @Override
            public void onSuccess(String imagePath, String remoteUrl) {
                Log.d("IM Upload", imagePath);
                Log.d("IM Upload", "图片上传成功： " + remoteUrl);
                msg.updateImageUrl(remoteUrl, msg.getRemark());
                messageDao.updateMessageBody(msg);

                // 发送消息
                sendMessage(msg);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.showToast(errMsg);
                Log.e("IM Upload", "图片上传失败： " + errMsg);
                messageDao.updateMessageStatus(msg.getmUniqueId(), ChatMessage.Status.UPLOADINGFAIL);
            }
        }).uploadImage(msg.getRemark());
    }

    /**
     * 保存消息
     */
    private ChatMessage saveMessage(ChatMessage msg) {
        // Every outgoing message is stored as INPROGRESS with its recipient set to the chat id
        // before any send. The conversation is then updated with msg.getFrom() as the sender.
        String chatId;
        if (!msg.isGroup()) {
            chatId = msg.getParticipant();

        } else {
            chatId = msg.getGroupId();
        }
        msg.setTo(chatId);

        // 先保存消息
        messageDao.insertMessage(msg, ChatMessage.Status.INPROGRESS, true);
        // 再保存 conversation
        saveConversation(chatId, msg.getFrom(), msg);
        EventBus.getDefault().post(new IMEvent(0));

        return msg;
    }


    private void notifyMessage(final String chatId, final ChatMessage msg) {
        String msgText = IMXmlParseHelper.getMessageStr(msg);
        showNotification(chatId, msgText);
    }

    private void showNotification(String chatId, String msg) {
        String nickName = null;
        String nickPic = null;
        ChatContact contact = conversationDao.getContact(chatId);
        if (contact != null) {
            nickName = contact.getmNick();
            nickPic = contact.getmAvatar();
            // Fetches the contact's avatar synchronously at 100 by 100 and passes it only when the
            // result is a Bitmap. Without a contact, the nickname and avatar both stay null.
            Object avatar = ImageLoader.with(context).load(nickPic).resize(100, 100).fetchSync();
            if (avatar != null && avatar instanceof Bitmap) {
                imService.notifyMessage(chatId, nickName, msg, (Bitmap) avatar, nickPic);
            } else {
                imService.notifyMessage(chatId, nickName, msg, null, nickPic);
            }
        } else {
            imService.notifyMessage(chatId, nickName, msg, null, nickPic);
        }
    }

    @Override
    public void sendIQParket(IQ iq) {
        xmppManager.sendIQ(iq);
    }

    @Override
    public void setReceiveMessageListener() {
        xmppManager.setMessageListener(receiveListener);
    }

    @Override
    public void setReceiveIQMessageLisener() {

    }

    @Override
    public void disconnect() {
        if (xmppManager != null) {
            xmppManager.disConnect();
        }
    }

    /**
     * Synchronized on this manager, so the lookup and the insert or update that follows it cannot
     * interleave with another call to this method on the same instance.
     */
    private synchronized void saveConversation(final String chatId, final String sender, ChatMessage msg) {

        long conversationId = conversationDao.findConversationId(chatId);
        String msgText = IMXmlParseHelper.getMessageStr(msg);
        // direct is 0 for messages this side sent and 1 for all others.
        int direct = msg.getmDirect() == ChatMessage.Direct.SEND ? 0 : 1;
        // A result of -1 from findConversationId means no conversation is stored for chatId, so
        // one is created and IMEvent(3) is posted. A new conversation starts at 1 unread for a
        // received message, with no check of shield state or the open chat.
        if (conversationId == -1) {

            ChatConversation conversation = new ChatConversation(chatId);
            conversation.setmDirect(direct);
            conversation.setmNewestMsgContent(msgText);
            conversation.setIsGroup(msg.getChatType() == ChatMessage.ChatType.GroupChat);
            if (direct == 1) {  //收到对方消息+1
                conversation.setmUreadCount(1);
            }
            conversation.setmNewestSenderId(sender);
            conversation.setmNewestMsgId(msg.getmUniqueId());
            conversation.setmNewestMsgTime(msg.getMsgTime());
            conversationDao.insertConversation(conversation);
            EventBus.getDefault().post(new IMEvent(3));
        } else {
            String currentChatId = imService.getCurrentChatId();
            //当前聊天为空，或者 当前聊天id和接受消息id 不相等 才增加未读数
            boolean addUnNum = !imService.isShielded(chatId) && !((currentChatId != null && TextUtils.equals(currentChatId, chatId)));
            conversationDao.addANewMsgInConversation(chatId, msg, msgText, sender, addUnNum);
        }
    }
}
