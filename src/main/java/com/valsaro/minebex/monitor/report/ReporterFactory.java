/*
 * Builds the three parts the reporter library asks for. ReportSender gzips report text and POSTs
 * it through NetExecutor. ReportSerializer handles serialization. ProcessorChain adds device,
 * network and user fields to each record's map. ReportSender also gives the library its settings:
 * target marvin3, batch size 20, cache limit 25, and not realtime. The inner classes are
 * non-static, so ReportSender can reach the outer compressGzip and ProcessorChain can reach the
 * outer context.
 */
package com.valsaro.minebex.monitor.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.minebex.android.reporter.core.api.BaseProcessorChain;
import com.minebex.android.reporter.core.api.FieldsFiller;
import com.minebex.android.reporter.core.api.Sender;
import com.minebex.android.reporter.core.api.Serializer;
import com.minebex.android.reporter.core.factory.BaseReporterFactory;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.SprintVersionUtils;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Reporter 工厂
 * 包含 序列化，上报，扩展信息包装器
 */
public class ReporterFactory extends BaseReporterFactory {

    /**
     * Only DeviceInfoFiller uses this; the sender reads the application from AppContextHolder
     * instead.
     */
    private Context context;

    public ReporterFactory(Context context) {
        this.context = context;
    }

    @Override
    public Sender createSender() {
        return new ReportSender();
    }

    @Override
    public Serializer createSerializer() {
        return new ReportSerializer();
    }

    @Override
    public BaseProcessorChain createProcessor() {
        return new ProcessorChain();
    }

    class ReportSender implements Sender {

        @Override
        public String getTarget() {
            // Matches the target that ServerReportAppender passes with each report.
            return "marvin3";
        }

        /**
         * Returns the HTTP status code of a successful response, for example 200. A failed or
         * missing response, or any caught exception, returns 0.
         */
        @Override
        public int send(String content, String target) {

            int code = 0;
            Logger.info("LogReporterFactory", "resport content:" + content);
            try {
                NetRequest request = new NetRequest();
                request.url(getReportUrl());
                // These headers describe the body built below: gzip-compressed UTF-8 bytes of the
                // serialized content.
                request.addHeader("Content-Type", "application/x-www-form-urlencoded");
                request.addHeader("Content-Encoding", "gzip");
                request.addHeader("User-Agent", "sampleapp-android/" + DeviceUtils.getVersionName(AppContextHolder.getApplication()));
                request.type(NetRequest.RequestType.POST);

                request.body(compressGzip(content.getBytes("UTF-8")));

                Response response = NetExecutor.execute(request);
                if (response != null && response.isSuccessful()) {
                    code = response.code();
                }
            } catch (Exception e) {
            }
            return code;
        }

        @Override
        public int getBatchSize() {
            return 20;
        }

        @Override
        public boolean isRealtime() {
            return false;
        }

        @Override
        public int getMaxCacheSize() {
            return 25;
        }

        public String getReportUrl() {
            return "http://n.sampleapp.example/n3.gif";
        }
    }

    /**
     * Calls every added filler in insertion order. Each filler writes straight into the shared
     * field map, so a later filler would overwrite keys set by an earlier one. Only
     * DeviceInfoFiller is added.
     */
    class ProcessorChain extends BaseProcessorChain {
        public ProcessorChain() {
            addFiller(new DeviceInfoFiller(context));
        }

        @Override
        public void process(Map<String, Object> fields) {
            for (Iterator iterator = fillers.iterator(); iterator.hasNext();) {
                FieldsFiller filler = (FieldsFiller) iterator.next();
                filler.fill(fields);
            }
        }
    }

