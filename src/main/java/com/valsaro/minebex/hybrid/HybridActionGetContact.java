/*
 * Lets a web page pick one phone contact and get back its name and number as JSON. doAction keeps
 * the callback and a weak reference to the context, and registers this object as a listener on the
 * hosting activity. It then opens the system phone picker at once, or first asks for the contacts
 * permission. The permission answer arrives in onRequestPermissionsResult, which opens the picker
 * when the permission is granted. The picker's answer arrives in onActivityResult, where
 * getContact reads the chosen row and the callback receives {"name","phone"}. Each new doAction
 * overwrites both fields.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActivityListeners;
import com.valsaro.android.hbhybrid.HybridListenerHost;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.utils.PermissionToast;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

/**
 * 选择本地通讯录联系人号码
 *
 */
public class HybridActionGetContact implements HybridAction, HybridActivityListeners.ActivityResultListener, HybridActivityListeners.PermissionResultListener {

    private HybridActionCallback mCallback;
    /**
     * Request code that onActivityResult uses to recognise the picker's answer; results with any
     * other code are ignored.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Request code matched in onRequestPermissionsResult; answers to other permission requests
     * fall through the switch untouched.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 3;
    private static final String[] PERMISSION_CONTACTS= { Manifest.permission.READ_CONTACTS };

    /**
     * Held weakly so this action does not keep the activity alive; onRequestPermissionsResult
     * returns without any reply if it has been cleared.
     */
    private WeakReference<Context> mWeakContext;

    @Override
    public void doAction(JSONObject args, WebView webView, Context context, HybridActionCallback callback) {
        mCallback = callback;
        mWeakContext = new WeakReference<>(context);
        if (context instanceof HybridListenerHost) {
            // Any listeners of this class that an earlier call left on a WebViewActivity are
            // removed before this one is added.
            if (context instanceof WebViewActivity) {
                ((WebViewActivity)context).removeListenersOfType(HybridActionGetContact.class);
            }
            ((HybridListenerHost) context).addListener(this);
        }
        startContactsWithCheck(context);
    }

    /**
     * 获取某个联系人的姓名和号码
     * @param result 联系人的索引
     */
    private JSONObject getContact(Uri result) {
        JSONObject jsonObj = null;
        // A null Uri skips the query, so the callback is sent a null result with no error.
        if (result != null) {
            // 查询号码和姓名两列
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
            Cursor cursor = MinebexApp.getApplication().getContentResolver().query(result,
                    projection, null, null, null);
            if (cursor != null) {
                String phoneNumber = "";
                String contactName = "";
                try {
                    // On an empty cursor the reads below throw, and the catch leaves both values
                    // as "", so a JSON object with empty fields is still built.
                    cursor.moveToFirst();
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    contactName = cursor.getString(nameIndex);
                    phoneNumber = cursor.getString(phoneIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the cursor is released even when reading a column
                    // fails.
                    cursor.close();
                }

                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Removes plus signs, whitespace and hyphens, then one leading 86; e.g. "+86
                    // 138-0013-8000" becomes "8613800138000" and then "13800138000".
                    phoneNumber = phoneNumber.replaceAll("[\\+\\s\\-]", "").replaceAll("^86", "");
                }

                if (!TextUtils.isEmpty(contactName)) {
                    // Removes all whitespace from the name; e.g. "Li Ming" becomes "LiMing".
                    contactName = contactName.replaceAll("[\\s]", "");
                }

                jsonObj = new JSONObject();
                try {
                    jsonObj.put("name", contactName);
                    jsonObj.put("phone", phoneNumber);
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }

        return jsonObj;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode is not checked; only a non-null intent leads to a lookup and a callback,
        // and a null intent sends nothing to the page.
        switch (requestCode) {
            case REQUEST_CODE:
                if (data != null) {
                    try {
                        Uri result = data.getData();
                        JSONObject jsonObj = getContact(result);
                        if (mCallback != null) {
                            mCallback.actionDidFinish(null, jsonObj);
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mWeakContext == null) {
            return;
        }

        Context context = mWeakContext.get();
        if (context == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CONTACTS_PERMISSION:
                try {
                    // The grant array is checked when the app targets API 23 or later, or when the
                    // permission is already held; otherwise only the contacts-permission toast is
                    // shown.
                    if (context.getApplicationInfo().targetSdkVersion >= 23
                            || PermissionUtils.hasSelfPermissions(context, PERMISSION_CONTACTS)) {
                        // On denial a toast is shown and no callback reaches the page; on a grant
                        // the picker opens, and its answer comes back through onActivityResult.
                        if (!PermissionUtils.verifyPermissions(grantResults)) {
                            if (!PermissionUtils.shouldShowRequestPermissionRationale((Activity) context, PERMISSION_CONTACTS)) {
                                PermissionToast.show((Activity) context, R.string.string_permission_contacts);
                            } else {
                                PermissionToast.show((Activity) context, R.string.string_permission_contacts);
                            }
                        } else {
                            startContacts(context);
                        }
                    } else {
                        PermissionToast.show((Activity) context, R.string.string_permission_contacts);
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                break;
        }
    }

    /**
     * TargetApi(23) covers Activity.requestPermissions, which is only reached when the permission
     * is missing.
     */
    @TargetApi(23)
    private void startContactsWithCheck(Context context) {
        // If the context is not an Activity and lacks the permission, neither a prompt nor a
        // callback follows.
        if (PermissionUtils.hasSelfPermissions(context, PERMISSION_CONTACTS)) {
            startContacts(context);
        } else {
            if (context instanceof Activity) {
                ((Activity)context).requestPermissions(PERMISSION_CONTACTS, REQUEST_CONTACTS_PERMISSION);
            }
        }
    }

    private void startContacts(Context context) {
        // The phone_v2 directory type makes the picker list phone rows, so the returned Uri points
        // at an entry with the NUMBER and DISPLAY_NAME columns that getContact reads.
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        try {
            intent.setType("vnd.android.cursor.dir/phone_v2");
            ((Activity)context).startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            // A failed launch, including a context that is not an Activity, is reported to the
            // crash service, and the page gets no reply.
            CrashReport.postCatchedException(e);
        }
    }
}
