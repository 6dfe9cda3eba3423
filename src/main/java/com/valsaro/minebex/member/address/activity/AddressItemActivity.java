/*
 * Provides an Android screen for creating a shipping address, editing an existing one, or changing
 * the address on an order; onCreate picks the mode from the launching intent's extras. The form is
 * filled from the passed address, and edits and region picks collect in the working copy
 * mCurrAddress. The Done menu item validates the form, shows a confirmation dialog and then sends
 * an add, update, delete or order-address request. Each listener clears the loading flag, then on
 * success returns the address as the "address" result extra and finishes. Leaving with unsaved
 * edits asks the user first, and the keyboard is shown on resume and hidden on pause.
 */
package com.valsaro.minebex.member.address.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.address.model.AddressUpdateData;
import com.valsaro.minebex.member.address.model.RegionNodeList;
import com.valsaro.minebex.member.address.request.AddAddressRequest;
import com.valsaro.minebex.member.address.request.DelAddressRequest;
import com.valsaro.minebex.member.address.request.OrderAddressUpdate;
import com.valsaro.minebex.member.address.request.UpdAddressRequest;
import com.valsaro.minebex.member.address.widget.AddressSelectDialog;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;

import java.lang.ref.WeakReference;
import java.util.List;

@Router(bundleName = "Member", value = {"bb/trade/change_order_address"}, isPublic = true, login = true)
@PageTrack
public class AddressItemActivity extends BaseActivity {
    // Name field; the static ShowKeyboardHandler reads it through the activity reference and skips
    // its work while this is still null.
    public AutoCompleteEditText mNameInput;
    // Region picker dialog, created on the first tap of the region text and reused on later taps.
    AddressSelectDialog mRegionDialog;
    private AutoCompleteEditText mPhoneInput;
    private EditText mDetailInput;
    private TextView mRegionText;
    private CheckBox mDefaultCheckBox;
    private RelativeLayout mDefaultAddressLayout;
    private Button mDeleteBtn;

    // Address passed in through the "address" extra, kept unmodified after the zip is normalised;
    // null means a new address is being created, and the save and change-check logic branch on
    // that.
    private Address mAddress;
    // Working copy that region picks and collectAddress write into; it is the object sent to the
    // server and returned as the result.
    private Address mCurrAddress;
    // Phone number loaded into the form, used by the phone field's focus listener to detect that
    // the user has not retyped it yet.
    private String mOldPhone;

    // The last request of each kind is kept so that a new save can finish a still-running earlier
    // one before sending again.
    private AddAddressRequest mAddRequest;
    private UpdAddressRequest mUpdRequest;
    private DelAddressRequest mDelRequest;

    // Menu item id for Done, matched in onOptionsItemSelected.
    private final int mDoneItemId = 1;

