/*
 * Lets the user pick one saved address and returns it to the caller. The list is shared with the
 * hosting AddressActivity and reloaded every time the fragment resumes, so returning from the add
 * or manage screens shows the server's current list. Tapping a row sets it as the activity result
 * and finishes; set-default and delete do nothing here. A "管理" menu item opens AddressActivity
 * with type 1 and passes on this fragment's "aid".
 */
package com.calnerex.beidai.address.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.calnerex.beidai.R;
import com.calnerex.beidai.address.activity.AddressActivity;
import com.calnerex.beidai.address.activity.AddressItemActivity;
import com.calnerex.beidai.address.adapter.AddressListAdapter;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.views.MotionTrackListView;

import java.util.List;

public class AddressSelectorFragment extends BaseFragment {

    public List<Address> addresses;

    public EmptyView emptyView;

    public AddressListAdapter adapter;

    AddressActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.beidai_fragment_addresses_selector, container, false);
        MotionTrackListView listView = (MotionTrackListView) viewGroup.findViewById(R.id.listview);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        emptyView = (EmptyView) viewGroup.findViewById(R.id.ev_empty);
        emptyView.showLoading();
        listView.setEmptyView(emptyView);
        final AddressSelectorFragment owner = this;
        viewGroup.findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(owner.getActivity(), AddressItemActivity.class);
                // Started without a request code; a newly added address shows up through the
                // reload in onResume.
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.hold);
            }
        });
        activity = (AddressActivity) getActivity();
        addresses = activity.addresses;
        // Uses adapter mode 0; the set-default and delete callbacks below are left empty.
        adapter = new AddressListAdapter(activity, addresses, 0);
        listView.setAdapter(adapter);
        adapter.actionListener = new AddressListAdapter.AddressActionListener() {
            @Override
            public final void onAddressClick(Address address) {
                Intent intent = new Intent();
                intent.putExtra("address", address);
                // -1 is Activity.RESULT_OK; the caller reads the chosen address from the "address"
                // extra.
                getActivity().setResult(-1, intent);
                getActivity().finish();
            }
            @Override
            public final void onSetDefault(Address address, int position) {

            }

            @Override
            public final void onDelete(Address address, int position) {

            }
        };
        return viewGroup;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared so that item id 1 is the only entry, which onOptionsItemSelected
        // checks.
        menu.clear();
        menu.add(Menu.NONE, 1, Menu.NONE, "管理").setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The null check covers menu selections that arrive before onCreateView has set activity.
        if (item.getItemId() == 1 && activity != null) {
            Intent intent = new Intent(activity, AddressActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("aid", getArguments().getInt("aid"));
            startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            // Runs on every resume, including the first display, which is what clears the loading
            // state set in onCreateView.
            activity.requestAddressList();
            activity.showLoadingDialog();
        }
    }

    public static final class RetryClickListener implements View.OnClickListener {
        private AddressSelectorFragment fragment;

        public RetryClickListener(AddressSelectorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // Same reload as onResume, but shows only the empty view's loading state instead of a
            // dialog.
            fragment.activity.requestAddressList();
            fragment.emptyView.showLoading();
        }
    }
}
