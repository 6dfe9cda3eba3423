package com.calnerex.beidai.address.fragment;

import android.view.View;

/**
 * Retry handler: fetches the address list again and shows loading in the empty view.
 */
public final class AddressSelectorFragment$3 implements View.OnClickListener {
    private AddressSelectorFragment fragment;

    public AddressSelectorFragment$3(AddressSelectorFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onClick(View v) {
        fragment.activity.requestAddressList();
        fragment.emptyView.showLoading();
    }
}
