/*
 * Answers a web page's request with a flat JSON object of device facts, read from DeviceInfo,
 * AppUtils and Build. These include OS, IPs, root and emulator flags, network, storage, memory,
 * screen size and proxy. Device name and screen resolution are worked out once and kept in the
 * DeviceInfo cache. Several identifier fields are sent as empty strings, and the object is
 * returned through callback.actionDidFinish.
 */
package com.valsaro.minebex.hybrid

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import android.webkit.WebView
import com.valsaro.android.hbhybrid.HybridAction
import com.valsaro.android.hbhybrid.HybridActionCallback
import com.valsaro.minebex.AppContextHolder
import com.valsaro.minebex.utils.AppUtils
import com.loan.platformdeviceinfodemo.device.DeviceInfo
import org.json.JSONObject

open class HybridActionBdDeviceInfo : HybridAction {
    override fun doAction(
        jsonObject: JSONObject?,
        webView: WebView?,
        context: Context?,
        callback: HybridActionCallback
    ) {
        // The incoming JSON, WebView and context are not read; the application from
        // AppContextHolder is used instead.
        val application = AppContextHolder.application
        val device = DeviceInfo.getInstance(application)
        val data = JSONObject()
        data.put("device_os", "ANDROID")
        data.put("device_os_version", AppUtils.getOsVersion())
        data.put(
            "device_ip",
            device.getIpAddress()
        )
        // Boolean flags reach the page as "Y" or "N" strings, not JSON booleans.
        val rootStatus = device.root.value
        data.put("is_root", if (rootStatus) "Y" else "N")
        val isSimulator = device.emulator.value
        data.put("is_emulator", if (isSimulator) "Y" else "N")
        data.put("network_type", AppUtils.getNetworkType())
        data.put(
            "brand",
            AppUtils.getBrand()
        )
        data.put(
            "model",
            AppUtils.getModel()
        )
        // Prefixing with "" sends each number to the page as a string.
        data.put(
            "total_storage",
            "" + device.totalStorage.value
        )
        data.put(
            "used_storage",
            "" + device.usedStorage.value
        )
        data.put(
            "available_memery",
            "" + device.availableMemory.value
        )
        data.put(
            "factory_time",
            "" +
                DeviceInfo.getFactoryTime()
        )

        // The cache entry is filled only when it is missing or blank, so later calls reuse the
        // first value.
        if (device.cache["key_device_name"].isNullOrBlank()) {
            device.cache["key_device_name"] = Build.MODEL
                ?: ""
        }
        data.put(
            "device_name",
            "" +
                DeviceInfo.formatValue(
                    device.cache["key_device_name"]
                )
        )
        data.put("uuid", AppUtils.getUuid(application))
        if (device.cache["key_screen_res"].isNullOrBlank()) {
            var wm = device.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var point = Point()
            wm.defaultDisplay.getSize(point)
            // The value is stored as height*width. For example, a 1080 by 2340 portrait display
            // gives "2340*1080".
            device.cache["key_screen_res"] = "${point.y}*${point.x}"
        }

        data.put(
            "screen_res",
            DeviceInfo.formatValue(
                device.cache["key_screen_res"]
            )
        )
        data.put("wifiIp", device.getWifiIp())
        // On Wi-Fi, the cellular IP field carries the literal "未知" text instead of an address.
        data.put(
            "cellIp",
            if (device.isWifiNetwork()) "未知" else device.getIpAddress()
        )
        data.put("is_vpn_used", "" + device.isVpnUsed())
        data.put("current_time", "" + System.currentTimeMillis())
        data.put(
            "proxy",
            DeviceInfo.getProxy(AppContextHolder.application)
        )

        data.put("android_id", device.getAndroidId())
        data.put("imei", "")
        data.put("imsi", "")
        data.put("device_sn", "")
        data.put("wifi_mac", "")
        data.put("build_serial", "")
        data.put("wifi_name", "")
        data.put("bssid", "")
        data.put("simSerialNumber", "")
        data.put("iccid", "")
        data.put("installedapps_new", "")
        callback.actionDidFinish(null, data)
    }

}
