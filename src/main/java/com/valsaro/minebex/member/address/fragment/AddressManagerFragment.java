/*
 * Manages the user's saved delivery addresses. It shows the host AddressActivity's list, opens an
 * address for editing, marks one as default, or deletes one after a confirmation dialog. It also
 * posts RefreshEvents on the EventBus when the address identified by aid is edited or goes
 * missing. Default and delete changes are sent as network requests: the tapped row's position
 * waits in a pending field until the listener replies, and only then is the adapter changed. After
 * a delete or a returned edit, the activity is asked to reload, and the fresh list arrives through
 * setAddresses.
 */
package com.valsaro.minebex.member.address.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.hbhotplugui.bus.event.RefreshEvent;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.address.activity.AddressActivity;
import com.valsaro.minebex.member.address.activity.AddressItemActivity;
import com.valsaro.minebex.member.address.adapter.AddressAdapter;
import com.valsaro.minebex.member.address.model.AddressUpdateData;
import com.valsaro.minebex.member.address.request.DelAddressRequest;
import com.valsaro.minebex.member.address.request.UpdAddressRequest;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.views.MotionTrackListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 收货地址管理
 */
public class AddressManagerFragment extends BaseFragment {

    /**
     * Obtained from the activity's getAddressList and handed to the adapter; setAddresses refills
     * this same list in place and then notifies the adapter.
     */
    private List<Address> addresses;
    private AddressAdapter adapter;
    private AddressActivity activity;
    /**
     * Row index whose default flag is being changed, or -1 when no update is pending;
     * updateListener consumes and resets it.
     */
    private int pendingUpdatePosition = -1;
    /**
     * Address flagged default locally while its update is pending, or null if it was already the
     * default. Its flag is cleared again in updateListener.onError.
     */
    private Address pendingUpdateAddress;
    /**
     * Row index whose delete is awaiting the server reply, or -1; it is set only after the user
     * confirms in the dialog.
     */
    private int pendingDeletePosition = -1;
    private View addAddressView;
    private EmptyView emptyView;

