/*
 * Picks a footer plugin for a page by matching the page's Java package against keys of a static
 * registry. canShow and createView are then forwarded to that plugin. When no plugin matches,
 * canShow returns false and createView returns null. The plugin is resolved once, in the
 * constructor.
 */
package com.valsaro.minebex;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CompletedFooterHelper {
    private Context context;
    private Fragment fragment;
    private FooterPlugin plugin;
    /**
     * Keys are package-name fragments; shared by every helper instance.
     */
    private static Map<String, FooterPlugin> pluginRegistry = new HashMap<>();

    public interface FooterPlugin {
        boolean canShow();
        View createView(Context context, ViewGroup parent);
    }

    public CompletedFooterHelper(Context context) {
        this.context = context;
        this.plugin = resolvePlugin();
    }
    
    public CompletedFooterHelper(Fragment fragment) {
        this.fragment = fragment;
        this.plugin = resolvePlugin();
    }
    
    public boolean canShow() {
        return plugin != null ? plugin.canShow() : false;
    }
    
    public View createView(Context context, ViewGroup parent) {
        return plugin != null ? plugin.createView(context, parent) : null;
    }
    
    private FooterPlugin resolvePlugin() {
        // Always null during construction, so this always performs the package lookup.
        return plugin == null ? findPluginByPackage() : plugin;
    }

    // 按页面所在包名匹配已注册的插件
    private FooterPlugin findPluginByPackage() {
        String packageName;
        if (fragment != null) {
            packageName = fragment.getClass().getPackage().getName();
        } else if (context instanceof Activity) {
            packageName = context.getClass().getPackage().getName();
        } else {
            // A non-Activity context, such as an Application, gives no package to match.
            return null;
        }
        if (!TextUtils.isEmpty(packageName)) {
            Iterator iterator = pluginRegistry.keySet().iterator();

            String pkgName;
            // Returns the first key that is a substring of the page package. For example, key
            // "minebex.order" matches "com.valsaro.minebex.order.ui". HashMap order decides the
            // winner when several keys match.
            do {
                if (!iterator.hasNext())
                    return null;

                pkgName = (String) iterator.next();
            } while (!packageName.contains(pkgName));

            return pluginRegistry.get(pkgName);
        }else {
            Log.d("CompletedFooter", "activity class name get failed!");
            return null;
        }
    }
}
