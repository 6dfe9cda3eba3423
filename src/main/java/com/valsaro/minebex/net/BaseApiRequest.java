/*
 * Builds one gateway call on top of NetRequest: the URL is the host plus a method parameter and
 * mUrlParams, and the body is mEntityParams as a form or, for UPLOAD, as multipart. send() queues
 * it through NetExecutor, and the answer is parsed by Gson into a type found by reflection and
 * posted to the listener on the main thread. isFinished lets a listener hear at most one outcome
 * per send.
 */
package com.valsaro.minebex.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valsaro.minebex.frame.RequestTask;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.netlibrary.NetResponseCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A call to one method of the API gateway. Subclasses set the method and type in their
 * constructor and put their parameters in mUrlParams (query) and mEntityParams (form body); the
 * answer is parsed from JSON into T, the type argument the subclass gives.
 */
public class BaseApiRequest<T> extends NetRequest implements RequestTask<T> {

    public static final String DEFAULT_HOST = "http://api.example/gateway/route";

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Map<String, Object> mUrlParams = new HashMap<>();
    public Map<String, Object> mEntityParams = new HashMap<>();
    public String mApiMethod;
    /**
     * False from send() until the first outcome reaches the main thread, or until finish() or
     * execute() sets it; while it is true, outcomes are dropped.
     */
    public boolean isFinished;

    /**
     * 0: gateway method call, 1: the whole address comes from getRestUrl().
     */
    private int mApiType;
    private RequestListener<T> mRequestListener;
    private int mLoadingType;
    /**
     * Set only by send(), so a call made through execute() sends 0 in perf_request_in_queue.
     */
    private long mEnqueueTime;

