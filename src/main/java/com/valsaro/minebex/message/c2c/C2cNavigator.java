/*
 * Opens chat-related pages: order detail, a user's page, the complaint page and item detail. Most
 * of them pass a route URL and a Bundle to HBRouter. C2C item detail instead goes through an
 * Intent started with the inherited slide transition.
 */
package com.valsaro.minebex.message.c2c;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.utils.IntentUtils;
import com.valsaro.minebex.utils.PageNavigator;

public class C2cNavigator extends PageNavigator {

    public static void openOrderDetail(Activity activity, String oid, String puid, String avatar, String nick, boolean comeFromChat) {
        Bundle b = new Bundle();
        b.putString("oid", oid);
        b.putString("uid", puid);
        b.putString("avatar", avatar);
        b.putString("nick", nick);
        b.putBoolean("comefrom_chat", comeFromChat);
        HBRouter.open(activity, "minebex://bb/c2c/order_detail", b);
    }

    /**
     * 打开wego用户主页
     *
     * @param activity 当前activity
     * @param uid      用户ID
     */
    public static void openWegoMine(Activity activity, String uid) {
        // The uid and the calling activity's class name are appended to the route as the query
        // values uid and test_page.
        HBRouter.open(activity,"minebex://bb/c2c/wego_mine?uid=" + uid + "&test_page=" + activity.getClass().getName());
    }

    /**
     * 打开向平台投诉页面
     *
     * @param activity 当前activity
     * @param uid      用户ID
     * @param type     投诉类型
     */
    public static void openComplain(Activity activity, String uid, int type) {
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putInt("key_correlation_type", type);
        HBRouter.open(activity, "minebex://bb/c2c/complain", b);
    }


    /**
     * 打开商品详情
     *
     * @param activity  当前activity
     * @param type      商品类型，C2C，商城
     * @param subType   商品subtype
     * @param fromId    卖家uid
     * @param endId     商品ID/mallId
     * @param isComment 是否对商品进行评论
     */
    public static void openItemDetail(Activity activity, int type, int subType, String fromId, String endId
            , boolean isComment, int image_position) {
        // Type 2 takes the mall path. Any other type opens C2C item detail with fromId passed as
        // the moment id, and endId is not used.
        if (type == 2) {
            // For subType 1, endId is parsed as the first int argument: endId "3" calls
            // openTabWithIndex(activity, 3, 0). A non-numeric endId throws NumberFormatException,
            // and a null endId makes the call do nothing.
            if (subType == 1) {
                if (endId != null) {
                    PageNavigator.openTabWithIndex(activity, Integer.parseInt(endId), 0);
                }
            } else {
                if (endId != null) {
                    PageNavigator.openMallItemDetail(activity, Integer.valueOf(endId), fromId, image_position, isComment);
                }
            }

        } else {
            openC2cItemDetail(activity, fromId, isComment, image_position);
        }
    }

    @Deprecated
    private static void openC2cItemDetail(Activity activity, String momentId, boolean jumpToCommit, int imagePosition) {
        // The intent is built from the route string and carries the moment id, the comment-jump
        // flag and the image position as extras.
        Intent intent = IntentUtils.buildIntent("minebex://c2c_item_detail");
        intent.putExtra("momentId", momentId);
        intent.putExtra("k_jump_to_commit", jumpToCommit);
        intent.putExtra("k_jump_image_position", imagePosition);
        startActivityWithSlide(activity, intent);
    }
}
