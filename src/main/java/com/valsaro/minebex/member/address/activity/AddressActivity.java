/*
 * Shows the delivery-address screen as either an address picker or an address manager, depending
 * on a type passed in the launch extras. onCreate checks the login, queues the address list
 * request, reads the type and shows the matching fragment through a FragmentSwitcher. When the
 * response arrives, requestListener stores the list and hands it to whichever fragment is current,
 * or tells that fragment to set its empty-view click handling on error. Fragments can call
 * requestAddressList to reload and getAddressList to read the last stored result.
 */
package com.valsaro.minebex.member.address.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.address.fragment.AddressManagerFragment;
import com.valsaro.minebex.member.address.fragment.AddressSelectorFragment;
import com.valsaro.minebex.member.address.model.AddressList;
import com.valsaro.minebex.member.address.request.GetAddressListRequest;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.FragmentSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Reachable through two router paths, and onCreate still checks the login itself, redirecting and
 * finishing when there is no logged-in user.
 */
@PageTrack
@Router(bundleName = "Member", value = {"bb/user/delivery_address", "delivery_address"}, login = true)
public class AddressActivity extends BaseActivity {

    private int pageNo = 1;
    private int pageCount = 1;
    // Page size sent with each request; requestAddressList always asks for page 1 with this size.
    private int pageSize = 20;

    private boolean hasMore = true;

    private GetAddressListRequest addressRequest;

    // Stays 0 (picker) when the intent carries no extras, because only a non-null bundle assigns
    // it.
    private int addressType;// 使用类型, 0-选择, 1-管理

    public FragmentSwitcher fragmentSwitcher;

    // Starts empty and is replaced as a whole by each successful response, never appended to.
    private List<Address> addressList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity_address);
        fragmentSwitcher = new FragmentSwitcher(this);
        // When this is false, checkLogin has already launched the login intent and finished the
        // activity, so no request is sent and no fragment is shown.
        if (checkLogin()) {
            requestAddressList();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A "type" extra wins and is parsed from its string form, so a String "0" or an
                // Integer 0 both give 0, and a non-numeric value throws NumberFormatException.
                // Without it, "address_type" is read with 1 (manager) as the default.
                if (bundle.get("type") != null) {
                    addressType = Integer.parseInt(bundle.get("type").toString());
                }else{
                    addressType = HBRouter.getInt(bundle, "address_type", 1);
                }
            }
            showFragment();
        }

    }

    // Returns true after refreshing user info when logged in; otherwise it starts the login
    // screen, finishes this activity and returns false.
    private boolean checkLogin() {
        if(AccountManager.isLogin()){
            AccountManager.refreshUserInfo();
            return true;
        }else{
            AddressRouter.redirect(this, MemberRouter.loginIntent(this));
            finish();
            return false;
        }
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    // Finishes an earlier request that has not finished before queuing the new one, and always
    // asks for page 1.
    public void requestAddressList() {
        if(addressRequest != null && !addressRequest.isFinished) {
            addressRequest.finish();
        }

        addressRequest = new GetAddressListRequest();
        addressRequest.setPage(1);
        addressRequest.setPageSize(pageSize);
        addressRequest.setRequestListener(requestListener);
        addRequestToQueue(addressRequest);
    }

    private RequestListener<AddressList> requestListener = new RequestListener<AddressList>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(AddressList result) {
            // Replaces the stored list, then pushes it to the fragment that is current now.
            addressList = result.mAddress;
            updateFragmentData();
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
            showFragmentError();
        }
    };

    // Anything that is not an AddressManagerFragment is cast to AddressSelectorFragment, so only
    // these two fragment types may be current when a response arrives.
    private void updateFragmentData() {
        Fragment fragment = fragmentSwitcher.getFragment(fragmentSwitcher.getCurrentTag());
        if(fragment instanceof AddressManagerFragment) {
            ((AddressManagerFragment) fragment).setAddresses(addressList);
        } else {
            ((AddressSelectorFragment) fragment).setAddresses(addressList);
        }
    }
    // Uses the same two-way dispatch as updateFragmentData, so the same rule on the current
    // fragment holds.
    private void showFragmentError(){
        Fragment fragment = fragmentSwitcher.getFragment(fragmentSwitcher.getCurrentTag());
        if(fragment instanceof AddressManagerFragment) {
            ((AddressManagerFragment) fragment).setEmptyClickListener();
        } else {
            ((AddressSelectorFragment) fragment).setEmptyClickListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Maps addressType to a fragment class name and an action bar title. A value other than 0 or 1
    // leaves the name null and the title unchanged before show is called.
    public void showFragment() {
        String activedFragment = null;
        switch(addressType) {
            case 0:
                activedFragment = AddressSelectorFragment.class.getName();
                mActionBar.setTitle(R.string.member_address_picker);
                break;
            case 1:
                activedFragment = AddressManagerFragment.class.getName();
                mActionBar.setTitle(R.string.member_address_manager);
                break;
        }

        // Passes the launch extras on to the fragment being shown.
        fragmentSwitcher.show(activedFragment, getIntent().getExtras());
    }
}
