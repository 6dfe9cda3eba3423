/*
 * Lets a web page trigger an app update check. doAction registers a listener on the shared update
 * agent, starts the check and reports success at once. When the check returns status 0, 5 or 10,
 * update installs the APK if a file named after the response's MD5 already sits in the download
 * directory with a matching checksum, and downloads it otherwise.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.update.HBUpdateAgent;
import com.valsaro.android.update.UpdateListener;
import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.android.update.util.UpdateUtils;

import java.io.File;

import org.json.JSONObject;

public class HybridActionUpdateApp implements HybridAction {

    @Override
    public void doAction(final JSONObject paramJson, WebView webView, final Context context, HybridActionCallback callback) {
        HBUpdateAgent agent = HBUpdateAgent.getInstance();
        agent.setUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                // Only statuses 0, 5 and 10 lead to install or download; any other status is
                // ignored.
                switch (updateStatus) {
                    case 0:
                    case 5:
                    case 10:
                        update(context,updateResponse);
                        break;
                }
            }
        });
        agent.update();
        // The callback fires after agent.update() returns, whatever status the check later
        // produces.
        callback.actionDidFinish(null, null);
    }

    private void update(Context context, UpdateResponse response) {
        if (context == null || response == null) {
            return;
        }
        if (downloaded(context, response)) {
            HBUpdateAgent.getInstance().startInstall(response);
        } else {
            HBUpdateAgent.getInstance().startDownload(response);
        }
    }

    private boolean downloaded(Context context, UpdateResponse response) {
        if (context == null || response == null) {
            return false;
        }
        // The APK is looked up under its MD5 name, so an md5 of "ab12" gives "ab12.apk".
        final String apkName = response.md5 + ".apk";
        File dir = UpdateUtils.getDownloadDir(context, new boolean[1]);
        File file = new File(dir, apkName);
        if(file.exists()){
            String fileMD5 = UpdateUtils.getFileMD5(file);
            // The comparison ignores case, so hex digits in either case match; a missing file or
            // different checksum returns false and leads to a fresh download.
            if(response.md5.equalsIgnoreCase(fileMD5)){
                return true;
            }
        }
        return false;
    }
}
