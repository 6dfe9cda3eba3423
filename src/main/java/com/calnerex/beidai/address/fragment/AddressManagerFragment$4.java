package com.calnerex.beidai.address.fragment;

import android.content.DialogInterface;

import com.calnerex.beidai.address.request.DelAddressRequest;
import com.valsaro.minebex.model.Address;

/**
 * Confirm action of the delete dialog. It starts the delete request for the address and row
 * captured when the dialog opened.
 */
final class AddressManagerFragment$4 implements DialogInterface.OnClickListener {
    private AddressManagerFragment fragment;

    private int position;

    private Address address;

    AddressManagerFragment$4(AddressManagerFragment fragment, int position, Address address) {
        this.fragment = fragment;
        this.position = position;
        this.address = address;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // deletePosition must be set before the request starts, because the callback uses it to
        // remove the row.
        fragment.deletePosition = position;
        AddressManagerFragment fragment = this.fragment;

        Address address = this.address;
        // Cancels an unfinished delete so only the newest response updates the list.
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
