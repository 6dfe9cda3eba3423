/*
 * Listens to callbacks from the GY SDK. After a successful SDK init it starts a pre-login with a
 * 3000 ms timeout. When the SDK delivers its uid, the uid is stored in GYLoginState and pre-login
 * is marked as enabled.
 */
package com.calnerex.beidai.geyan

import android.content.Context
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyMessageReceiver

/**
 * 个验sdk相关回调监听器
 */
class GYReceiver : GyMessageReceiver() {
    //日志标志
    private val tag = "GYReceiver"
    /**
     * Pre-login is started only when isSdkInitializeSuccess is true, so a failed init triggers
     * nothing here.
     */
    override fun onInit(context: Context, isSdkInitializeSuccess: Boolean) {
        if (isSdkInitializeSuccess) {

            //开始执行提前预登陆 timeout 为超时时间
            GYManager.getInstance().ePreLogin(3000, object : GyCallBack {
                override fun onSuccess(gyResponse: GYResponse) {
                    StringBuilder("提前预登陆成功:").append(gyResponse)
                }

                override fun onFailed(gyResponse: GYResponse) {
                    StringBuilder("提前预登陆失败:").append(gyResponse)
                }
            })
        }
    }

    override fun onError(context: Context, response: GYResponse) {
        StringBuilder("response:").append(response)
    }

    //个验在初始化时成功回调此唯一标识，保存下来
    override fun onGyUidReceived(context: Context, gyUid: String) {
        GYLoginState.setGyUid(gyUid)
        GYLoginState.setPreLoginEnabled(true)
    }
}
