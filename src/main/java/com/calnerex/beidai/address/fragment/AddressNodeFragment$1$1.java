package com.calnerex.beidai.address.fragment;

import android.view.View;

/**
 * Retry handler for a failed region load: it reloads the same parent level.
 */
final class AddressNodeFragment$1$1 implements View.OnClickListener {
    private AddressNodeFragment$1 owner;

    AddressNodeFragment$1$1(AddressNodeFragment$1 this$1) {
        this.owner = this$1;
    }

    @Override
    public final void onClick(View v) {
        owner.fragment.loadRegions(owner.fragment.parentId);
    }
}
