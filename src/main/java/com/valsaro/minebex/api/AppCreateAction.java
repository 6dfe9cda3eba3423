/*
 * Runs once as an action: it makes sure the parent directory of Consts.FILE_PATH exists, then
 * installs a global launch hook on QrCodeLauncher. Any failure while creating the directory is
 * printed and swallowed, so the hook is installed anyway. The hook starts, for a result, the
 * activity class that ActionRouter resolves from a route string.
 */
package com.valsaro.minebex.api;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.QrCodeLauncher;

import java.io.File;

public class AppCreateAction extends AbstractAction<Void> {
    @Override
    public Object action() {
        try{
            String path = Consts.FILE_PATH;
            // A bare file name has no separator, so there is no directory to create.
            if (path.contains(File.separator)){
                String dir = path.substring(0, path.lastIndexOf(File.separator));
                File file = new File(dir);
                if (!file.exists()){
                    file.mkdirs();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        initQrCodeHook();

        return null;
    }

    private void initQrCodeHook() {
        QrCodeLauncher.QrCodeLauncherHook hook = new QrCodeLauncher.QrCodeLauncherHook() {
            @Override
            public void launch(Fragment fragment, Activity activity, Object caller) {
                Intent intent = new Intent(activity == null ? fragment.getContext() : activity,
                        (Class<?>) ActionRouter.resolve("beibeiaction://minebex/get_qrcode_activity"));
                // 请求码只取低16位
                if (activity == null) {
                    // The caller's hash code becomes the request code, so the same caller always
                    // gets the same code. For example, hash 0x12345678 gives 0x5678, and negative
                    // hashes also land in 0..65535, the range the support library accepts for
                    // request codes.
                    PageNavigator.startFragmentActivityForResult(fragment, intent, caller.hashCode() & 0xffff);
                } else {
                    PageNavigator.startActivityForResultWithSlide(activity, intent, caller.hashCode() & 0xffff);
                }
            }
        };
        // The hook is a static field, so each run replaces any hook installed earlier.
        QrCodeLauncher.hook = hook;
    }
}