    // Handles the create request; onComplete always resets loading so the Done item reappears
    // whether the call succeeded or failed.
    private RequestListener<AddressUpdateData> mAddListener = new RequestListener<AddressUpdateData>() {
        @Override
        public void onComplete() {
            setLoading(false);
        }

        @Override
        public void onSuccess(AddressUpdateData addressModel) {
            if (addressModel.success) {
                Intent intent = new Intent();
                // The server returns the new record's id as a string in data; it is parsed into
                // the working copy so the caller receives an address with its real id.
                mCurrAddress.mId = Integer.valueOf(addressModel.data);
                mCurrAddress.mShippingType = addressModel.mShippingType;
                mCurrAddress.mCardStatus = addressModel.mCardStatus;
                mCurrAddress.mCardNumber = addressModel.mCardNumber;
                intent.putExtra("address", mCurrAddress);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showToast(addressModel.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    // Handles the edit request; unlike the add listener it also copies the authorized flag back
    // into the working copy.
    private RequestListener<AddressUpdateData> mUpdListener = new RequestListener<AddressUpdateData>() {
        @Override
        public void onComplete() {
            setLoading(false);
        }

        @Override
        public void onSuccess(AddressUpdateData addressUpdateData) {
            if (addressUpdateData.success) {
                mCurrAddress.mShippingType = addressUpdateData.mShippingType;
                mCurrAddress.mCardStatus = addressUpdateData.mCardStatus;
                mCurrAddress.mCardNumber = addressUpdateData.mCardNumber;
                mCurrAddress.mAuthorized = addressUpdateData.mAuthorized;
                Intent data = new Intent();
                data.putExtra("address", mCurrAddress);
                setResult(RESULT_OK, data);
                finish();
            } else {
                ToastUtils.showToast(addressUpdateData.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    // Handles deletion; onComplete re-enables the delete button that the confirm click disabled.
    private RequestListener<CommonData> mDelListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            mDeleteBtn.setEnabled(true);
            setLoading(false);
        }

        @Override
        public void onSuccess(CommonData commonData) {
            if (commonData.success) {
                Intent data = new Intent();
                // The delete result carries no address extra, only RESULT_OK.
                setResult(RESULT_OK, data);
                finish();
            } else {
                ToastUtils.showToast(commonData.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    // Applies the working copy to the order named by the "tag_tid" extra. It is queued with
    // addRequestToQueue instead of RequestBlocker and does not touch the loading flag, so the Done
    // item stays visible while it runs.
    private void updateOrderAddress() {
        OrderAddressUpdate request = new OrderAddressUpdate();
        request.applyAddressToOrder(mCurrAddress, getIntent().getStringExtra("tag_tid"));
        request.setRequestListener(new RequestListener<CommonData>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.success) {
                    Intent data = new Intent();
                    data.putExtra("address", mCurrAddress);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastUtils.showToast(commonData.message);
                }
            }

            @Override
            public void onError(Exception e) {
                handleException(e);
            }
        });
        addRequestToQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity_address_item);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mDefaultAddressLayout = (RelativeLayout) findViewById(R.id.rl_default_address);
        // An "address" extra means edit mode. The default-address row is hidden here, so editing
        // never changes the default flag from this screen; hasNoChanges relies on that visibility.
        if (getIntent().hasExtra("address")) {
            mDefaultAddressLayout.setVisibility(View.GONE);
            mAddress = getIntent().getParcelableExtra("address");
            // Both a zip of "0" and a null zip become "", for example "0" shows as an empty field;
            // the original's zip is changed before cloning so both copies match.
            mAddress.mZip = (TextUtils.equals(mAddress.mZip, "0") || mAddress.mZip == null) ? "" : mAddress.mZip; // 邮编为0的地址 不显示为0
            // Cloning keeps mAddress as the unmodified baseline, so later comparisons with
            // Address.equals can detect edits.
            mCurrAddress = (Address) mAddress.clone();
            // Together with "address", the "tag_tid" extra switches to order-address mode, where
            // deleting is not offered.
            if (getIntent().hasExtra("tag_tid")) {
                mActionBar.setTitle("修改订单收货地址");
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                mActionBar.setTitle(R.string.member_address_edit);
                mDeleteBtn.setVisibility(View.VISIBLE);
            }

        } else {
            mActionBar.setTitle(R.string.member_address_new);
            mCurrAddress = new Address();
            // A new address starts with an empty zip, matching how edit mode normalises it.
            mCurrAddress.mZip = "";
            mDeleteBtn.setVisibility(View.GONE);
            mDefaultAddressLayout.setVisibility(View.VISIBLE);
        }
        // initViews must run before fillForm, because fillForm writes into the views that
        // initViews looks up; with a null mAddress fillForm does nothing.
        initViews();
        fillForm(mAddress);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler calls Activity.isDestroyed, which needs API 17, so older devices get no
        // automatic keyboard.
        if (Build.VERSION.SDK_INT >= 17) {
            // The 100 ms delay gives the window time to attach before the keyboard is requested on
            // the name field.
            new ShowKeyboardHandler(this).sendEmptyMessageDelayed(SHOW_KEYBOARD_WHAT, 100L);
        }
    }

    // 延迟弹出姓名输入框的软键盘
    private static class ShowKeyboardHandler extends Handler {

        /**
         * Weak reference, so a message still waiting after the activity is closed neither keeps it
         * in memory nor touches a finished screen.
         */
        private final WeakReference<AddressItemActivity> activityRef;

        public ShowKeyboardHandler(AddressItemActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @TargetApi(17)
        @Override
        public void handleMessage(Message msg) {
            AddressItemActivity activity = activityRef.get();
            if (activity != null && msg.what == SHOW_KEYBOARD_WHAT && activity.mNameInput != null && !activity.isDestroyed() && !activity.isFinishing()) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(activity.mNameInput, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    // Message code that handleMessage checks before acting; it is the only code this handler acts
    // on.
    private static int SHOW_KEYBOARD_WHAT = 1;

    private void fillForm(Address address) {
        if (address != null) {
            mNameInput.setText(address.mName);
            mRegionText.setText(address.getRegion());
            mPhoneInput.setText(address.mPhone);
            // The phone field's clear button starts hidden; its focus listener shows it again when
            // needed.
            mPhoneInput.setClearButtonVisible(false);
            // Recorded only here, so in create mode mOldPhone stays null and the phone field is
            // never auto-cleared.
            mOldPhone = address.mPhone;
            mDetailInput.setText(address.mDetail);
            // The server flag is an int, where 1 means default and any other value leaves the box
            // unchecked.
            mDefaultCheckBox.setChecked(address.mIsDefault == 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt on every invalidateOptionsMenu call from setLoading, so clearing
        // prevents duplicate Done items.
        menu.clear();
        MenuItem requestItem = menu.add(0, mDoneItemId, 4, "完成");
        requestItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // While a request is running Done is hidden, which stops the same save from being
        // submitted twice.
        if (mLoading) {
            requestItem.setVisible(false);
        } else {
            requestItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == mDoneItemId) {
            // Saving only opens the confirmation dialog; the keyboard is hidden so it does not
            // cover the dialog.
            confirmAndSave();
            hideKeyboard();
        }
        // The Up button only hides the keyboard here; leaving the screen is left to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (mgr != null && mgr.isActive()) {
                mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // Takes the first three nodes as province, city and area, storing each name and its id parsed
    // with DensityUtils.parseInt; a null node leaves that level unchanged. It creates mCurrAddress
    // if it is still null and updates the region text, which hasNoChanges and collectAddress then
    // read.
    public void setRegionNodes(List<RegionNodeList.RegionNode> list) {
        if (mCurrAddress == null) {
            mCurrAddress = new Address();
        }
        if (list != null && !list.isEmpty()) {
            if (list.get(0) != null) {
                mCurrAddress.mProvince = list.get(0).mName;
                mCurrAddress.mProvinceId = DensityUtils.parseInt(list.get(0).mId);
            }
            if (list.get(1) != null) {
                mCurrAddress.mCity = list.get(1).mName;
                mCurrAddress.mCityId = DensityUtils.parseInt(list.get(1).mId);
            }
            if (list.get(2) != null) {
                mCurrAddress.mArea = list.get(2).mName;
                mCurrAddress.mAreaId = DensityUtils.parseInt(list.get(2).mId);
            }
            // Writing the region text matters, because collectAddress treats empty region text as
            // not yet chosen.
            mRegionText.setText(mCurrAddress.getRegion());
        }
    }

    private void initViews() {
        mNameInput = (AutoCompleteEditText) findViewById(R.id.et_address_people);
        mPhoneInput = (AutoCompleteEditText) findViewById(R.id.et_address_phone);
        mDetailInput = (EditText) findViewById(R.id.et_address_detail);
        mRegionText = (TextView) findViewById(R.id.tv_address_region_selector);
        mDefaultCheckBox = (CheckBox) findViewById(R.id.cb_default_address);

        mNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The clear button is shown only when there is text to clear.
                    if (!TextUtils.isEmpty(mNameInput.getText().toString())) {
                        mNameInput.setClearButtonVisible(true);
                    }
                } else {
                    mNameInput.setClearButtonVisible(false);
                }
            }
        });

        mPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the phone field while it still shows the loaded number empties it
                    // so a new number can be typed; once the text differs from mOldPhone it is
                    // kept.
                    if (TextUtils.equals(mPhoneInput.getText().toString(), mOldPhone)) {
                        mPhoneInput.setText("");
                    }

                    if (!TextUtils.isEmpty(mPhoneInput.getText().toString())) {
                        mPhoneInput.setClearButtonVisible(true);
                    }
                } else {
                    mPhoneInput.setClearButtonVisible(false);
                }

            }
        });

        // Posted so the checkbox's hit rectangle is read after layout; reading it earlier could
        // give an empty rectangle.
        mDefaultCheckBox.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                mDefaultCheckBox.getHitRect(rect);
                // The touch area grows by 10 px on each side, not dp; for example a hit rect of
                // 100..140 by 20..60 becomes 90..150 by 10..70 in the parent row's coordinates.
                rect.left -= 10;
                rect.right += 10;
                rect.top -= 10;
                rect.bottom += 10;
                View parentView = findViewById(R.id.rl_default_address);
                parentView.setTouchDelegate(new TouchDelegate(rect, mDefaultCheckBox));
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddressItemActivity.this);
                builder.setTitle(R.string.member_address_delete);
                builder.setMessage(R.string.member_address_delete_confirm);
                builder.setNegativeButton(R.string.member_unbind_cancel, null);
                builder.setPositiveButton(R.string.member_unbind_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button is disabled before sending, so repeated taps cannot queue
                        // several deletes; the delete listener's onComplete turns it back on.
                        mDeleteBtn.setEnabled(false);
                        deleteAddress();
                    }
                });
                builder.show();
            }
        });

        mRegionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // An earlier dialog with the same tag is removed in the same transaction, so at
                // most one region picker is shown.
                Fragment prev = getSupportFragmentManager().findFragmentByTag("AddressSelectDialog");
                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.addToBackStack(null);
                if (mRegionDialog == null) {
                    mRegionDialog = AddressSelectDialog.newInstance();
                }
                // Pending transactions are run first, so isAdded reflects the real state and a
                // quick second tap does not show the same dialog instance twice.
                getSupportFragmentManager().executePendingTransactions();
                if (!mRegionDialog.isAdded()) {
                    mRegionDialog.show(transaction, "AddressSelectDialog");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen goes to the background.
        hideKeyboard();
    }

    private void confirmAndSave() {
        // collectAddress returns mCurrAddress itself, so the confirmed values are already in the
        // working copy even if the user cancels this dialog.
        final Address address = collectAddress();
        if (address == null) {
            return;
        }

        // 提示用户确认地址数据
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.member_dialog_title_confirm_address);
        View contentview = LayoutInflater.from(this).inflate(R.layout.member_dialog_address_confirm, null);
        TextView nameView = (TextView) contentview.findViewById(R.id.tv_address_confirm_person);
        nameView.setText(address.mName);
        TextView phoneView = (TextView) contentview.findViewById(R.id.tv_address_confirm_tel);
        phoneView.setText(address.mPhone);
        TextView areaView = (TextView) contentview.findViewById(R.id.tv_address_confirm_area);
        areaView.setText(address.getRegion());
        TextView detailView = (TextView) contentview.findViewById(R.id.tv_address_confirm_detail);
        detailView.setText(address.mDetail);
        builder.setView(contentview);
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);
        builder.setPositiveButton(R.string.dialog_btn_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // New addresses are added. An unchanged edit just finishes without setting a
                // result, and a changed one goes to the order request when "tag_tid" is present,
                // or the address update otherwise.
                if (mAddress != null) {
                    if (!mAddress.equals(address)) {
                        if (getIntent().hasExtra("tag_tid")) {
                            updateOrderAddress();
                        } else {
                            updateAddress();
                        }
                    } else {
                        finish();
                    }
                } else {
                    addAddress();
                }
            }
        });
        builder.show();
    }

    private void updateAddress() {
        // A still-running earlier update is finished first, so its listener is replaced by the new
        // request's listener.
        if (mUpdRequest != null && !mUpdRequest.isFinished) {
            mUpdRequest.finish();
        }
        setLoading(true);
        mUpdRequest = new UpdAddressRequest();
        mUpdRequest.fillUpdateParams(mCurrAddress);

        mUpdRequest.setRequestListener(mUpdListener);
        RequestBlocker.sendRequest(mUpdRequest);
    }

    private void addAddress() {
        if (mAddRequest != null && !mAddRequest.isFinished) {
            mAddRequest.finish();
        }
        setLoading(true);
        mAddRequest = new AddAddressRequest();
        mAddRequest.fillAddressParams(mCurrAddress);
        mAddRequest.setRequestListener(mAddListener);
        RequestBlocker.sendRequest(mAddRequest);
    }

    private void deleteAddress() {
        if (mDelRequest != null && !mDelRequest.isFinished) {
            mDelRequest.finish();
        }
        setLoading(true);
        mDelRequest = new DelAddressRequest();
        mDelRequest.setAddressId(mCurrAddress.mId);
        mDelRequest.setRequestListener(mDelListener);
        RequestBlocker.sendRequest(mDelRequest);
    }

    private boolean mLoading = false;

    // Stores the flag and rebuilds the menu, so Done is hidden while loading and shown again after
    // onComplete.
    public void setLoading(boolean loading) {
        mLoading = loading;
        invalidateOptionsMenu();
    }

    // Fields are checked in the order name, phone, region, detail; the first empty one shows a
    // toast and returns null, so the caller stops. On success it writes the values into
    // mCurrAddress and returns that same object.
    private Address collectAddress() {
        String name = mNameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getString(R.string.member_tip_input_receiver));
            return null;
        }
        String phone = mPhoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getString(R.string.member_tip_toast_mobile_number));
            return null;
        }

        String region = mRegionText.getText().toString();
        if (TextUtils.isEmpty(region)) {
            ToastUtils.showToast(getString(R.string.member_tip_input_detail_address_toast));
            return null;
        }

        String detail = mDetailInput.getText().toString();
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.showToast(getString(R.string.member_tip_input_detail_address_toast));
            return null;
        }
        mCurrAddress.mName = name;
        mCurrAddress.mPhone = phone;
        mCurrAddress.mDetail = detail;
        // The checkbox maps to 1 or 0, the same encoding fillForm reads.
        mCurrAddress.mIsDefault = mDefaultCheckBox.isChecked() ? 1 : 0;
        return mCurrAddress;
    }

    // Reports whether leaving needs no confirmation. In edit mode the current form text is applied
    // to a clone of the working copy (which already carries any region pick) and compared with the
    // original. In create mode it is true only when every field is empty and the box is unchecked.
    public boolean hasNoChanges() {
        String name = mNameInput.getText().toString();
        String phone = mPhoneInput.getText().toString();
        String detail = mDetailInput.getText().toString();
        String regionText = mRegionText.getText().toString();
        if (mAddress != null) {
            // A clone is used so this check never changes the working copy that will be saved.
            Address currentAddress = (Address) mCurrAddress.clone();
            currentAddress.mName = name;
            currentAddress.mPhone = phone;
            currentAddress.mDetail = detail;
            // In edit mode this row is hidden, so the default flag is kept from the clone rather
            // than read from the checkbox.
            if (mDefaultAddressLayout.getVisibility() == View.VISIBLE) {
                currentAddress.mIsDefault = mDefaultCheckBox.isChecked() ? 1 : 0;
            }
            return mAddress.equals(currentAddress);
        } else {
            return TextUtils.isEmpty(name)
                    && TextUtils.isEmpty(phone)
                    && TextUtils.isEmpty(detail)
                    && TextUtils.isEmpty(regionText)
                    && (!mDefaultCheckBox.isChecked());
        }
    }

    @Override
    protected boolean onPreFinish() {
        if (hasNoChanges()) {
            return false;
        } else {
            showUnsavedDialog();
            return true;
        }
    }

    private void showUnsavedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("保存更改");
        builder.setMessage("信息还未保存，确认要返回吗？");
        // Here the negative button is the one that leaves, calling finish directly; the positive
        // button stays on the form.
        builder.setNegativeButton("确认返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("继续填写", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside the dialog does not close it, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // With nothing focused, a new view stands in, so there is still a view to take the window
        // token from.
        if (v == null) {
            v = new View(this);
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
