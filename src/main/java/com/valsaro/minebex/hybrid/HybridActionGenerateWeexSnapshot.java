/*
 * Renders a Weex template off screen into an image for the web page and returns the saved file
 * path plus, when the model asks for it, a Base64 copy. doAction claims the window through a tag
 * on its decor view, builds a WXSnapshotModel, starts a timeout on a Handler, and then either runs
 * at once or waits for the storage permission result. generateSnapshot tries the offline template
 * first; if an image for it already exists, CacheBitmapTask decodes it and SnapshotRenderTask
 * encodes it and answers. Otherwise the template is fetched over HTTP and handed to the Handler,
 * which renders it in the lazily built Weex instance. Errors and the timeout also pass through the
 * Handler, and onDestroy stops the instance, drops pending messages and tasks, and frees the tag
 * for the next request.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridEventListener;
import com.valsaro.android.hbhybrid.HybridEventSource;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.storage.LocalFileOpener;
import com.valsaro.minebex.module.hybird.HybridCache;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.util.ErrorReport;
import com.valsaro.minebex.util.SingletonHolder;
import com.valsaro.minebex.util.SnapshotUtils;
import com.valsaro.minebex.util.WXSnapshotError;
import com.valsaro.minebex.util.WXSnapshotModel;
import com.valsaro.minebex.utils.PermissionDialogUtils;
import com.valsaro.minebex.weex.R;
import com.valsaro.minebex.weex.WeexConfig;
import com.valsaro.minebex.weex.component.PosterView;
import com.valsaro.minebex.weex.utils.JsCodeCheckUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionGenerateWeexSnapshot implements HybridAction, HybridEventListener.OnClose, HybridEventListener.OnPermissionResult, IWXRenderListener {
    private static final String LOG_TAG = "GenerateWeexSnapshot";
    /**
     * Target bitmap width in pixels; for example, a view 720 wide and 1600 tall gives scale 1.5
     * and a 1080 x 2400 bitmap.
     */
    private static final int BASE_WIDE = 1080;
    private static final String TAG = "HybridActionGenerateWeexSnapshot";
    private static final int BYTE_4096 = 4096;
    private static final int ERROR_CODE_300 = 300;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * checkPermissions.
     */
    private static final int REQUEST_PERMISSION_CODE = 0;
    /**
     * Must equal the key that WeexInstanceSingleton enqueues on the semaphore, since
     * onRenderSuccess releases it by this name.
     */
    private static final String ON_RENDER_SUCCESS = "onRenderSuccess";
    /**
     * What codes for the Handler: MESSAGE_OF_JS_RENDER carries fetched template code in a Bundle,
     * and MESSAGE_OF_JS_ERROR carries a WXSnapshotError in obj.
     */
    private static final int MESSAGE_OF_JS_RENDER = 0;
    private static final int MESSAGE_OF_JS_ERROR = 1;

    private static final String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The decor view's tag_snapshot holds the callback of the request in progress; while it is
     * non-null, every other request on that window is refused.
     */
    private View mRootView; // tag控制重入
    /**
     * Assigned in WeexInstanceSingleton.create and forwards reports to onRequestError.
     */
    ErrorReport mErrorReport;// 埋点
    private CacheBitmapTask mBitmapTask;
    private HybridCallback mCallback;
    WXSnapshotModel mWXSnapshotModel;
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    Context mContext;
    /**
     * Assigned in WeexInstanceSingleton.create, with the onRenderSuccess key already enqueued.
     */
    PosterView.Semaphore mSemaphore;
    Handler mHandler;
    SnapshotRenderTask mSnapshotTask;
    /**
     * onDestroy sets this to null, and the render branch of the Handler checks for null and drops
     * its message afterwards.
     */
    private SingletonHolder<WXSDKInstance> mInstanceSingleton = new WeexInstanceSingleton(this);

    /**
     * 设置压缩格式
     */
    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        mCompressFormat = compressFormat;
    }

    /**
     * Screen width in pixels, or 0 when there is no context.
     */
    public static int getWidth(Context context) {
        if (context == null) {
            return 0;
        } else {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    @Override
    public void doAction(final JSONObject params, WebView webView, Context context, HybridCallback callback) {
        // A non-Activity context gets no callback at all, not even an error.
        if (!(context instanceof Activity)) { // context获取不到activity， 什么都不做
            return;
        }
        interceptAction(context, callback);
        // interceptAction stores this callback as the tag only when the window was free; if it was
        // busy, the tag holds another callback, error 25 has already been sent, and this returns.
        if (mRootView.getTag(R.id.tag_snapshot) != callback) {
            return;
        }
        mCallback = callback;
        mContext = context;
        // initData reads mContext for the snapshot directory, so mContext must be assigned first.
        initData(params);
        // Registering lets onRequestPermissionsResult and onClose reach this object; onDestroy
        // removes it again.
        if (context instanceof HybridEventSource) {// 为了接收权限弹窗的授权结果回调
            ((HybridEventSource) context).addListener(this);
        }
        long time = System.currentTimeMillis();
        // If permission is missing, a request is started and generation resumes in
        // onRequestPermissionsResult.
        if (checkPermissions((Activity) context)) {
            generateSnapshot(true);
        }
    }

    /**
     * 重入控制
     */
    private void interceptAction(Context context, HybridCallback callback) {
        // The decor view belongs to one window, so the reentry guard works per Activity.
        mRootView = ((Activity) context).getWindow().getDecorView();
        if (mRootView.getTag(R.id.tag_snapshot) != null) {
            callback.actionDidFinish(new HybridActionError(25, "队列正忙"), null);
        } else {
            mRootView.setTag(R.id.tag_snapshot, callback);
        }
    }

    private void initData(JSONObject params) {
        WXSnapshotModel model = new WXSnapshotModel();
        model.weexData = params.optJSONObject("weex_data");
        // The caller must send a weex_source object, because its url is read below without a null
        // check.
        JSONObject object = params.optJSONObject("weex_source");
        model.timeout = params.optLong("timeout");
        model.disableCache = params.optBoolean("disable_use_cache");
        model.useTimeout = params.optBoolean("timeout");
        // A missing or zero timeout becomes 15000 ms, the deadline that prepareHandler sets for
        // the whole render.
        if (model.timeout == 0) {
            model.timeout = 15000L;
        }
        model.imageWidth = params.optInt("image_width");
        model.url = object.optString("url");
        WeexConfig weexConfig = ConfigManager.getInstance().getConfig(WeexConfig.class);
        if (weexConfig != null) {
            model.cleanSnapshot = weexConfig.mCleanSnapshot;
            // The remote config can only force the cache off; it never turns it back on once the
            // page disabled it.
            if (weexConfig.mDisableCache == 1) {
                model.disableCache = true;
            }
        }
        if (weexConfig != null) {
            model.postDelay = weexConfig.mPostDelay;
        }
        int delay = params.optInt("delay");
        // A non-zero delay from the page overrides the configured postDelay.
        if (delay != 0) {
            model.postDelay = delay;
        }
        mWXSnapshotModel = model;

        //大小控制
        Context context = mContext;
        WXSnapshotModel item = mWXSnapshotModel;
        String path = SnapshotUtils.getSnapshotDir(context);
        File snapshotDir = new File(path);
        if (snapshotDir.exists()) {
            long size = SnapshotUtils.getFileSize(snapshotDir);
            // 10485760 bytes is 10 MiB; a larger snapshot directory, or cleanSnapshot set to 1, is
            // wiped before this request runs.
            if (size > 10485760L || item.cleanSnapshot == 1) {
                SnapshotUtils.deleteFile(snapshotDir);
                new StringBuilder("开始删除 THRESHOLD：")
                        .append(SnapshotUtils.getFileSize(snapshotDir))
                        .append("，config")
                        .append(item.cleanSnapshot);
            }
        }

        // The timeout starts here, before the permission check, so time the user spends on the
        // permission dialog counts against it.
        mHandler = prepareHandler(mWXSnapshotModel.getInitData(), mWXSnapshotModel.timeout);
    }

    private void generateSnapshot(boolean useCache) {
        String html = mWXSnapshotModel.url;
        // useCache is false when CacheBitmapTask retries after a bad cached image, which forces a
        // network fetch.
        if (useCache && !mWXSnapshotModel.disableCache) { // 从网络获取时 && 开启缓存
            // 先尝试从离线包缓存中获取
            String pathWithURI = HybridCache.getLocalPath(html);
            if (!TextUtils.isEmpty(pathWithURI)) {
                try (FileInputStream fileInputStream = LocalFileOpener.openFile(pathWithURI.replace("file://", ""))) {
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[BYTE_4096];
                    int len;
                    while ((len = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    String jsCode = new String(outStream.toByteArray(), "utf-8");
                    boolean result = generateSnapshotFromCache(jsCode);
                    // true only when an image for this template already exists; otherwise the
                    // template read from disk is not rendered and the code falls through to the
                    // network.
                    if (result) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty url starts nothing, and the request ends only when the timeout fires error 21.
        if (!TextUtils.isEmpty(html)) {
            renderByUrl(html);
        }
    }

    private boolean generateSnapshotFromCache(String html) {
        // Stored on the model before the path lookup, which receives the whole model.
        mWXSnapshotModel.jsCode = html;
        String cacheFilePath = SnapshotUtils.getCacheFilePath(mContext, mWXSnapshotModel,mCompressFormat);
        File file = new File(cacheFilePath);
        boolean isExist = file.exists();
        if (isExist) { // 存在，直接进行bitmap合成，不去网络加载
            mBitmapTask = new CacheBitmapTask(file);
            // Each run builds its own cached thread pool for the task.
            mBitmapTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
        return isExist;
    }

    @Override
    public boolean onClose(Activity activity) {
        onDestroy();
        return false;
    }

    private Handler prepareHandler(final String initData, long timeout) {
        // A Handler built without a Looper binds to the calling thread's Looper, so OkHttp results
        // posted here are handled on the thread that called doAction.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_OF_JS_RENDER:
                        // After onDestroy the holder is null, so late template messages are
                        // dropped.
                        if (mInstanceSingleton == null || mInstanceSingleton.get() == null) {
                            return;
                        }
                        Bundle data = msg.getData();
                        if (data == null) {
                            handleError(new WXSnapshotError(24, "获取数据失败"));
                            return;
                        }
                        String jsCode = data.getString("jsCode");
                        String url = data.getString("url");
                        // Even a freshly downloaded template first checks for an existing image,
                        // so rendering happens only when none is stored.
                        boolean result = generateSnapshotFromCache(jsCode);
                        if (result) {
                            return;
                        }
                        HashMap<String, Object> options = new HashMap<>();
                        options.put("bundleUrl", url);
                        // The model's init data becomes the Weex init data, and completion is
                        // reported to onRenderSuccess through the registered listener.
                        mInstanceSingleton.get().render("HybridActionGenerateWeexSnapshot", jsCode, options, initData, WXRenderStrategy.APPEND_ASYNC);
                        break;
                    case MESSAGE_OF_JS_ERROR:
                        WXSnapshotError error = (WXSnapshotError) msg.obj;
                        onRequestError(error.code, error.message);
                        break;
                }

            }
        };

        // 发个延时消息，假设js的加载和渲染在规定的超时时间内没有完成，即交付失败
        Message msg = Message.obtain();
        msg.what = MESSAGE_OF_JS_ERROR;
        msg.obj = new WXSnapshotError(21, "渲染超时");
        // With the default timeout, error 21 arrives 15000 ms after initData unless onDestroy
        // removes the message first.
        handler.sendMessageDelayed(msg, timeout);
        return handler;
    }

    /**
     * 授权后才进行合成
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // Index 0 answers the first permission in PERMISSIONS_STORAGE, read access, even
                // though checkPermissions tested write access.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    generateSnapshot(true);
                } else {
                    if (mContext instanceof Activity) {
                        // Both buttons of the dialog end the action with an error; the only
                        // difference is the message.
                        PermissionDialogUtils.showPermissionDialog((Activity) mContext, R.string.string_permission_external_storage, false,
                                new PermissionDialogUtils.Listener() {
                                    @Override
                                    public void onConfirm() {
                                        onRequestError(2, "");
                                    }

                                    @Override
                                    public void onCancel() {
                                        onRequestError(2, "图片获取失败");
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    final void onRequestError(int code, String errorMessage) {
        // The page always sees error code 2 with the given message, whatever code the caller
        // passed.
        mCallback.actionDidFinish(new HybridActionError(2, errorMessage), null);
        // Tearing down here frees the window tag, so a failed request does not block the next one.
        onDestroy();
    }

    private void onDestroy() {
        // Weex lifecycle is stopped in pause, stop, destroy order before the holder is dropped.
        if (mInstanceSingleton != null && mInstanceSingleton.instance != null) {
            mInstanceSingleton.get().onActivityPause();
            mInstanceSingleton.get().onActivityStop();
            mInstanceSingleton.get().onActivityDestroy();
            mInstanceSingleton = null;
        }
        if (mHandler != null) {
            // Removing the pending timeout stops a late error 21 from arriving after success or
            // another failure.
            mHandler.removeMessages(MESSAGE_OF_JS_RENDER);
            mHandler.removeMessages(MESSAGE_OF_JS_ERROR);
            mHandler = null;
        }
        if (mRootView != null) {
            // Clearing the tag lets the next request on this window pass interceptAction.
            mRootView.setTag(R.id.tag_snapshot, null);
            mRootView = null;
        }
        if (mContext instanceof HybridEventSource) {// 为了接收权限弹窗的授权结果回调
            ((HybridEventSource) mContext).removeListener(this);
        }
        // Only tasks that have not finished are cancelled.
        if (mBitmapTask != null && mBitmapTask.getStatus() != AsyncTask.Status.FINISHED) {
            mBitmapTask.cancel(true);
            mBitmapTask = null;
        }
        if (mSnapshotTask != null && mSnapshotTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSnapshotTask.cancel(true);
            mSnapshotTask = null;
        }
    }

    private void renderByUrl(final String url) {
        // URLs that do not start with http are never fetched, so they end only through the
        // timeout.
        if (url.startsWith("http") || url.startsWith("https")) {
            Request.Builder builder = new Request.Builder();
            builder.url(url).method("GET", null);
            // OkHttp calls back on its own thread, so every outcome is posted to mHandler instead
            // of touching the Weex instance here.
            NetClient.getClient().newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleError(new WXSnapshotError(23, "模版url地址加载失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any status below 300 is accepted, and the body is read in full as UTF-8.
                    if (response != null && response.code() < 300) {
                        String js = new String(response.body().bytes(), "utf-8");
                        // A template that fails the content check ends the action with error 20
                        // and is never rendered.
                        if (!JsCodeCheckUtils.isCompliant(url, js)) {
                            handleError(new WXSnapshotError(20, "js模版错误"));
                            return;
                        }
                        // 通知UI线程
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_OF_JS_RENDER;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("jsCode", js);
                        msg.setData(bundle);
                        // mHandler is null after onDestroy, so a response that arrives after
                        // teardown is dropped.
                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        if (response != null) {
                            response.close();
                        }
                        handleError(new WXSnapshotError(24, "获取数据失败"));
                    }
                }
            });
        }
    }

    /**
     * Errors from any thread are sent to the Handler thread, where MESSAGE_OF_JS_ERROR calls
     * onRequestError; after teardown they are dropped.
     */
    private void handleError(WXSnapshotError error) {
        Message msg = Message.obtain();
        msg.what = MESSAGE_OF_JS_ERROR;
        msg.obj = error;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 检查权限
     */
    public boolean checkPermissions(Activity activity) {
        // Storage permission is checked at runtime only above API 21; older versions always
        // proceed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {// 检查手机权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 未获得写入权限,申请
                ActivityCompat.requestPermissions(activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * bitmap合成task
     */
    public final class SnapshotRenderTask extends AsyncTask<View, Void, String> {
        private Bitmap bitmap;
        private String localPath;
        public boolean finished;

        public SnapshotRenderTask(Bitmap bitmap, String localPath) {
            this.bitmap = bitmap;
            this.localPath = localPath;
        }

        @Override
        protected String doInBackground(View... params) {
            return renderToBase64(params);
        }

        @Override
        protected void onPostExecute(String s) {
            // A missing Base64 text, when the model needs one, is reported as error 100 instead of
            // answering.
            if (mWXSnapshotModel.needBase64() && TextUtils.isEmpty(s)) {
                mErrorReport.report(100, "base64为空");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                if (mWXSnapshotModel.needBase64()) {
                    jsonObject.put("image_base64", s);
                }
                jsonObject.put("local_url", localPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // finished is set before the callback, and onDestroy then frees the tag and cancels
            // the timeout.
            finished = true;
            mCallback.actionDidFinish(null, jsonObject);
            long time2 = System.currentTimeMillis();
            onDestroy();
        }


        private String renderToBase64(View... params) {
            try {
                // A bitmap handed in from the cache skips drawing and saving, and localPath stays
                // the cache file path.
                if (bitmap == null) {// 已经有缓存图片不用了再合成
                    if (params != null && params[0] != null) {
                        final View rootView = params[0];
                        float scale = (float) BASE_WIDE / (float) rootView.getMeasuredWidth();
                        //核心部分
                        bitmap = Bitmap.createBitmap(
                                (int) (((float) rootView.getMeasuredWidth()) * scale),
                                (int) (((float) rootView.getMeasuredHeight()) * scale),
                                Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(bitmap);
                        c.scale(scale, scale);
                        rootView.draw(c);
                        new StringBuilder("create bitmap：").append(bitmap.getByteCount());
                        // localPath becomes the path of the newly saved image, which onPostExecute
                        // returns as local_url.
                        localPath = SnapshotUtils.saveBitmap(mContext, bitmap,mCompressFormat, mWXSnapshotModel);
                        new StringBuilder("save file：").append(localPath);
                    } else {
                        return null;
                    }
                }
                String content = null;
                if (mWXSnapshotModel.needBase64()) {
                    content = SnapshotUtils.encodeBase64(bitmap, mWXSnapshotModel);
                }
                // The bitmap is recycled only after the Base64 encoding, because encoding reads
                // it.
                bitmap.recycle();
                bitmap = null;
                return content;
            } catch (Exception e) {
                // cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so the
                // page gets no answer here and the request ends when the timeout fires.
                cancel(false);
            }
            return null;
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        mSemaphore.release(ON_RENDER_SUCCESS);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Any Weex render exception is reported as 22, which ends the request through
        // onRequestError.
        mErrorReport.report(22, "模版解析出错");
    }

    @Deprecated
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Deprecated
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    /**
     * 使用磁盘原始bitmap做处理
     */
    final class CacheBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private File cacheFile;

        CacheBitmapTask(File file) {
            cacheFile = file;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return decodeCacheBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {// 开启下一个task
                // 开始图片合成
                mSnapshotTask = new SnapshotRenderTask(result, cacheFile.getAbsolutePath());
                new StringBuilder("cache bitmap size：").append(result.getByteCount());
                mSnapshotTask.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                cacheFile.delete();
                // Passing false skips the offline template, so the retry cannot land on the same
                // bad image through that path.
                generateSnapshot(false);// 解析bitmap失败，重头开始
            }
        }

        private Bitmap decodeCacheBitmap() {
            try (FileInputStream inputStream = new FileInputStream(cacheFile.getAbsoluteFile())) {
                // decodeStream returns null for undecodable data, which sends onPostExecute to the
                // delete-and-retry branch.
                return BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
