package com.calnerex.beidai.address.fragment;

import android.view.View;

import com.calnerex.beidai.address.model.RegionNodeList;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * Handles the region list for the current parent: a failure offers retry, an empty list ends the
 * picking, and anything else fills the list.
 */
final class AddressNodeFragment$1 implements NetCallback<RegionNodeList> {
    final AddressNodeFragment fragment;

    AddressNodeFragment$1(AddressNodeFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onSuccess(RegionNodeList result) {
        if (!result.mSuccess) {
            ToastUtils.showToast(result.mMessage);
            fragment.emptyView.showError(new RetryClickListener(this));
        } else if (result.mRegionLists == null || result.mRegionLists.isEmpty()) {
            // No deeper level: the selection ends here, so fewer than three nodes may be present
            if (fragment.itemActivity.address == null) {
                fragment.itemActivity.address = new Address();
            }
            if (fragment.regions != null && !fragment.regions.isEmpty()) {
                if (fragment.regions.get(0) != null) {
                    fragment.itemActivity.address.mProvince = (fragment.regions.get(0)).mName;
                    fragment.itemActivity.address.mProvinceId = DensityUtils.parseInt((fragment.regions.get(0)).mId);
                }
                // Size checks are needed here because picking can end before the third level.
                if (fragment.regions.size() > 1 && fragment.regions.get(1) != null) {
                    fragment.itemActivity.address.mCity = (fragment.regions.get(1)).mName;
                    fragment.itemActivity.address.mCityId = DensityUtils.parseInt((fragment.regions.get(1)).mId);
                }
                if (fragment.regions.size() > 2 && fragment.regions.get(2) != null) {
                    fragment.itemActivity.address.mArea = (fragment.regions.get(2)).mName;
                    fragment.itemActivity.address.mAreaId = DensityUtils.parseInt((fragment.regions.get(2)).mId);
                }
                fragment.itemActivity.regionText.setText(fragment.itemActivity.address.getRegion());
            }
            fragment.selectDialog.dismiss();
        } else {
            fragment.adapter.replaceNodes(result.mRegionLists);
            // The empty view is only hidden, so a later showLoading or showError makes it visible
            // again.
            fragment.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(Exception exception) {
        fragment.handleException(exception);
        fragment.emptyView.showError(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                fragment.loadRegions(fragment.parentId);
            }
        });
    }

    @Override
    public final void onComplete() {
        // Runs after success and error, so the loading dialog never stays up.
        fragment.dismissLoadingDialog();
    }

    /**
     * Retry handler for a failed region load: it reloads the same parent level.
     */
    static final class RetryClickListener implements View.OnClickListener {
        private AddressNodeFragment$1 owner;

        RetryClickListener(AddressNodeFragment$1 this$1) {
            this.owner = this$1;
        }

        @Override
        public final void onClick(View v) {
            owner.fragment.loadRegions(owner.fragment.parentId);
        }
    }
}
