package com.valsaro.minebex.core;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.utils.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs actions by address: "beibeiaction://minebex/app_create?x=1". The path after the scheme
 * ("minebex/app_create") is looked up in the registry given to init and then in the actions the
 * route tables map (HBRouter.mapAction); the query parameters are read into the action's
 * parameter type. An address no action is mapped to is logged and gives null.
 */
public class ActionRouter {

    public static final String SCHEME = "beibeiaction";

    private static final String TAG = "ActionRouter";
    private static final Gson GSON = new Gson();

    private static Application sApplication;
    private static final Map<String, Class<?>> sRegistry = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> sInstances = new HashMap<>();
    private static final ThreadLocal<Throwable> sError = new ThreadLocal<>();

    /**
     * @param registry path to action class, added to the route tables' actions; may be null
     */
    public static void init(Application application, Map<String, Class<?>> registry) {
        sApplication = application;
        if (registry != null) {
            for (Map.Entry<String, Class<?>> entry : registry.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    sRegistry.put(normalize(entry.getKey()), entry.getValue());
                }
            }
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Runs the action at url and returns its result (a class, a fragment, a value...), or null.
     */
    public static Object execute(String url) {
        Uri uri = parse(url);
        if (uri == null) {
            return null;
        }
        Object action = findAction(uri);
        if (action == null) {
            Logger.log(TAG, "no action for " + url);
            return null;
        }
        return run(action, uri);
    }

    /**
     * Runs the action at url and tells callback its result, or what went wrong.
     */
    public static void open(String url, ActionCallback callback) {
        Object result = null;
        Throwable error = null;
        sError.remove();
        try {
            result = execute(url);
        } catch (RuntimeException e) {
            error = e;
        }
        if (error == null) {
            error = sError.get();
        }
        sError.remove();
        if (callback != null) {
            callback.onResult(new ActionResult(result), error);
        }
    }

    /**
     * What the action at url stands for: the result it returns.
     */
    public static Object resolve(String url) {
        return execute(url);
    }

    /**
     * Runs the action at url for its effect; the result is dropped.
     */
    public static void dispatch(String url) {
        execute(url);
    }

    public static void dispatchAction(String url) {
        dispatch(url);
    }

    /**
     * The action to call directly: when the mapped action hands out another action (as
     * trade_alipay_auth does), that one; otherwise the mapped action itself. Null when nothing is
     * mapped at url.
     */
    public static Object getAction(String url) {
        Uri uri = parse(url);
        if (uri == null) {
            return null;
        }
        Object action = findAction(uri);
        if (action == null) {
            Logger.log(TAG, "no action for " + url);
            return null;
        }
        Object result = run(action, uri);
        return result instanceof AbstractAction ? result : action;
    }

    private static Uri parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url);
    }

    private static String pathOf(Uri uri) {
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (uri.getScheme() == null) {
            return normalize(path);
        }
        return normalize(host + path);
    }

    private static String normalize(String path) {
        String p = path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static Object findAction(Uri uri) {
        String path = pathOf(uri);
        Class<?> cls = sRegistry.get(path);
        if (cls == null) {
            cls = HBRouter.getAction(path);
        }
        if (cls == null) {
            return null;
        }
        synchronized (sInstances) {
            Object instance = sInstances.get(cls);
            if (instance == null) {
                try {
                    instance = cls.newInstance();
                } catch (Exception e) {
                    Logger.log(TAG, "cannot create action " + cls.getName() + ": " + e);
                    return null;
                }
                sInstances.put(cls, instance);
            }
            return instance;
        }
    }

    @SuppressWarnings("unchecked")
    private static Object run(Object action, Uri uri) {
        try {
            if (action instanceof AbstractAction) {
                Type paramType = findParamType(action.getClass());
                return ((AbstractAction<Object>) action).action(readParams(uri, paramType));
            }
            // An action of another base class (the route tables' HBAbstractAction): call the
            // action method its own class (or the nearest superclass) declares.
            for (Class<?> cls = action.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                Method withParam = null;
                Method withoutParam = null;
                for (Method method : cls.getDeclaredMethods()) {
                    if ("action".equals(method.getName()) && !method.isBridge()) {
                        if (method.getParameterTypes().length == 1) {
                            withParam = method;
                        } else if (method.getParameterTypes().length == 0) {
                            withoutParam = method;
                        }
                    }
                }
                if (withParam != null) {
                    withParam.setAccessible(true);
                    return withParam.invoke(action, readParams(uri, findParamType(action.getClass())));
                }
                if (withoutParam != null) {
                    withoutParam.setAccessible(true);
                    return withoutParam.invoke(action);
                }
            }
            Logger.log(TAG, action.getClass().getName() + " has no action method");
        } catch (Exception e) {
            Logger.log(TAG, "action " + uri + " failed: " + e);
            sError.set(e);
        }
        return null;
    }

    /**
     * The type argument of the action's generic base class, or null when there is none.
     */
    private static Type findParamType(Class<?> cls) {
        while (cls != null && cls != Object.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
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
     * The query parameters as one JSON object read into type; null for Void or no type.
     */
    private static Object readParams(Uri uri, Type type) {
        if (type == null || type == Void.class) {
            return null;
        }
        JsonObject json = new JsonObject();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                json.addProperty(name, uri.getQueryParameter(name));
            }
        }
        if (type == String.class) {
            return uri.getQuery();
        }
        return GSON.fromJson(json, type);
    }
}
