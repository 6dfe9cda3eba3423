/*
 * Brings up the app's SDKs and global settings at process start, in steps that the ProcessTask
 * classes call. initSdks sets the debug flag first, then configures analytics, the update agent,
 * the shared HTTP client with its DNS, interceptors and network-change receiver, image
 * placeholders, reporting, HTTP DNS and routing. MainProcess follows it with initBusinessModules,
 * which builds the action route table, loads config, starts push and dispatches the app-create
 * action. OtherProcess follows it with initOtherProcess, which sets up only the ads manager. Most
 * settings go into static fields or singletons, so they hold for the rest of the process.
 */
package com.valsaro.minebex.compat.process;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.minebex.common.analyse.AnalyseAgent;
import com.minebex.common.share.config.ShareConfig;
import com.handmark.pulltorefresh.library.config.PtrConfig;
import com.valsaro.android.httpsgate.HttpsGate;
import com.valsaro.android.neptune.api.ApiGlobalConfig;
import com.valsaro.android.neptune.api.ApiNeptune;
import com.valsaro.android.update.HBUpdateAgent;
import com.valsaro.android.update.util.DeviceConfig;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.MinebexConstants;
import com.valsaro.minebex.ad.AdsManager;
import com.valsaro.minebex.ad.AdsPreloader;
import com.valsaro.minebex.ad.AdsProvider;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.core.ActivityLifecycleManager;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.handler.HttpUrlHandler;
import com.valsaro.minebex.imageloader.ImageDefaults;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.monitor.netlog.NetLogListener;
import com.valsaro.minebex.monitor.report.ReporterFactory;
import com.valsaro.minebex.net.CachedDns;
import com.valsaro.minebex.net.HttpsGateInterceptor;
import com.valsaro.minebex.net.RequestInterceptor;
import com.valsaro.minebex.netlibrary.DebugProxySelector;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.push.NotificationHandler;
import com.valsaro.minebex.push.PushTokenData;
import com.valsaro.minebex.push.PushTokenUpdateRequest;
import com.valsaro.minebex.utils.AppEnv;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.DebugToolkit;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ReleaseToolkit;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.BeiBaiPtrLoadingLayout;
import com.valsaro.dns.dnscache.DnsCacheManager;
import com.valsaro.dns.dnscache.HttpDnsClient;
import com.valsaro.zxing.ZxingConfig;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.openudid.OpenUDID_manager;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.HashMap;

public class AppInitializer {
    private static void initPlaceholder() {
    }

    /**
     * Shared setup that both MainProcess and OtherProcess run. Any step that reads Logger.isDebug
     * must stay below the line that assigns it.
     */
    public static void initSdks(Application app) {
        OpenUDID_manager.sync(app);

        final String channel = DeviceUtils.getChannel(MinebexApp.getApplication());

        // Both analytics calls key off DeviceUtils.isDebug(). The config receives its inverse and
        // debug mode receives it directly, and both use the same channel string that the update
        // agent and MTA get.
        MobclickAgent.startWithConfigure(
                new MobclickAgent.UMAnalyticsConfig(app, "YOUR_UMENG_APP_KEY", channel, MobclickAgent.EScenarioType.E_UM_NORMAL,
                        !DeviceUtils.isDebug()));
        MobclickAgent.setDebugMode(DeviceUtils.isDebug());

        // Assigned before every later read. The toolkit choice, the MTA debug switch, the proxy
        // block, NetExecutor.init and ImageLoader.init all take this value.
        Logger.isDebug = DeviceUtils.isDebug();
        if (Logger.isDebug) {
            DebugToolkit.getInstance().init();
        } else {
            ReleaseToolkit.getInstance().init();
        }

        // 设置运行环境
        AppEnv.setEnv("minebex");
        // 网关
        HttpsGate.init(app.getApplicationContext());

        HBUpdateAgent.init(app);
        DeviceConfig.setChannel(channel);
        DeviceConfig.setUdid(DeviceUtils.getDeviceId(app));
        // The singleton receives lifecycle callbacks for every activity started in this process
        // from here on.
        app.registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());

        // 初始化腾迅MTA统计sdk
        try {
            // If startStatService throws MtaSDkException, the trace is printed and the channel and
            // debug settings below are skipped, but startup goes on.
            StatService.startStatService(app, "YOUR_MTA_APP_KEY", "3.4.2");
            StatConfig.setInstallChannel(channel);
            StatConfig.setDebugEnable(Logger.isDebug);
        } catch (MtaSDkException e) {
            e.printStackTrace();
        }

        SecurityUtils.init(app);
        // 页面导航初始化
        PageNavigator.init(app);

        // Replaces the static title factory, so each HBTopbar title built after this is
        // single-line, end-ellipsized, 18sp and bold. 0xE62A323D is ARGB with alpha 0xE6, about
        // 90% opaque.
        HBTopbar.sTitleViewCreator = new HBTopbar.TitleViewCreator() {

            @Override
            public TextView createTitleView(Context context) {
                TextView titleView = new TextView(context);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setTextSize(18f);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(0xE62A323D);
                return titleView;
            }
        };

