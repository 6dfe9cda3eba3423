/*
 * Walks the user through province, city and district choices inside AddressSelectDialog, one
 * fragment per level. Each instance loads the children of parent_id from the server and lists
 * them. selectMode picks the title and how far the shared regions path is trimmed before the
 * tapped node is appended. Below 1003 a tap asks the dialog for the next level, passing the path
 * along. At 1003, or when the server returns no children, the path is copied into the
 * AddressItemActivity's address, its region text is refreshed, and the dialog is dismissed. The
 * host must be an AddressItemActivity holding the dialog under the tag "AddressSelectDialog".
 */
package com.calnerex.beidai.address.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.address.activity.AddressItemActivity;
import com.calnerex.beidai.address.adapter.AddressNodeAdapter;
import com.calnerex.beidai.address.model.RegionNodeList;
import com.calnerex.beidai.address.request.GetRegionNodesRequest;
import com.calnerex.beidai.address.widget.AddressSelectDialog;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.net.NetExecutor;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class AddressNodeFragment extends BaseFragment {

    /**
     * From "select_mode": 1001 gives the province title, 1002 the city title, and any other value
     * the district title.
     */
    private int selectMode;

    EmptyView emptyView;

    /**
     * The path chosen so far, from "region_nodes"; indexes 0, 1 and 2 are written to the province,
     * city and area fields of the address.
     */
    List<RegionNodeList.RegionNode> regions;

    AddressItemActivity itemActivity;

    AddressSelectDialog selectDialog;

    /**
     * The node whose children this level lists; retries reload the same value.
     */
    int parentId;

    AddressNodeAdapter adapter;

    private GetRegionNodesRequest regionRequest;

    private NetCallback<RegionNodeList> regionCallback = new RegionCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle.
        parentId = getArguments().getInt("parent_id");
        selectMode = getArguments().getInt("select_mode");
        regions = getArguments().getParcelableArrayList("region_nodes");
        if (regions == null) {
            regions = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.beidai_fragment_address_node, container, false);
        HBTopbar topBar = (HBTopbar) rootView.findViewById(R.id.top_bar);
        String str;
        switch (selectMode) {
            case 1001:
                str = "选择省份";
                break;
            case 1002:
                str = "选择城市";
                break;
            default:
                str = "选择区";
                break;
        }
        topBar.setTitle(str, null);
        // Only a click on the view with id 2 steps the dialog back; any other top-bar click does
        // nothing.
        topBar.setOnClickListener(new HBTopbar.OnTopbarClickListener(){
            @Override
            public final void onTopbarClick(View view) {
                if (view.getId() == 2) {
                    selectDialog.goBack();
                }
            }
        });
        emptyView = rootView.findViewById(R.id.ev);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty; rows arrive later through replaceNodes in RegionCallback.
        adapter = new AddressNodeAdapter(this, new ArrayList<RegionNodeList.RegionNode>());
        adapter.listener = new AddressNodeAdapter.OnNodeClickListener() {
            @Override
            public final void onNodeClick(final RegionNodeList.RegionNode node) {
                // Trims the path to this level before appending the tap: 1001 clears it, 1002
                // removes from index 1, 1003 from index 2. Example: at 1002 with [province,
                // oldCity], remove(1) leaves [province], and the new city is then appended.
                switch (selectMode) {
                    case 1001:
                        regions.clear();
                        break;
                    case 1002:
                        for (int i = 1; i < regions.size(); i++) {
                            regions.remove(i);
                        }
                        break;
                    case 1003:
                        for (int i = 2; i < regions.size(); i++) {
                            regions.remove(i);
                        }
                        break;
                }
                regions.add(node);
                // 1001 and 1002 open the next level, using the tapped node's id, parsed by
                // DensityUtils.parseInt, as the parent and selectMode + 1 as the mode.
                if (selectMode < 1003) {
                    if (getActivity() instanceof AddressItemActivity) {
                        selectDialog.showNodeFragment(DensityUtils.parseInt(node.mId),
                                selectMode + 1, regions);
                    }
                } else {
                    AddressItemActivity it = itemActivity;
                    // A new address is created when none is being edited, so the region fields
                    // have somewhere to go.
                    if (it.address == null) {
                        it.address = new Address();
                    }
                    List<RegionNodeList.RegionNode> regions1 = regions;
                    if (regions1 != null && !regions1.isEmpty()) {
                        if (regions1.get(0) != null) {
                            it.address.mProvince = regions1.get(0).mName;
                            it.address.mProvinceId = DensityUtils.parseInt(regions1.get(0).mId);
                        }
                        if (regions1.get(1) != null) {
                            it.address.mCity = regions1.get(1).mName;
                            it.address.mCityId = DensityUtils.parseInt(regions1.get(1).mId);
                        }
                        if (regions1.get(2) != null) {
                            it.address.mArea = regions1.get(2).mName;
                            it.address.mAreaId = DensityUtils.parseInt(regions1.get(2).mId);
                        }
                        it.regionText.setText(it.address.getRegion());
                    }
                    // The last level ends the flow by closing the whole dialog.
                    selectDialog.dismiss();
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // The request starts before showLoading; the empty view is hidden only when nodes arrive.
        loadRegions(parentId);
        emptyView.showLoading();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity supplies both the address being edited and the dialog; any other host
        // throws right away.
        if (context instanceof AddressItemActivity) {
            itemActivity = (AddressItemActivity) context;
            selectDialog = (AddressSelectDialog) itemActivity.getSupportFragmentManager().findFragmentByTag("AddressSelectDialog");
            return;
        }
        throw new IllegalStateException("context should be AddressItemActivity and context null = " + (context == null));
    }

    final void loadRegions(int parentId) {
        // An unfinished earlier load is finished, so only the newest request reaches
        // regionCallback.
        if (regionRequest != null && !regionRequest.isFinished) {
            regionRequest.finish();
        }
        regionRequest = new GetRegionNodesRequest();
        regionRequest.setParentId(parentId);
        regionRequest.setRequestListener(regionCallback);
        // Sent directly through NetExecutor instead of the base fragment's request queue.
        NetExecutor.execute(regionRequest);
    }

    static final class RegionCallback implements NetCallback<RegionNodeList> {
        final AddressNodeFragment fragment;

        RegionCallback(AddressNodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onSuccess(RegionNodeList result) {
            // A failed result shows the server message plus a retry that reloads the same parent.
            if (!result.mSuccess) {
                ToastUtils.showToast(result.mMessage);
                fragment.emptyView.showError(new RetryClickListener(this));
            } else if (result.mRegionLists == null || result.mRegionLists.isEmpty()) {
                // No deeper level: the selection ends here, so fewer than three nodes may be present
                if (fragment.itemActivity.address == null) {
                    fragment.itemActivity.address = new Address();
                }
                // The size checks let a shorter path fill only what it has; for example,
                // [province, city] sets those two and leaves the area fields untouched.
                if (fragment.regions != null && !fragment.regions.isEmpty()) {
                    if (fragment.regions.get(0) != null) {
                        fragment.itemActivity.address.mProvince = (fragment.regions.get(0)).mName;
                        fragment.itemActivity.address.mProvinceId = DensityUtils.parseInt((fragment.regions.get(0)).mId);
                    }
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
                // A non-empty result replaces all rows and hides the empty view.
                fragment.adapter.replaceNodes(result.mRegionLists);
                fragment.emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onError(Exception exception) {
            fragment.handleException(exception);
            // Network errors also offer a retry that reloads the same parent.
            fragment.emptyView.showError(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    fragment.loadRegions(fragment.parentId);
                }
            });
        }

        @Override
        public final void onComplete() {
            fragment.dismissLoadingDialog();
        }

        /**
         * The retry used for a failed result; it reads parentId at click time.
         */
        static final class RetryClickListener implements View.OnClickListener {
            private RegionCallback owner;

            RetryClickListener(RegionCallback owner) {
                this.owner = owner;
            }

            @Override
            public final void onClick(View v) {
                owner.fragment.loadRegions(owner.fragment.parentId);
            }
        }
    }
}
