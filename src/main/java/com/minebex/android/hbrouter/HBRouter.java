/*
 * Routes live in static state: map appends to a list, and sort turns that list into parallel
 * sorted arrays that find searches by binary search. A route mapped after the last sort cannot be
 * found until sort runs again; setup ends with one sort. Actions are a separate path-to-class map
 * that needs no sorting. open resolves the address, may redirect to login, builds the intent from
 * the caller bundle, the query and the matched path, and reports failure as false instead of
 * throwing.
 */
package com.minebex.android.hbrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbrouter.interceptor.Invoker;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens screens by address: "scheme://path?query". The path (host and path of the address) is
 * looked up in the route tables that setup loads; the query parameters become string extras and
 * the path is passed as the extra router_target. A route marked login opens the login screen
 * first when nobody is logged in, carrying the original opening as the extra invoker.
 */
public class HBRouter {

    /**
     * open uses this only to build the login address; find ignores the scheme, so any scheme
     * reaches the same route.
     */
    public static final String URL_SCHEME = "beidai";
    /**
     * Kept normalized, so it compares equal to a route's stored path; a login route with this path
     * that itself needs login makes open return false instead of looping.
     */
    public static final String LOGIN_PATH = "bb/user/login";

    private static final String TAG = "HBRouter";

    /**
     * One mapped entry, with its path already normalized.
     */
    static class Route {
        final String path;
        final Class<?> target;
        final HBExtraTypes extras;
        final boolean login;

        Route(String path, Class<?> target, HBExtraTypes extras, boolean login) {
            this.path = path;
            this.target = target;
            this.extras = extras;
            this.login = login;
        }
    }

    /**
     * Each map call appends here, so duplicates pile up; sort collapses them, and nothing clears
     * this list.
     */
    private static final List<Route> sMapped = new ArrayList<>();
    /**
     * sSorted and sSortedPaths are parallel arrays: sSortedPaths[i] equals sSorted[i].path, in
     * ascending String order, so a binarySearch index on the paths picks the route.
     */
    private static Route[] sSorted = new Route[0];
    private static String[] sSortedPaths = new String[0];
    /**
     * Keyed by normalized path; a later mapAction of the same path replaces the earlier class.
     */
    private static final Map<String, Class<?>> sActions = new HashMap<>();

    private static final Comparator<Route> BY_PATH = new Comparator<Route>() {
        @Override
        public int compare(Route a, Route b) {
            // Natural String order, the same order Arrays.binarySearch assumes on sSortedPaths.
            return a.path.compareTo(b.path);
        }
    };

