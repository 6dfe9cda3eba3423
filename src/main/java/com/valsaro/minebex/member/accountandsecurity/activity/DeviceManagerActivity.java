/*
 * Lists the devices signed in to the account, showing this device's name at the top and the other
 * devices in a list, where a tap asks to delete that device. loadDevices fetches the list and
 * separates out this device by comparing ids from DeviceUtils. deleteDevice sends the device's
 * session id and, on success, removes the item locally. Each request field is finished before it
 * is replaced, so at most one request of each kind is outstanding.
 */
package com.valsaro.minebex.member.accountandsecurity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.accountandsecurity.adapter.DeviceManagerAdapter;
import com.valsaro.minebex.member.accountandsecurity.model.DeviceInfo;
import com.valsaro.minebex.member.accountandsecurity.model.DeviceListResponse;
import com.valsaro.minebex.member.accountandsecurity.request.DeleteDeviceRequest;
import com.valsaro.minebex.member.accountandsecurity.request.GetDevicesRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.ArrayList;

@PageTrack
@Router(bundleName = "Member", isPublic = false, value = "bb/user/device_manager")
public class DeviceManagerActivity extends BackPressActivity {
    private ListView otherDevicesList;
    private TextView currentDeviceView;
    private TextView noDeviceView;

    private GetDevicesRequest getDevicesRequest;
    private DeleteDeviceRequest deleteDeviceRequest;

    private ArrayList<DeviceInfo> otherDevices;
    private DeviceManagerAdapter deviceAdapter;

    private String deviceId;
    private String currentDeviceName;
    /**
     * When Build.MODEL is null the text falls back to "Android". This text is shown until the
     * server supplies a name and is restored on error.
     */
    private String deviceModel = Build.MODEL == null ? "Android" : Build.MODEL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity_device_manager);
        initViews();
        loadDevices();
    }

    private void initViews() {
        currentDeviceView = (TextView) findViewById(R.id.tv_current_device);
        noDeviceView = (TextView) findViewById(R.id.tv_no_other_device);
        otherDevicesList = (ListView) findViewById(R.id.lv_other_devices);

        currentDeviceView.setText(deviceModel);
        otherDevicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every list item leads to the delete confirmation, and the device object is taken
                // from the current adapter.
                DeviceInfo device = (DeviceInfo) deviceAdapter.getItem(position);
                confirmDelete(device);
            }
        });
    }

    private void loadDevices() {
        // The empty-state text stays visible until a successful response contains at least one
        // other device.
        setListVisible(false);
        // The id is read before the request, so the filter in onSuccess compares against this
        // device.
        deviceId = DeviceUtils.getDeviceId(getApplication());

        if (getDevicesRequest != null) {
            getDevicesRequest.finish();
            getDevicesRequest = null;
        }

        getDevicesRequest = new GetDevicesRequest();
        getDevicesRequest.setRequestListener(new RequestListener<DeviceListResponse>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(DeviceListResponse devices) {
                // A null or empty device list returns early, leaving the empty state and any
                // earlier otherDevices contents untouched. The response object itself must be
                // non-null.
                if (devices.devices == null || devices.devices.size() == 0) return;

                if (otherDevices != null) {
                    otherDevices.clear();
                } else {
                    otherDevices = new ArrayList<>();
                }

                // the current device and unnamed devices are not listed as other devices
                for (DeviceInfo info : devices.devices) {
                    // For ids A (this device), B named "Pad" and C with no name, B is listed, A's
                    // name goes to currentDeviceName, and C matches neither branch and is dropped.
                    if (!TextUtils.equals(info.deviceId, deviceId) && !TextUtils.isEmpty(info.deviceName)) {
                        otherDevices.add(info);
                    } else if (TextUtils.equals(info.deviceId, deviceId)) {
                        // The current device and unnamed entries both land here. Only the current
                        // device's entry sets currentDeviceName.
                        currentDeviceName = info.deviceName;
                    }
                }

                // set name of current device
                if (!TextUtils.isEmpty(currentDeviceName)) {
                    currentDeviceView.setText(currentDeviceName);
                }

                // If every entry was filtered out, the list stays hidden from the call at the
                // start of loadDevices.
                if (otherDevices.size() > 0) {
                    setListVisible(true);
                    // A new adapter is built over the reused list on each successful load.
                    deviceAdapter = new DeviceManagerAdapter(DeviceManagerActivity.this, otherDevices);
                    otherDevicesList.setAdapter(deviceAdapter);
                }
            }

            @Override
            public void onError(Exception e) {
                // On error the header goes back to the model name, but currentDeviceName keeps any
                // earlier value.
                currentDeviceView.setText(deviceModel);
                setListVisible(false);
            }
        });
        addRequestToQueue(getDevicesRequest);
    }

    private void setListVisible(boolean isVisible) {
        if (isVisible) {
            noDeviceView.setVisibility(View.GONE);
            otherDevicesList.setVisibility(View.VISIBLE);
        } else {
            noDeviceView.setVisibility(View.VISIBLE);
            otherDevicesList.setVisibility(View.GONE);
        }
    }

    private void confirmDelete(final DeviceInfo device) {
        // The dialog is not cancelable, so only confirm or the "no" button closes it. Only confirm
        // leads to deleteDevice.
        final AlertDialog ad = new AlertDialog.Builder(this).setTitle(R.string.member_confirm_delete)
                .setMessage(R.string.member_delete_notes).setCancelable(false)
                .setPositiveButton(getString(R.string.member_operate_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteDevice(device);
                    }
                }).setNegativeButton(getString(R.string.member_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        ad.show();
    }

    private void deleteDevice(final DeviceInfo device) {
        if (deleteDeviceRequest != null) {
            deleteDeviceRequest.finish();
            deleteDeviceRequest = null;
        }

        deleteDeviceRequest = new DeleteDeviceRequest();
        // The server identifies the device by its session id, not by deviceId.
        deleteDeviceRequest.setSessionId(device.sessionId);
        deleteDeviceRequest.setRequestListener(new RequestListener<CommonData>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(CommonData object) {
                if (object.success) {
                    // This removes the same object that the adapter handed out when the item was
                    // clicked.
                    otherDevices.remove(device);
                    if (otherDevices.size() > 0) {
                        deviceAdapter.notifyDataSetChanged();
                    } else {
                        // When the last device is removed, the list is hidden instead of notified,
                        // and the empty-state text shows.
                        setListVisible(false);
                    }
                } else {
                    // A response with success false leaves the list unchanged and shows the same
                    // failure toast as a network error.
                    ToastUtils.show(R.string.member_delete_device_failed);
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show(R.string.member_delete_device_failed);
            }
        });
        addRequestToQueue(deleteDeviceRequest);
    }
}
