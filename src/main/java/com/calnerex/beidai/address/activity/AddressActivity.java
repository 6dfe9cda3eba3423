/*
 * Shows one of two address screens, a picker or a manager, after making sure a user is logged in,
 * and fills it with the first page of the user's delivery addresses. onCreate starts the list
 * request before it picks and shows the fragment. The callback looks up the current fragment only
 * when a result arrives, then writes the list, empty state or error state straight into that
 * fragment's public views and adapter. The last successful list is also kept in addresses.
 */
package com.calnerex.beidai.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.address.fragment.AddressManagerFragment;
import com.calnerex.beidai.address.fragment.AddressSelectorFragment;
import com.calnerex.beidai.address.model.AddressList;
import com.calnerex.beidai.address.request.GetAddressListRequest;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BaseSwipeBackActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.ActivityLauncher;
import com.valsaro.minebex.utils.FragmentSwitcher;

import java.util.ArrayList;
import java.util.List;

@Router(bundleName = "Home", value = {"bb/user/delivery_address", "delivery_address"}, login = true)
@PageTrack
public class AddressActivity extends BaseSwipeBackActivity {

    private FragmentSwitcher fragmentSwitcher; //地址选择/管理切换fragment

    private GetAddressListRequest addressRequest;
    private int pageNumber = 1;
    // Stays 0 when the launch carries no extras, so the picker is shown by default.
    private int addressType;
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean autoLoad = true;

    // Replaced, not merged, on each successful response, and becomes null when the response has no
    // list.
    public List<Address> addresses = new ArrayList<Address>();//地址列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beidai_activity_member_address);
        fragmentSwitcher = new FragmentSwitcher(this);
        // A logged-out user is sent to the login route and this activity finishes and returns, so
        // no request is sent and no fragment is shown.
        if (AccountManager.isLoggedIn()) {
            AccountManager.checkAccount();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/user/login"));
            ActivityLauncher.launch(this, intent);
            finish();
            return;
        }
        // Sent before the fragment is chosen; the callback finds its target through currentTag
        // when the result arrives, not here.
        requestAddressList();
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // A "type" extra wins over "address_type" and is parsed from its string form, so a
            // String "0" or an Integer 0 both give 0; a non-numeric value throws
            // NumberFormatException. Without "type", "address_type" is read with default 1.
            if (args.get("type") != null) {
                addressType = Integer.parseInt(args.get("type").toString());
            } else {
                addressType = HBRouter.getInt(args, "address_type", 1);
            }

        }
        String fragmentTag = null;
        // For example, type 0 gives the picker with its title and type 1 the manager; any other
        // value leaves the tag null and no title set.
        switch (addressType) {
            case 0:
                fragmentTag = AddressSelectorFragment.class.getName();
                setCenterTitle(R.string.member_address_picker);
                break;
            case 1:
                fragmentTag = AddressManagerFragment.class.getName();
                setCenterTitle(R.string.member_address_manager);
                break;
            default:
                break;
        }
        fragmentSwitcher.showFragment(fragmentTag, getIntent().getExtras());
    }

    public final void requestAddressList() {
        // An unfinished earlier request is finished before the field is overwritten with a new
        // one.
        if (addressRequest != null && !addressRequest.isFinished) {
            addressRequest.finish();
        }
        addressRequest = new GetAddressListRequest();
        // pageIndex and pageSize never change in this class, so every call asks for page 1 with 20
        // items.
        addressRequest.setPage(pageIndex);
        addressRequest.setPageSize(pageSize);
        addressRequest.setRequestListener(addressListCallback);
        addRequestToQueue(addressRequest);
    }

    private NetCallback<AddressList> addressListCallback = new NetCallback<AddressList>() {
        @Override
        public void onSuccess(AddressList obj) {
            addresses = obj.mAddress;
            Fragment f = fragmentSwitcher.findFragment(fragmentSwitcher.currentTag);
            if (f instanceof AddressManagerFragment) {
                AddressManagerFragment managerFragment = (AddressManagerFragment) f;
                // Clearing before addAll makes the fragment's list mirror this response exactly; a
                // null list leaves it empty.
                managerFragment.addressList.clear();
                if (addresses != null) {
                    managerFragment.addressList.addAll(addresses);
                }
                // The content view is made visible first and hidden again only in the empty case,
                // where the empty view offers an add-address action instead.
                managerFragment.contentView.setVisibility(View.VISIBLE);
                if (addresses == null || addresses.isEmpty()) {
                    managerFragment.emptyView.showEmpty(-2, "暂未设置", "没有收货地址寄不了快递哦",
                            "新增地址", managerFragment.addAddressListener);
                    managerFragment.contentView.setVisibility(View.GONE);
                }
                managerFragment.adapter.notifyDataSetChanged();
                // Called only after the adapter has been notified, so the fragment sees the new
                // list.
                managerFragment.onAddressListLoaded();
            } else if (f instanceof AddressSelectorFragment) {
                // A current selector fragment receives the list; no fragment leaves it unused.
                AddressSelectorFragment selectorFragment = (AddressSelectorFragment) f;
                selectorFragment.addressList.clear();
                if (addresses != null) {
                    selectorFragment.addressList.addAll(addresses);
                }
                if (addresses == null || addresses.isEmpty()) {
                    selectorFragment.emptyView.showEmptyMessage("暂无收货地址", -1, null);
                }
                selectorFragment.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Exception e) {
            // The generic handling runs first; the matching fragment then shows an error state
            // whose retry listener is bound to that fragment.
            handleException(e);
            Fragment f = fragmentSwitcher.findFragment(fragmentSwitcher.currentTag);
            if (f instanceof AddressManagerFragment) {
                AddressManagerFragment managerFragment = (AddressManagerFragment) f;
                // The manager branch checks emptyView first and shows no error state when it is
                // null.
                if (managerFragment.emptyView != null) {
                    managerFragment.emptyView.showError(new AddressManagerFragment.RetryClickListener(managerFragment));
                }
            } else if (f instanceof AddressSelectorFragment) {
                AddressSelectorFragment selectorFragment = (AddressSelectorFragment) f;
                selectorFragment.emptyView.showError(new AddressSelectorFragment.RetryClickListener(selectorFragment));
            }
        }

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