    /**
     * Loads the route table HBRouterMapping&lt;name&gt; of each bundle and runs its map() and
     * mapAction(). A bundle whose table is not in this build (a table imports every screen of its
     * bundle) gets the routes of its screens that are: see mapDeclaredScreens.
     */
    public static void setup(String[] bundles) {
        // Only bundles whose table class is missing fall back to scanning the manifest; a table
        // that exists but throws does not.
        Set<String> withoutTable = new HashSet<>();
        for (String bundle : bundles) {
            // Example: bundle "Member" gives com.minebex.android.hbrouter.HBRouterMappingMember.
            String name = HBRouter.class.getPackage().getName() + ".HBRouterMapping" + bundle;
            try {
                Class<?> table = Class.forName(name);
                // The static methods are invoked with a null receiver; if map succeeds and
                // mapAction then fails, the routes from map stay mapped and the error is only
                // logged.
                table.getMethod("map").invoke(null);
                Method mapAction = table.getMethod("mapAction");
                mapAction.invoke(null);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "no route table " + name);
                withoutTable.add(bundle);
            } catch (Exception e) {
                Log.e(TAG, "route table " + name + " failed", e);
            }
        }
        // Runs after every table has been loaded, so it can keep the paths the tables already
        // took.
        if (!withoutTable.isEmpty()) {
            mapDeclaredScreens(withoutTable);
        }
        // A single sort covers routes from tables and from the fallback alike; a second setup call
        // re-sorts everything mapped so far.
        sort();
    }

    /**
     * Maps, as the route tables do, the @Router paths of the activities the manifest declares
     * whose bundle is one of bundles.
     */
    private static void mapDeclaredScreens(Set<String> bundles) {
        // Without an application context nothing is scanned and those bundles get no routes.
        Context context = MinebexApp.getApplication();
        if (context == null) {
            return;
        }
        ActivityInfo[] activities;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            // activities can be null when GET_ACTIVITIES finds none, hence the check below.
            activities = info.activities;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (activities == null) {
            return;
        }
        // a path a route table mapped stays with the table's screen
        Set<String> tablePaths = new HashSet<>();
        // sMapped also holds routes from earlier setup calls, so those paths are kept as well.
        for (Route route : sMapped) {
            tablePaths.add(route.path);
        }
        for (ActivityInfo activity : activities) {
            Class<?> screen;
            try {
                // A declared activity whose class cannot be loaded is skipped.
                screen = Class.forName(activity.name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            // Example: bundleName "member" matches bundle "Member" through the capitalised form;
            // "Member" matches directly.
            Router router = screen.getAnnotation(Router.class);
            // a screen may spell its bundle in lower case ("member")
            if (router == null || !(bundles.contains(router.bundleName())
                    || bundles.contains(Character.toUpperCase(router.bundleName().charAt(0)) + router.bundleName().substring(1)))) {
                continue;
            }
            // One extras object is shared by every path of this screen; an empty transfer is
            // stored as null.
            HBExtraTypes extras = new HBExtraTypes();
            extras.setTransfer(TextUtils.isEmpty(router.transfer()) ? null : router.transfer());
            for (String path : router.value()) {
                // Both sides are normalized, so "/bb/x/" on the annotation matches a table's
                // "bb/x".
                if (tablePaths.contains(normalize(path))) {
                    continue;
                }
                map(path, screen, extras, router.login(), router.version(), router.isPublic(), router.desc(),
                        router.transfer());
            }
        }
    }

    public static void map(String path, Class<?> target, HBExtraTypes extras, boolean login, String version,
                           boolean isPublic, String desc, String transfer) {
        // Only path, target, extras and login go into the Route.
        sMapped.add(new Route(normalize(path), target, extras, login));
    }

    public static void mapAction(String path, Class<?> action) {
        // A null path is stored under "".
        sActions.put(normalize(path), action);
    }

    public static Class<?> getAction(String path) {
        // The same normalization as mapAction, so leading or trailing slashes in the lookup do not
        // matter.
        return sActions.get(normalize(path));
    }

    /**
     * Makes the routes mapped so far findable; a path mapped twice keeps its last entry.
     */
    public static void sort() {
        // The HashMap keeps the last Route put for each path, and sMapped is in mapping order:
        // map("a", X) then map("/a/", Y) leaves "a" with Y.
        Map<String, Route> byPath = new HashMap<>();
        for (Route route : sMapped) {
            byPath.put(route.path, route);
        }
        // HashMap order is arbitrary, hence the explicit sort.
        Route[] sorted = byPath.values().toArray(new Route[0]);
        Arrays.sort(sorted, BY_PATH);
        String[] paths = new String[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            paths[i] = sorted[i].path;
        }
        // Both fields are replaced by new, fully built arrays rather than filled in place.
        sSorted = sorted;
        sSortedPaths = paths;
    }

    /**
     * Example: " /bb/user/login/ " is trimmed, then stripped of slashes, giving "bb/user/login";
     * null or "///" gives "".
     */
    private static String normalize(String path) {
        if (path == null) {
            return "";
        }
        String p = path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * The path of an address: "beidai://bbd/user/login?x=1" and "bbd/user/login" give
     * "bbd/user/login".
     */
    static String pathOf(Uri uri) {
        if (uri.getScheme() == null) {
            // With no scheme Uri keeps the whole text as the path; the query is never part of the
            // result.
            return normalize(uri.getPath());
        }
        // With a scheme, Uri takes the first segment as the host, so host and path are joined back
        // before normalizing.
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        return normalize(host + path);
    }

    private static Route find(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A negative index means no such path; before the first sort both arrays are empty and
        // every lookup fails.
        int index = Arrays.binarySearch(sSortedPaths, pathOf(uri));
        return index >= 0 ? sSorted[index] : null;
    }

    public static Class<?> getActivityName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Gives the screen class only: no login check and nothing is started.
        Route route = find(Uri.parse(url));
        return route == null ? null : route.target;
    }

    public static boolean open(Context context, String url) {
        return open(context, url, null);
    }

    public static boolean open(Context context, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Flags are 0 here; NEW_TASK is still added below for a non-activity context.
        return open(context, Uri.parse(url), bundle, 0);
    }

    public static boolean open(Context context, Uri uri, Bundle bundle, int flags) {
        // A null uri makes find return null, so it also ends in false.
        Route route = find(uri);
        if (context == null || route == null) {
            return false;
        }
        // AccountManager.isLogin is consulted only for routes marked login.
        if (route.login && !AccountManager.isLogin()) {
            Bundle loginExtras = new Bundle();
            // The invoker keeps the address and the caller bundle; the login screen gets only this
            // extra.
            loginExtras.putParcelable("invoker", new Invoker(uri.toString(), bundle));
            // true here means the login screen was started, not the target; the target opens later
            // through Invoker.invoke.
            return !LOGIN_PATH.equals(route.path) && open(context, Uri.parse(URL_SCHEME + "://" + LOGIN_PATH), loginExtras, flags);
        }
        Intent intent = new Intent(context, route.target);
        if (bundle != null) {
            // Caller extras go in first, so a query parameter with the same key overrides them,
            // and router_target is written last of all.
            intent.putExtras(bundle);
        }
        for (String key : uri.getQueryParameterNames()) {
            // Query values are always strings; getInt parses them back.
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        intent.putExtra("router_target", route.path);
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // A failing start, such as a target the manifest does not declare, is logged and
            // reported as false.
            Log.e(TAG, "cannot open " + uri, e);
            return false;
        }
    }

    public static String getString(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        Object value = bundle.get(key);
        // Any extra type is turned into text with String.valueOf; a missing key or a null bundle
        // gives null.
        return value == null ? null : String.valueOf(value);
    }

    /**
     * An int extra, or a string extra holding a number (as query parameters arrive).
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        // Example: Long 5 gives 5 (intValue keeps the low 32 bits of wider values); " 12 " gives
        // 12; "1.5" or "abc" gives defaultValue.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