    private UpdAddressRequest updateRequest;
    private DelAddressRequest deleteRequest;
    /**
     * Address id from the fragment arguments; edits to or removal of this address trigger
     * RefreshEvents, and 0 disables the removal check in notifyAddressDeleted.
     */
    private int aid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Requires arguments to be set; a missing aid reads as 0.
        aid = bundle.getInt("aid");
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.member_fragment_addresses, container, false);
        MotionTrackListView listView = (MotionTrackListView) view.findViewById(R.id.listview);
        emptyView = (EmptyView) view.findViewById(R.id.ev_empty);
        emptyView.showLoading();
        listView.setEmptyView(emptyView);
        addAddressView = view.findViewById(R.id.tv_add_address);
        addAddressView.setOnClickListener(addClickListener);

        // The host must be an AddressActivity, otherwise this cast throws.
        activity = (AddressActivity) getActivity();
        addresses = activity.getAddressList();
        adapter = new AddressAdapter(activity, addresses, 1);
        listView.setAdapter(adapter);
        adapter.setListener(new AddressAdapter.AddressActionListener() {
            @Override
            public void onAddressSelected(Address address) {
                Intent intent = new Intent(getActivity(), AddressItemActivity.class);
                intent.putExtra("address", address);
                // Request code 1 is matched in onActivityResult, so a saved edit leads to a list
                // reload.
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.hold);
            }

            @Override
            public void onAddressDefaultSet(Address address, int position) {
                pendingUpdatePosition = position;
                pendingUpdateAddress = address.mIsDefault == 1 ? null : address;
                address.mIsDefault = 1;
                updateAddress(address);
            }

            @Override
            public void onAddressDelete(Address address, int position) {
                confirmDelete(address, position);
            }
        });
        return view;
    }

    public void updateAddress(Address address) {
        // An earlier update that has not finished is finished before the new one is queued, so at
        // most one update request is held.
        if (updateRequest != null && !updateRequest.isFinished) {
            updateRequest.finish();
        }
        updateRequest = new UpdAddressRequest();
        updateRequest.fillUpdateParams(address);
        updateRequest.setRequestListener(updateListener);
        addRequestToQueue(updateRequest);
        // Dismissed again in updateListener.onComplete.
        showLoadingDialog();
    }

    public void deleteAddress(Address address) {
        if (deleteRequest != null && !deleteRequest.isFinished) {
            deleteRequest.finish();
        }
        deleteRequest = new DelAddressRequest();
        // Only the address id is sent.
        deleteRequest.setAddressId(address.mId);
        deleteRequest.setRequestListener(deleteListener);
        addRequestToQueue(deleteRequest);
        showLoadingDialog();
    }

    public void confirmDelete(final Address address, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("删除确认");
        builder.setMessage(R.string.member_address_delete_confirm);
        builder.setNegativeButton(R.string.member_unbind_cancel, null);
        builder.setPositiveButton(R.string.member_unbind_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The position is recorded only on confirmation, so cancelling the dialog leaves
                // no pending delete.
                pendingDeletePosition = position;
                deleteAddress(address);
            }
        });
        builder.show();
    }

    /**
     * Null is treated like an empty list. When empty, the add entry is hidden because the empty
     * view shows its own add button wired to addClickListener. The presence check for aid then
     * runs against the refreshed adapter.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses.clear();
        if (addresses != null) {
            this.addresses.addAll(addresses);
        }
        addAddressView.setVisibility(View.VISIBLE);
        if (addresses == null || addresses.isEmpty()) {
            emptyView.showEmpty(-2, "暂未设置", "没有收货地址寄不了快递哦", "新增地址", addClickListener);
            addAddressView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        notifyAddressDeleted();
    }

    /**
     * 更新地址缺省状态回调
     */
    private RequestListener<AddressUpdateData> updateListener = new RequestListener<AddressUpdateData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(AddressUpdateData addressUpdateData) {
            // The adapter is changed only once the server accepts, using the stored position;
            // resetting it to -1 keeps a later reply from applying it again.
            if (pendingUpdatePosition >= 0) {
                adapter.setDefaultAddress(pendingUpdatePosition);
                pendingUpdatePosition = -1;
            }
            pendingUpdateAddress = null;
            // Re-runs the check that aid is still present in the adapter.
            notifyAddressDeleted();
        }

        @Override
        public void onError(Exception exception) {
            handleException(exception);
            // Null means the address was already default before the tap, so there is nothing to
            // revert.
            if (pendingUpdateAddress != null) {
                pendingUpdateAddress.mIsDefault = 0;
                pendingUpdateAddress = null;
                adapter.notifyDataSetChanged();
            }
            pendingUpdatePosition = -1;
        }
    };

    /**
     * 删除地址回调
     */
    private RequestListener<CommonData> deleteListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData commonData) {
            // A reply with success false shows its message and dismisses the dialog, leaving the
            // list untouched.
            if (commonData.success) {
                if (pendingDeletePosition >= 0) {
                    // The row is removed locally at once, then the activity reloads the full list,
                    // which arrives via setAddresses.
                    adapter.removeAddress(pendingDeletePosition);
                    pendingDeletePosition = -1;
                }
                if (activity != null) {
                    activity.requestAddressList();
                    // On success this fragment's dialog is not dismissed here; the activity's
                    // loading dialog is shown for the reload.
                    activity.showLoadingDialog();
                }
            } else {
                ToastUtils.showToast(commonData.message);
                dismissLoadingDialog();
            }
        }

        @Override
        public void onError(Exception exception) {
            handleException(exception);
            dismissLoadingDialog();
        }
    };

    /**
     * 添加地址
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), AddressItemActivity.class);
            // Same request code 1 as editing, so a newly saved address also triggers a reload.
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        }
    };

    /**
     * Switches the empty view to its error state with a retry that reloads through the activity;
     * emptyView stays null until onCreateView has run.
     */
    public void setEmptyClickListener() {
        if (emptyView != null) {
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.requestAddressList();
                    emptyView.showLoading();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1 with RESULT_OK counts. The returned address is compared with aid before any
        // change event, and the list is reloaded either way.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Address address = data.getParcelableExtra("address");
            notifyAddressChanged(address);
            if (activity != null) {
                activity.requestAddressList();
                activity.showLoadingDialog();
            }
        }
    }

    private void notifyAddressChanged(Address address) {
        // Example: with aid 12, an edited address with mId 12 posts address_changed, while an edit
        // to mId 7 posts nothing.
        if (address == null || address.mId != aid) {
            return;
        }
        RefreshEvent event = new RefreshEvent();
        event.needRefresh = true;
        event.action = "address_changed";
        EventBus.getDefault().post(event);
    }

    private void notifyAddressDeleted() {
        // With aid 0 nothing is tracked. Example: with aid 12, if the refreshed adapter no longer
        // holds id 12, address_delete is posted; this also happens when setAddresses receives an
        // empty list.
        if (aid != 0 && !adapter.containsAddressId(aid)) {
            RefreshEvent event = new RefreshEvent();
            event.needRefresh = true;
            event.action = "address_delete";
            EventBus.getDefault().post(event);
        }
    }

}