    /**
     * This callback makes NetExecutor.execute queue the request instead of running it on the
     * caller's thread.
     */
    public BaseApiRequest() {
        addCallback(new NetResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                handleResponse(response);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                deliverError(e);
            }
        });
    }

    public BaseApiRequest(Context context) {
        this();
    }

    public void setApiMethod(String apiMethod) {
        mApiMethod = apiMethod;
    }

    public void setRequestType(RequestType type) {
        type(type);
    }

    public void setApiType(int apiType) {
        mApiType = apiType;
    }

    protected String getHost() {
        return DEFAULT_HOST;
    }

    protected String getRestUrl() {
        return getHost();
    }

    /**
     * Example: method minebex.user.invite.share.get with page 2 gives
     * DEFAULT_HOST?method=minebex.user.invite.share.get&page=2. Null values are skipped, and the
     * order of the HashMap parameters is not fixed. Type 1 skips all of this.
     */
    public String getUrl() {
        if (mApiType == 1) {
            return getRestUrl();
        }
        Uri.Builder builder = Uri.parse(getHost()).buildUpon();
        if (mApiMethod != null && mApiMethod.length() > 0) {
            builder.appendQueryParameter("method", mApiMethod);
        }
        for (Map.Entry<String, Object> param : mUrlParams.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return builder.build().toString();
    }

    @Override
    protected String buildUrl() {
        return getUrl();
    }

    /**
     * Reached only for POST and UPLOAD, since toOkRequest uses get() for GET; UPLOAD passes the
     * map on so File values become file parts.
     */
    @Override
    protected RequestBody buildBody() {
        if (getRequestType() == RequestType.UPLOAD) {
            body(mEntityParams);
        } else {
            body(encodeForm(mEntityParams));
        }
        return super.buildBody();
    }

    @Override
    protected Object getRequestTag() {
        return mApiMethod;
    }

    /**
     * Copied, so these headers never enter NetRequest's own header map.
     */
    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        if (mApiMethod != null && mApiMethod.length() > 0) {
            headers.put("Api-Method", mApiMethod);
            headers.put("perf_request_in_queue", String.valueOf(mEnqueueTime));
        }
        return headers;
    }

    /**
     * Example: {q: "a b", n: null} gives q=a+b, because null values are dropped and URLEncoder
     * writes a space as +. Every Java platform supports UTF-8, so the catch only wraps the checked
     * exception.
     */
    private static byte[] encodeForm(Map<String, Object> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            return form.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the request in the background; the listener hears back on the main thread.
     */
    public void send() {
        // Reset so the same object can be sent again.
        isFinished = false;
        mEnqueueTime = System.currentTimeMillis();
        NetExecutor.execute(this);
    }

    /**
     * Sends the request on this thread and returns the parsed answer.
     */
    @SuppressWarnings("unchecked")
    public T execute() throws Exception {
        // The listener is not called on this path; isFinished is set in finally so that an earlier
        // send() still in flight delivers nothing.
        try {
            Response response = NetExecutor.executeSync(this);
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("HTTP " + response.code());
            }
            return (T) jsonParse(response.body().string());
        } finally {
            isFinished = true;
        }
    }

    /**
     * Runs on okhttp's background thread, where the body is read. The merge hook is posted before
     * parsing, so it runs even if parsing fails. It also runs before the listener, since both go
     * through the same handler.
     */
    private void handleResponse(Response response) {
        if (isFinished) {
            return;
        }
        try {
            if (!response.isSuccessful()) {
                response.body().close();
                deliverError(new IOException("HTTP " + response.code() + " for " + mApiMethod));
                return;
            }
            final String body = response.body().string();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    deliverMergeResponse(body);
                }
            });
            @SuppressWarnings("unchecked")
            T result = (T) jsonParse(body);
            deliver(result, null);
        } catch (Exception e) {
            deliverError(e);
        }
    }

    /**
     * Parses the answer into the type argument of the subclass, or of the listener when the
     * subclass gives none; a String request gets the text.
     */
    protected Object jsonParse(String jsonString) {
        // Example: InviteFriendRequest extends BaseApiRequest<InviteFriendModel>, so the body
        // becomes an InviteFriendModel; when no type is found, or the type is String, the text is
        // returned unparsed.
        Type type = findResultType(getClass());
        if (type == null && mRequestListener != null) {
            type = findListenerType(mRequestListener.getClass());
        }
        if (type == null || type == String.class) {
            return jsonString;
        }
        return GSON.fromJson(jsonString, type);
    }

    /**
     * With B<X> extends BaseApiRequest<X> and C extends B<Foo>, C's superclass B<Foo> is
     * assignable to BaseApiRequest, so Foo is returned; a type variable such as X is skipped.
     */
    private static Type findResultType(Class<?> cls) {
        while (cls != null && cls != BaseApiRequest.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() instanceof Class
                    && BaseApiRequest.class.isAssignableFrom((Class<?>) ((ParameterizedType) superType).getRawType())) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    /**
     * Only interfaces the listener's own class declares are read: an anonymous new
     * RequestListener<Foo>() {} gives Foo, while a class that inherits the interface from a
     * superclass gives null.
     */
    private static Type findListenerType(Class<?> cls) {
        for (Type iface : cls.getGenericInterfaces()) {
            if (iface instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) iface).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return null;
    }

    public void deliverError(Exception error) {
        deliver(null, error);
    }

    /**
     * Tells the listener on the main thread: onSuccess(result), or onError(error) when there is
     * one, then onComplete; nothing once the request is finished.
     */
    private void deliver(final T result, final Exception error) {
        // Checked and set on the main thread, so of two posted outcomes only the first reaches the
        // listener; with no listener the request is still marked finished.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (isFinished) {
                    return;
                }
                isFinished = true;
                if (mRequestListener != null) {
                    if (error != null) {
                        mRequestListener.onError(error);
                    } else {
                        mRequestListener.onSuccess(result);
                    }
                    mRequestListener.onComplete();
                }
            }
        });
    }

    /**
     * Hands the raw answer to a merged request; a single request ignores it.
     */
    public void deliverMergeResponse(String data) {
    }

    /**
     * Set it before the answer arrives, because jsonParse may read the listener's class for the
     * result type.
     */
    @Override
    public BaseApiRequest<T> setRequestListener(RequestListener<T> requestListener) {
        mRequestListener = requestListener;
        return this;
    }

    @Override
    public RequestListener<T> getRequestListener() {
        return mRequestListener;
    }

    @Override
    public boolean isFinish() {
        return isFinished;
    }

    /**
     * Later outcomes are dropped; the HTTP call itself is not cancelled here.
     */
    @Override
    public void finish() {
        isFinished = true;
    }

    @Override
    public void setLoadingType(int type) {
        mLoadingType = type;
    }

    @Override
    public int getLoadingType() {
        return mLoadingType;
    }

    @Override
    public String getTag() {
        return mApiMethod;
    }

    @Override
    public String getLoadingText() {
        return null;
    }

    @Override
    public boolean needCancelLast() {
        return false;
    }

    @Override
    public String getCallBackAnnotation() {
        return null;
    }
}
