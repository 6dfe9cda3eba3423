/*
 * Manages the user's saved addresses: open one to edit, add a new one, mark one as default, or
 * delete one after a confirmation dialog. The list object is shared with the hosting
 * AddressActivity, which reloads it through requestAddressList after a delete and after the edit
 * screen returns OK. Set-default and delete each keep one live network request. The tapped
 * position waits in updatePosition or deletePosition until the callback applies it to the adapter
 * and resets it to -1. After either change, postAddressDelete posts an event if the address whose
 * id came in the "aid" argument is gone from the list.
 */
package com.calnerex.beidai.address.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnerex.beidai.R;
import com.calnerex.beidai.address.activity.AddressActivity;
import com.calnerex.beidai.address.activity.AddressItemActivity;
import com.calnerex.beidai.address.adapter.AddressListAdapter;
import com.calnerex.beidai.address.model.AddressUpdateData;
import com.calnerex.beidai.address.request.DelAddressRequest;
import com.calnerex.beidai.address.request.UpdAddressRequest;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.hbhotplugui.event.HotPlugEvents.MineBexEvent;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.views.MotionTrackListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AddressManagerFragment extends BaseFragment {

    /**
     * The same list instance as the activity's addresses, also handed to the adapter, so a reload
     * in the activity changes what this list shows.
     */
    public List<Address> addresses;

    public EmptyView emptyView;

    public View addAddressView;

    /**
     * Read from the "aid" argument; getInt gives 0 when the key is absent, and 0 turns off the
     * check in postAddressDelete.
     */
    private int addressId;

    public AddressListAdapter adapter;

    AddressActivity activity;

    /**
     * Row waiting for a set-default response; -1 means nothing is pending.
     */
    private int updatePosition = -1;

    /**
     * Row waiting for a delete response; it is package-visible so DeleteConfirmClickListener can
     * set it.
     */
    int deletePosition = -1;

    NetCallback<AddressUpdateData> updateCallback = new NetCallback<AddressUpdateData>() {
        @Override
        public final void onSuccess(AddressUpdateData result) {
            // The row is marked default in the adapter only after the server answers, and only
            // when a position was recorded.
            if (updatePosition >= 0) {
                adapter.setDefault(updatePosition);
                updatePosition = -1;
            }
            // The missing-address check also runs after a successful update.
            postAddressDelete();
        }

        @Override
        public final void onError(Exception e) {
            handleException(e);
        }

        @Override
        public final void onComplete() {
            dismissLoadingDialog();
        }
    };

    UpdAddressRequest updateRequest;

    DelAddressRequest deleteRequest;

    NetCallback<CommonData> deleteCallback = new NetCallback<CommonData>() {
        @Override
        public final void onSuccess(CommonData result) {
            // A response with success false keeps the row and shows the server's message instead.
            if (result.success) {
                if (deletePosition >= 0) {
                    adapter.removeItem(deletePosition);
                    deletePosition = -1;
                }
                postAddressDelete();
                // onComplete is empty, so after a successful delete the loading dialog shown here
                // is the activity's, and this callback dismisses its own dialog only on the
                // failure branches.
                if (activity != null) {
                    activity.requestAddressList();
                    activity.showLoadingDialog();
                }
            } else {
                ToastUtils.showToast(result.message);
                dismissLoadingDialog();
            }
        }

        @Override
        public final void onError(Exception e) {
            handleException(e);
            dismissLoadingDialog();
        }

        @Override
        public final void onComplete() {
        }
    };
    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(getActivity(), AddressItemActivity.class);
            // Request code 1 is the code onActivityResult checks before reloading.
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle.
        addressId = getArguments().getInt("aid");
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.beidai_fragment_addresses, container, false);
        MotionTrackListView listView = viewGroup.findViewById(R.id.listview);
        emptyView = viewGroup.findViewById(R.id.ev_empty);
        emptyView.showLoading();
        listView.setEmptyView(emptyView);
        addAddressView = viewGroup.findViewById(R.id.tv_add_address);
        addAddressView.setOnClickListener(addClickListener);
        // The cast requires hosting in AddressActivity, whose addresses list and reload method are
        // used below.
        activity = (AddressActivity)getActivity();
        addresses = activity.addresses;
        adapter = new AddressListAdapter(activity, addresses, 1);
        listView.setAdapter(adapter);
        adapter.actionListener = new AddressListAdapter.AddressActionListener() {
            @Override
            public final void onAddressClick(Address address) {
                Intent intent = new Intent(getActivity(), AddressItemActivity.class);
                intent.putExtra("address", address);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.hold);
            }
            @Override
            public final void onSetDefault(Address address, int position) {
                updatePosition = position;
                // The flag is set on the model before fillFromAddress so the request carries the
                // default flag.
                address.mIsDefault = 1;
                // An unfinished earlier update is finished first, so only the newest request
                // reports to updateCallback.
                if (updateRequest != null && !updateRequest.isFinished) {
                    updateRequest.finish();
                }
                updateRequest = new UpdAddressRequest();
                updateRequest.fillFromAddress(address);
                updateRequest.setRequestListener(updateCallback);
                addRequestToQueue(updateRequest);
                showLoadingDialog();
            }

            @Override
            public final void onDelete(Address address, int position) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("删除确认");
                alertDialogBuilder.setMessage(R.string.member_address_delete_confirm);
                alertDialogBuilder.setNegativeButton("取消", null);
                // The row position and address are captured in a static listener that holds the
                // fragment and fires only if the user confirms.
                alertDialogBuilder.setPositiveButton("确认", new DeleteConfirmClickListener(AddressManagerFragment.this, position, address));
                alertDialogBuilder.show();
            }
        };
        return viewGroup;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit screen started with code 1 and returning RESULT_OK gets here. If the
        // returned address has the id from "aid", an address_changed event is posted; the list is
        // reloaded either way.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Address newAddress = data.getParcelableExtra("address");
            if (newAddress != null && newAddress.mId == addressId) {
                MineBexEvent event = new MineBexEvent();
                event.refresh = true;
                event.type = "address_changed";
                EventBus.getDefault().post(event);
            }
            if (activity != null) {
                activity.requestAddressList();
                activity.showLoadingDialog();
            }
        }
    }

    public final void postAddressDelete() {
        // Example: with aid 12, deleting the row whose id is 12 makes containsAddress(12) false,
        // so address_delete is posted; with aid 0 nothing is ever posted.
        if (addressId != 0 && !adapter.containsAddress(addressId)) {
            MineBexEvent event = new MineBexEvent();
            event.refresh = true;
            event.type = "address_delete";
            EventBus.getDefault().post(event);
        }
    }

    static final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
        private AddressManagerFragment fragment;

        private int position;

        private Address address;

        DeleteConfirmClickListener(AddressManagerFragment fragment, int position, Address address) {
            this.fragment = fragment;
            this.position = position;
            this.address = address;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // The position is stored before sending so deleteCallback knows which row to remove on
            // success.
            fragment.deletePosition = position;
            AddressManagerFragment fragment = this.fragment;

            Address address = this.address;
            // Same rule as set-default: an unfinished earlier delete is finished so only the
            // latest one reaches deleteCallback.
            if (fragment.deleteRequest != null && !fragment.deleteRequest.isFinished) {
                fragment.deleteRequest.finish();
            }
            fragment.deleteRequest = new DelAddressRequest();
            fragment.deleteRequest.setAddressId(address.mId);
            fragment.deleteRequest.setRequestListener(fragment.deleteCallback);
            fragment.addRequestToQueue(fragment.deleteRequest);
            fragment.showLoadingDialog();
        }
    }

    public static final class RetryClickListener implements View.OnClickListener {
        private AddressManagerFragment fragment;

        public RetryClickListener(AddressManagerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // Reloads through the activity and puts the empty view back into its loading state.
            fragment.activity.requestAddressList();
            fragment.emptyView.showLoading();
        }
    }
}
