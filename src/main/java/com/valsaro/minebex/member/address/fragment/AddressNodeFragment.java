/*
 * One level of a three-step region picker shown inside an AddressSelectDialog: province (1001),
 * city (1002), then district (1003). It loads the children of parentId with GetRegionNodesRequest
 * and lists them. Tapping one appends it to the chain of choices carried in from earlier levels.
 * Below 1003 this pushes the next level's fragment through the dialog; otherwise the chain goes to
 * the AddressItemActivity and the dialog closes. If the server returns no children for a level,
 * selection ends early with the chain as it stands.
 */
package com.valsaro.minebex.member.address.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.address.activity.AddressItemActivity;
import com.valsaro.minebex.member.address.adapter.RegionAdapter;
import com.valsaro.minebex.member.address.model.RegionNodeList;
import com.valsaro.minebex.member.address.request.GetRegionNodesRequest;
import com.valsaro.minebex.member.address.widget.AddressSelectDialog;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级地址列表
 */
public class AddressNodeFragment extends BaseFragment {

    /**
     * 父节点id
     */
    private int parentId;

    /**
     * Level code 1001, 1002 or 1003; on a tap, values below 1003 push a further level and the rest
     * deliver the chain.
     */
    private int selectMode;

    private AddressItemActivity activity;

    private AddressSelectDialog selectDialog;

    private RegionAdapter regionAdapter;
    EmptyView emptyView;

    /**
     * Nodes chosen at earlier levels, passed in through the arguments and handed on to the next
     * level; empty when none were passed.
     */
    private List<RegionNodeList.RegionNode> regions;

    private GetRegionNodesRequest regionRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        parentId = bundle.getInt("parent_id");
        selectMode = bundle.getInt("select_mode");
        // getParcelableArrayList returns null when the key is absent, hence the fallback below.
        regions = bundle.getParcelableArrayList("region_nodes");
        if (regions == null) {
            regions = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_address_node_fragment, container, false);
        HBTopbar topbar = (HBTopbar) view.findViewById(R.id.top_bar);
        topbar.setCenterTitle(getTitleForMode(selectMode), null);
        topbar.setOnClickListener(new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View view) {
                if (view.getId() == HBTopbar.ID_LEFT) {
                    // The top bar's left button steps back a level through selectDialog.
                    selectDialog.goBack();
                }
            }
        });
        emptyView = (EmptyView) view.findViewById(R.id.ev);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; rows arrive in regionListener.onSuccess via replaceData.
        regionAdapter = new RegionAdapter(this, new ArrayList<RegionNodeList.RegionNode>());
        regionAdapter.setOnNodeClickListener(new RegionAdapter.RegionClickListener() {
            @Override
            public void onClick(RegionNodeList.RegionNode node) {
                // Drop the levels at and below the one being chosen before appending the new node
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
                // Example: at level 1002, tapping a city appends it to regions and pushes level
                // 1003, using that city's id, parsed by DensityUtils.parseInt, as the parent.
                regions.add(node);

                if (selectMode < 1003) {
                    // onAttach already rejects any other host.
                    if (getActivity() instanceof AddressItemActivity) {
                        selectDialog.pushNodeFragment(DensityUtils.parseInt(node.mId), selectMode + 1, regions);
                    }
                } else {
                    deliverRegions(regions);
                }
            }
        });
        recyclerView.setAdapter(regionAdapter);

        loadRegionNodes(parentId);
        // The loading state stays until regionListener replaces it with the rows or an error.
        emptyView.showLoading();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on any other host, since activity and selectDialog both come from it;
        // findFragmentByTag yields null if no fragment carries the AddressSelectDialog tag.
        if (!(context instanceof AddressItemActivity)) {
            throw new IllegalStateException("context should be AddressItemActivity and context null = " + (context == null));
        }

        activity = (AddressItemActivity) context;
        selectDialog = (AddressSelectDialog) activity.getSupportFragmentManager().findFragmentByTag("AddressSelectDialog");
    }

    private void loadRegionNodes(int parentid) {
        // A request still running is finished before a new one is sent, so retries do not stack.
        if (regionRequest != null && !regionRequest.isFinished) {
            regionRequest.finish();
        }

        regionRequest = new GetRegionNodesRequest();
        regionRequest.setParentId(parentid);
        regionRequest.setRequestListener(regionListener);
        RequestBlocker.sendRequest(regionRequest);
    }

    private String getTitleForMode(int mode) {
        // Unknown modes fall back to the district title.
        String title = "选择区";
        switch (mode) {
            case 1001:
                title = "选择省份";
                break;
            case 1002:
                title = "选择城市";
                break;
            case 1003:
                title = "选择区";
                break;
            default:
                title = "选择区";
        }
        return title;
    }

    /**
     * Stores the chain on the activity and closes the dialog; used after the last level and
     * whenever a level has no children.
     */
    private void deliverRegions(List<RegionNodeList.RegionNode> nodes) {
        activity.setRegionNodes(nodes);
        selectDialog.finishSelection();
    }

    private RequestListener<RegionNodeList> regionListener = new RequestListener<RegionNodeList>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(RegionNodeList regionNodeList) {
            if (regionNodeList.mSuccess) {
                // No children below parentId means the chain is complete, so it is delivered as it
                // is.
                if (regionNodeList.mRegionLists == null || regionNodeList.mRegionLists.isEmpty()) {
                    deliverRegions(regions);
                } else {
                    regionAdapter.replaceData(regionNodeList.mRegionLists);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showToast(regionNodeList.mMessage);
                // A failed reply and a network error both leave a retry that reloads the same
                // parentId.
                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadRegionNodes(parentId);
                    }
                });
            }
        }

        @Override
        public void onError(Exception exception) {
            handleException(exception);
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadRegionNodes(parentId);
                }
            });
        }
    };


}
