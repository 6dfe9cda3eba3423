/*
 * Lets the user pick one delivery address and return it to the caller: tapping a row sets it as
 * the RESULT_OK extra under "address" and finishes the activity. It shows the same AddressActivity
 * list as the manager, but with adapter mode 0 and empty default and delete callbacks. On every
 * resume it asks the activity to reload, so addresses added or managed from the screens it opens
 * appear on return. The 管理 menu item opens another AddressActivity with type 1, passing on the aid
 * argument.
 */
package com.valsaro.minebex.member.address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.address.activity.AddressActivity;
import com.valsaro.minebex.member.address.activity.AddressItemActivity;
import com.valsaro.minebex.member.address.adapter.AddressAdapter;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.views.MotionTrackListView;

import java.util.List;

/**
 * 收货地址选择器
 */
public class AddressSelectorFragment extends BaseFragment {

    private AddressActivity activity;
    private List<Address> addresses;
    private AddressAdapter adapter;
    private EmptyView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.member_fragment_addresses, container, false);
        MotionTrackListView listView = (MotionTrackListView) view.findViewById(R.id.listview);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        emptyView = (EmptyView) view.findViewById(R.id.ev_empty);
        emptyView.showLoading();
        listView.setEmptyView(emptyView);
        View addEntry = view.findViewById(R.id.tv_add_address);
        addEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddressItemActivity.class);
                // Started without a request code; the new address shows up through the reload in
                // onResume.
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.hold);
            }
        });

        // The host must be an AddressActivity, otherwise this cast throws.
        activity = (AddressActivity) getActivity();
        addresses = activity.getAddressList();
        adapter = new AddressAdapter(activity, addresses, 0);
        listView.setAdapter(adapter);
        adapter.setListener(new AddressAdapter.AddressActionListener() {
            @Override
            public void onAddressSelected(Address address) {
                Intent intent = new Intent();
                intent.putExtra("address", address);
                // The result goes to whoever started the host activity, which then closes.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onAddressDefaultSet(Address address, int position) {
            }

            @Override
            public void onAddressDelete(Address address, int position) {
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so only the single item with id 1 is shown.
        menu.clear();
        menu.add(0, 1, 0, "管理").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            if (activity != null) {
                Intent intent = new Intent(activity, AddressActivity.class);
                intent.putExtra("type", 1);
                // Reads the fragment arguments, which must be set; a missing aid is passed as 0.
                intent.putExtra("aid", getArguments().getInt("aid"));
                startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            // Runs on every resume, including the first, so this both loads the list initially and
            // refreshes it after returning; the data comes back through setAddresses.
            activity.requestAddressList();
            activity.showLoadingDialog();
        }
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses.clear();
        if (addresses != null) {
            this.addresses.addAll(addresses);
        }
        // Null counts as empty; unlike the manager, the add entry stays visible.
        if (addresses == null || addresses.isEmpty()) {
            emptyView.showEmptyText("暂无收货地址", -1, null);
        }
        adapter.notifyDataSetChanged();
    }

    public void setEmptyClickListener() {
        // Error state with a retry that reloads through the activity; relies on onCreateView
        // having set emptyView.
        emptyView.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestAddressList();
                emptyView.showLoading();
            }
        });
    }

}