    /**
     * Closing zipOut in the finally block writes the gzip trailer before toByteArray reads the
     * buffer, which a closed ByteArrayOutputStream still allows. If writing throws, the exception
     * is dropped and the bytes written so far are returned. An empty array comes back only if the
     * buffer was never created.
     */
    private byte[] compressGzip(byte[] postBytes) {
        byte[] cbuf = null;

        ByteArrayOutputStream outputStream = null;
        GZIPOutputStream zipOut = null;
        try {
            // The initial capacity is only a size hint taken from the input length; the buffer
            // grows if needed.
            outputStream = new ByteArrayOutputStream(postBytes.length);
            zipOut = new GZIPOutputStream(outputStream);
            zipOut.write(postBytes);
        } catch (Exception e) {
        } finally {
            try {
                if (zipOut != null) {
                    zipOut.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }

        if (outputStream == null) {
            cbuf = new byte[0];
        } else {
            cbuf = outputStream.toByteArray();
        }

        return cbuf;
    }


    /**
     * 增加设备和用户信息
     */
    class DeviceInfoFiller implements FieldsFiller {

        private Context context;

        public DeviceInfoFiller(Context context) {
            this.context = context;
        }

        /**
         * The keys imei, phone_number, carrier, access and access_subtype are added only when a
         * value is available. All other keys are always written, with "" when the value is
         * missing.
         */
        @Override
        public void fill(Map<String, Object> fields) {
            addTelephonyInfo(fields);
            addNetworkInfo(fields);

            fields.put("appnm", AppConstants.flavorName);
            fields.put("brand", getManufacturer());
            fields.put("channel", DeviceUtils.getChannel(AppContextHolder.getApplication()));
            fields.put("device_model", getModel());
            fields.put("device_id", DeviceUtils.getDeviceId(AppContextHolder.getApplication()));
            fields.put("os", "android");
            fields.put("os_version", getOsVersion());
            fields.put("version", DeviceUtils.getVersionName(AppContextHolder.getApplication()));
            // 构建号
            fields.put("build", "");

            fields.put("sprint_version", SprintVersionUtils.getSprintVersion());
            // The sprint version code is added as a string.
            fields.put("sprint_version_code", Integer.toString(SprintVersionUtils.getSprintVersionCode()));

            fields.put("patches", "");

            // userid
            MinebexUserInfo userInfo = AccountManager.getUserInfo();
            // When there is no user info, userid is an empty string rather than a missing key.
            if (userInfo != null) {
                fields.put("userid", Integer.toString(userInfo.mUId));
            } else {
                fields.put("userid", "");
            }

            fields.put("cpu", getCpuAbi());
            fields.put("resolution", getResolution());
        }

        private void addTelephonyInfo(Map<String, Object> fields) {
            // "phone" is the value of Context.TELEPHONY_SERVICE.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");

            if (telephonyManager != null) {

                // getDeviceId and getLine1Number throw SecurityException without READ_PHONE_STATE,
                // so they are called only after this check. The carrier name needs no permission.
                if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    String imei = telephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        fields.put("imei", imei);
                    }

                    String phone = telephonyManager.getLine1Number();
                    if (!TextUtils.isEmpty(phone)) {
                        fields.put("phone_number", phone);
                    }
                }

                String operator = telephonyManager.getNetworkOperatorName();
                if (!TextUtils.isEmpty(operator)) {
                    fields.put("carrier", operator);
                }
            }
        }

        /**
         * Like getCpuAbi, getModel and getOsVersion, this turns a null or empty Build value into
         * "".
         */
        private String getManufacturer() {
            String manufacturer = Build.MANUFACTURER;
            return TextUtils.isEmpty(manufacturer) ? "" : manufacturer;
        }

        private String getCpuAbi() {
            String cpu = Build.CPU_ABI;

            return TextUtils.isEmpty(cpu) ? "" : cpu;
        }

        private String getModel() {
            String model = Build.MODEL;
            return TextUtils.isEmpty(model) ? "" : model;
        }

        private String getResolution() {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Height comes first: a portrait 1080x1920 screen gives "1920*1080", and rotating the
            // screen swaps the two numbers.
            return dm.heightPixels + "*" + dm.widthPixels;
        }

        private void addNetworkInfo(Map<String, Object> fields) {
            // "connectivity" is Context.CONNECTIVITY_SERVICE. A null manager leaves access unset.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // A connected network gives access such as "WIFI" or "MOBILE" and a subtype such
                // as "LTE". No active network, or a disconnected one, gives "net_error".
                if (networkInfo != null && networkInfo.isConnected()) {

                    String networkType = networkInfo.getTypeName();
                    if (!TextUtils.isEmpty(networkType)) {
                        fields.put("access", networkType);
                    }

                    String networkSubType = networkInfo.getSubtypeName();
                    if (!TextUtils.isEmpty(networkSubType)) {
                        fields.put("access_subtype", networkSubType);
                    }

                } else {
                    fields.put("access", "net_error");
                }
            }
        }

        private String getOsVersion() {
            String val = Build.VERSION.RELEASE;
            return TextUtils.isEmpty(val) ? "" : val;
        }


        /**
         * Checks the permission for this app's own package.
         */
        private boolean hasPermission(Context context, String permission) {
            return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }


}
