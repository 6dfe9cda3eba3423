package com.calnerex.beidai.address.fragment;

import android.view.View;

/**
 * Retry handler: fetches the address list again and shows loading in the empty view.
 */
public final class AddressManagerFragment$5 implements View.OnClickListener {
    private AddressManagerFragment fragment;

    public AddressManagerFragment$5(AddressManagerFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onClick(View v) {
        fragment.activity.requestAddressList();
        fragment.emptyView.showLoading();
    }
}