        // 配置商城home页路径
        MinebexConstants.martShowHomePath = "bbd/borrow/home";

        // 配置二维码扫描的提示图片和文字
        ZxingConfig.setTips(R.drawable.zxing_tips_img, R.string.zxing_tips);

        // Debug builds only: route the shared client through the debug proxy and load the
        // developer switches saved in preferences into Logger's static fields.
        if (Logger.isDebug) {
            NetExecutor.getClient().setProxy(DebugProxySelector.getDebugProxy());
            NetExecutor.getClient().setProxySelector(new DebugProxySelector());

            Logger.hxbeta = PrefUtils.getFlag(MinebexApp.getApplication(), "hxbeta");
            Logger.phpDebug = PrefUtils.getFlag(MinebexApp.getApplication(), "php_debug");
            Logger.hxbetaNum = PrefUtils.getString(MinebexApp.getApplication(), "hxbeta_num");
            Logger.devIp = PrefUtils.getString(app, "dev_ip");
            Logger.dnsDebug = PrefUtils.getFlag(MinebexApp.getApplication(), "dns_debug");
            Logger.http2 = PrefUtils.getFlag(MinebexApp.getApplication(), "http2");
            Logger.imDebug = PrefUtils.getFlag(MinebexApp.getApplication(), "IM_debug");
            Logger.configDebug = PrefUtils.getFlag(MinebexApp.getApplication(), "config_debug");

            // With no saved https_gate value, the default is HttpsGate.getState(), so the current
            // state is applied again unchanged.
            setHttpsGateEnabled(PrefUtils.getBoolean(MinebexApp.getApplication(), "https_gate", HttpsGate.getState()));
        }

        // Only the letv channel sets Consts.isLetvChannel; the share config is built the same way
        // on both branches.
        if (TextUtils.equals("letv", channel)) {
            Consts.isLetvChannel = true;
            ShareConfig.init(ShareConfig.newBuilder().setAppId(MinebexConstants.shareAppId).build());
        } else {
            ShareConfig.init(ShareConfig.newBuilder().setAppId(MinebexConstants.shareAppId).build());
        }

        // 初始化网络sdk
        NetExecutor.init(app, Logger.isDebug);
        // CachedDns takes over host lookups for the shared client.
        NetExecutor.getClient().setDns(new CachedDns());

        // Interceptors run in list order, so TraceIdInterceptor sees each request after
        // RequestInterceptor and the timing interceptor have passed it on.
        NetExecutor.getClient().interceptors().add(new RequestInterceptor());
        NetExecutor.getClient().interceptors().add(new com.valsaro.minebex.net.RequestTimingInterceptor());
        NetExecutor.getClient().interceptors().add(new com.valsaro.minebex.compat.process.TraceIdInterceptor());
        NetExecutor.setNetListener(new NetLogListener());
        // The receiver is registered on the Application and is not unregistered here, so it
        // listens for the life of the process.
        app.registerReceiver(new com.valsaro.minebex.netlibrary.status.NetWorkChangeReceiver(),
                new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        // 初始化ImageLoader sdk
        ImageLoader.init(Logger.isDebug);
        // 设置全局默认的加载图片
        ImageDefaults.placeholderDefault = R.drawable.img_loading_small;
        // The default and small placeholders share one drawable; middle and large each have their
        // own.
        ImageDefaults.placeholderSmall = R.drawable.img_loading_small;
        ImageDefaults.placeholderMiddle = R.drawable.img_loading_middle;
        ImageDefaults.placeholderLarge = R.drawable.img_loading_large;

        // HttpsGateInterceptor goes into the API layer's global config, a path separate from the
        // interceptor list on NetExecutor's client.
        ApiGlobalConfig.Builder builder = new ApiGlobalConfig.Builder();
        builder.addInterceptor(new HttpsGateInterceptor());
        //neptune  globalconfig  配置
        ApiNeptune.config(builder.build());
        //统计初始化
        AnalyseAgent.getInstance().init(app, new LogUploader());
        com.minebex.android.reporter.ReportManager.getInstance().normalTag()
                .addReporter(new com.minebex.android.reporter.DefaultReporter(app, new ReporterFactory(app)));
        com.valsaro.minebex.rtlog.RtLogManager.getInstance().init(app, new com.valsaro.minebex.rtlog.RtLogUploader(),
                DeviceUtils.isLogEnabled());
        // DNS 缓存初始化
        DnsCacheManager.init(app);
        // Account and key are set on the config before it is passed to init, after DnsCacheManager
        // is initialised.
        HttpDnsClient.Config config = HttpDnsClient.Config.create();
        config.accountId = "YOUR_DNS_ACCOUNT_ID";
        config.secretKey = "YOUR_DNS_SECRET_KEY";
        HttpDnsClient.init(app, config);
        PtrConfig.initialize(PtrConfig.newBuilder().setLoadingLayoutCls(BeiBaiPtrLoadingLayout.class));
        initPlaceholder();
        // log
        com.valsaro.minebex.utils.Logger.init("NBLog");

        HBRouter.setup(new String[]{
                "Beidai",
                "Compat",
                "Core",
                "Message",
                "Member",
                "Weex"
        });

        AdsNavigator.register("http", HttpUrlHandler.class);
    }

    /**
     * The actions of com.valsaro.minebex.api at the beibeiaction://minebex/ addresses named after
     * them (AppCreateAction at app_create...), and the Beidai actions of com.calnerex.beidai.api the
     * same way (NewShowUpdateAction at the address its @Action names).
     */
    private static Map<String, Class<?>> apiActions() {
        Map<String, Class<?>> actions = new HashMap<>();
        actions.put("minebex/app_create", com.valsaro.minebex.api.AppCreateAction.class);
        actions.put("minebex/trade_alipay_auth", com.valsaro.minebex.api.TradeAlipayAuthAction.class);
        actions.put("minebex/global_message_send", com.valsaro.minebex.api.GlobalMessageSendAction.class);
        actions.put("minebex/load_cache_service", com.valsaro.minebex.api.LoadCacheServiceAction.class);
        actions.put("minebex/beidai_ads_mapping", com.calnerex.beidai.api.BeidaiAdsMappingAction.class);
        actions.put("minebex/beidai_pay_coupon_list", com.calnerex.beidai.api.BeidaiPayCouponListAction.class);
        // This key is read from the @Action annotation at run time. If the class lacks that
        // annotation, getAnnotation returns null and startup fails with a NullPointerException. A
        // key equal to an earlier one replaces that entry in the HashMap.
        actions.put(com.calnerex.beidai.api.NewShowUpdateAction.class.getAnnotation(
                com.minebex.android.hbrouter.annotations.Action.class).value(), com.calnerex.beidai.api.NewShowUpdateAction.class);
        return actions;
    }

    /**
     * Main process only, after initSdks. The action table must reach ActionRouter before the
     * app_create dispatch below.
     */
    public static void initBusinessModules(Application app) {

        ActionRouter.init(app, apiActions());

        // 初始化一块广告
        AdsManager.init(new AdsProvider(MinebexApp.getApplication()));

        // 初始化配置
        ConfigManager.getInstance().load();
        // the monitoring log, by the switches of the config stored at the last start
        com.valsaro.minebex.monitor.XLogFacade.initLog();

        //初始化PUSH
        initPush(app);

        // Disables the tracker of the AnalyseAgent set up in initSdks.
        AnalyseAgent.getTracker().setEnabled(false);


        // Dispatched only after the route table, config and push are in place.
        ActionRouter.dispatch("beibeiaction://minebex/app_create");

        // 初始化广告
        AdsPreloader.getInstance().start();
    }

    /**
     * Registers the handler under id 0, then initialises UranusManager with that same 0.
     */
    private static void initPush(final Application app) {
        com.valsaro.android.uranus.UranusManager.register(0, new com.valsaro.android.uranus.PushHandler() {
            @Override
            public void handleMsg(String msg) {
                // Any Throwable from parsing or handling is logged under gtpush, and the message
                // is dropped.
                try {
                    Logger.log("gtpush", "[BBPushManager] getui handleMsg: " + msg);
                    NotificationModel notify = JsonUtils.fromJson(msg, NotificationModel.class);
                    notify.mPushType = "getui";
                    NotificationHandler.handleNotification(MinebexApp.getApplication(), notify);
                } catch (Throwable t) {
                    Logger.log("gtpush", t.getMessage());
                }
            }

            @Override
            public void handleToken(String token) {
                Logger.log("gtpush", "[BBPushManager] getui handleToken: " + token);
                uploadGetuiToken(token);
            }
        });
        com.valsaro.android.uranus.UranusManager.init(app, 0);
    }

    /**
     * Example: with a saved gt_token of abc, an incoming token abc does nothing. Token xyz starts
     * a background upload with the push-enabled flag, and xyz is saved only when mSuccess is true.
     * A failure, an exception or a null result keeps the old value, so the token is sent again on
     * its next callback.
     */
    private static void uploadGetuiToken(final String token) {
        // token 与本地保存的不同时才上传
        String localToken = PrefUtils.getString(MinebexApp.getApplication(), "gt_token");
        if (!TextUtils.equals(token, localToken)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        PushTokenUpdateRequest request = new PushTokenUpdateRequest(
                                "getui", token, !PrefUtils.isPushClosed(MinebexApp.getApplication()));
                        PushTokenData data = request.execute();
                        if (data.mSuccess)
                            PrefUtils.putString(MinebexApp.getApplication(), "gt_token", token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Used for processes other than main, safemode and pushservice. It makes only the ads-manager
     * call that initBusinessModules also makes.
     */
    public static void initOtherProcess(Application app) {
        // 初始化一块广告
        AdsManager.init(new AdsProvider(MinebexApp.getApplication()));
        Log.d("ProcessTasks", "otherProcessTasks excuete -------");
    }

    // 通过反射切换 HttpsGate 的状态
    private static void setHttpsGateEnabled(boolean enabled) {
        try {
            Method method = HttpsGate.class.getDeclaredMethod("goodgame", Context.class, boolean.class);
            method.setAccessible(true);
            method.invoke(null, MinebexApp.getApplication(), enabled);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
