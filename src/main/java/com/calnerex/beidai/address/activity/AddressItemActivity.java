/*
 * Lets the user add a new shipping address, edit a saved one, or change the address of an order,
 * depending on the "address" and "tag_tid" extras of the starting intent. onCreate picks the mode,
 * clones the passed address into the working address field and fills the inputs. The "完成" menu
 * item checks the fields, copies them into address and shows a confirmation dialog. Its
 * SaveConfirmClickListener sends an add, update or order-update request, and each callback returns
 * the result through setResult and finishes. onPreFinish compares the inputs with the starting
 * state and asks before discarding changes.
 */
package com.calnerex.beidai.address.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.address.model.AddressUpdateData;
import com.calnerex.beidai.address.request.AddAddressRequest;
import com.calnerex.beidai.address.request.DelAddressRequest;
import com.calnerex.beidai.address.request.OrderAddressUpdate;
import com.calnerex.beidai.address.request.UpdAddressRequest;
import com.calnerex.beidai.address.widget.AddressSelectDialog;
import com.valsaro.minebex.activity.BaseSwipeBackActivity;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.net.NetExecutor;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;

import java.lang.ref.WeakReference;

/**
 * 类描述：收货地址[新增/编辑]界面
 */
@PageTrack
@Router(bundleName = "Home",value = {"bb/trade/change_order_address"}, isPublic = true,login = true)
public class AddressItemActivity extends BaseSwipeBackActivity {
  // Message code that onResume sends and ShowInputHandler checks before opening the keyboard.
  private static int SHOW_INPUT_WHAT = 1;

  // Working copy that the save and delete paths read: a clone of the passed address when editing,
  // or a new Address with an empty zip when adding. The callbacks write server fields into it and
  // return it as the "address" result extra.
  public Address address;

  // Public so ShowInputHandler and NameFocusChangeListener can reach it through their activity
  // reference.
  public AutoCompleteEditText peopleEdit;
  AutoCompleteEditText phoneEdit;
  private EditText detailEdit;
  public TextView regionText;
  CheckBox defaultCheck;
  private RelativeLayout defaultLayout;
  Button deleteButton;
  AddressSelectDialog regionDialog;
  // Phone shown at start when editing; stays null when adding, and TextUtils.equals of any text
  // with null is false, so PhoneFocusChangeListener then never clears the field.
  String originalPhone;
  // Non-null only in edit mode, and the add or edit branches in onPreFinish and
  // SaveConfirmClickListener are chosen by this null check.
  Address originalAddress;//记录进入的地址状态

  // The latest request of each kind is kept so that an unfinished one can be finished before a new
  // one replaces it.
  AddAddressRequest addRequest;
  UpdAddressRequest updRequest;
  DelAddressRequest delRequest;

  // On success the new id is parsed from result.data with Integer.valueOf, and the shipping and
  // card fields are copied onto address before it goes back with RESULT_OK. A failed result only
  // shows the server message and keeps the screen open.
  NetCallback <AddressUpdateData> addListener = new NetCallback <AddressUpdateData>() {
    @Override
    public void onSuccess(AddressUpdateData result) {
      if (result.success) {
        Intent intent = new Intent();
        address.mId = Integer.valueOf(result.data);
        address.mShippingType = result.mShippingType;
        address.mCardStatus = result.mCardStatus;
        address.mCardNumber = result.mCardNumber;
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
      } else {
        ToastUtils.showToast(result.message);
      }
    }

    @Override
    public void onError(Exception e) {
      handleException(e);
    }

    @Override
    public void onComplete() {
      // Runs after both success and error, making "完成" visible again.
      setLoading(false);
    }
  };

  // Same flow as addListener, but the id already set on address is kept and mAuthorized is copied
  // as well.
  NetCallback <AddressUpdateData> updListener = new NetCallback <AddressUpdateData>() {
    @Override
    public void onSuccess(AddressUpdateData result) {
      if (result.success) {
        address.mShippingType = result.mShippingType;
        address.mCardStatus = result.mCardStatus;
        address.mCardNumber = result.mCardNumber;
        address.mAuthorized = result.mAuthorized;
        Intent intent = new Intent();
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
      } else {
        ToastUtils.showToast(result.message);
      }
    }

    @Override
    public void onError(Exception e) {
      handleException(e);
    }

    @Override
    public void onComplete() {
      setLoading(false);
    }
  };

  // A successful delete returns RESULT_OK with an empty intent, so the caller gets no "address"
  // extra.
  NetCallback<CommonData> delListener = new NetCallback<CommonData>() {
    @Override
    public void onSuccess(CommonData result) {
      if (result.success) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
      } else {
        ToastUtils.showToast(result.message);
      }
    }

    @Override
    public void onError(Exception e) {
      handleException(e);
    }

    @Override
    public void onComplete() {
      // Re-enables the button that DeleteClickListener disabled, whatever the outcome.
      deleteButton.setEnabled(true);
      setLoading(false);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.beidai_activity_member_address_item);

    deleteButton = findViewById(R.id.btn_delete);
    defaultLayout = findViewById(R.id.rl_default_address);
    if (getIntent().hasExtra("address")) {//edit
      // The default-address row is hidden in edit mode, so its checkbox keeps the value set
      // further down.
      defaultLayout.setVisibility(View.GONE);
      originalAddress = getIntent().getParcelableExtra("address");

      // A zip of "0" or null becomes "", for example "0" gives "". This runs before the clone, so
      // both copies hold the same zip and that alone cannot make them differ.
      originalAddress.mZip = (TextUtils.equals(originalAddress.mZip, "0") ||
              (originalAddress.mZip == null)) ? "" : originalAddress.mZip;

      // Edits go into the clone, and originalAddress stays as the baseline that onPreFinish and
      // SaveConfirmClickListener compare against.
      address = (Address)originalAddress.clone();

      // "tag_tid" means an order's address is being edited: there is no delete, and saving takes
      // the order update path in SaveConfirmClickListener.
      if (getIntent().hasExtra("tag_tid")) {
        setCenterTitle("修改订单收货地址");
        deleteButton.setVisibility(View.GONE);
      } else {
        setCenterTitle(R.string.member_address_edit);
        deleteButton.setVisibility(View.VISIBLE);
      }

    } else {
      setCenterTitle(R.string.member_address_new);
      // Add mode starts from an empty Address; only the zip is set here, and it goes out as "" in
      // the add request.
      address = new Address();
      address.mZip = "";
      deleteButton.setVisibility(View.GONE);
      defaultLayout.setVisibility(View.VISIBLE);
    }

    peopleEdit = findViewById(R.id.et_address_people);
    phoneEdit = findViewById(R.id.et_address_phone);
    detailEdit = findViewById(R.id.et_address_detail);
    regionText = findViewById(R.id.tv_address_region_selector);
    defaultCheck = findViewById(R.id.cb_default_address);

    // 获得焦点且有内容时显示清除按钮
    peopleEdit.setOnFocusChangeListener(new NameFocusChangeListener(this));

    // 获得焦点时清空原手机号，有内容时显示清除按钮
    phoneEdit.setOnFocusChangeListener(new PhoneFocusChangeListener(this));

    // 增大默认地址勾选框点击范围
    defaultCheck.post(new EnlargeDefaultCheckAreaTask(this));

    // 移除地址
    deleteButton.setOnClickListener(new DeleteClickListener(this));

    regionText.setOnClickListener(new RegionClickListener(this));

    // originalPhone is recorded so PhoneFocusChangeListener can clear an unchanged phone on first
    // focus.
    if (originalAddress != null) {
      peopleEdit.setText(originalAddress.mName);
      regionText.setText(originalAddress.getRegion());
      phoneEdit.setText(originalAddress.mPhone);
      // The phone arrives pre-filled, so its clear button stays hidden until the field gets focus.
      phoneEdit.setClearButtonVisible(false);
      originalPhone = originalAddress.mPhone;
      detailEdit.setText(originalAddress.mDetail);
      // A stored flag of 1 means default; any other value leaves the box unchecked.
      defaultCheck.setChecked(originalAddress.mIsDefault == 1);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // ShowInputHandler calls Activity.isDestroyed, which exists only from API 17, so on older
    // devices the keyboard is not opened.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // 延迟弹出软键盘
      new ShowInputHandler(this).sendEmptyMessageDelayed(SHOW_INPUT_WHAT, 100);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // setLoading calls invalidateOptionsMenu, which rebuilds the menu through this method, so it
    // is cleared first to avoid adding item 1 twice.
    menu.clear();
    MenuItem item = menu.add(Menu.NONE, 1, 4, "完成");
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    if (loading) {
      item.setVisible(false);
    } else {
      item.setVisible(true);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Fields are checked in the order name, phone, region, detail. The first empty one shows a
    // toast and leaves newAddress null, so no dialog appears.
    if (item.getItemId() == 1) {
      Address newAddress = null;
      String name = peopleEdit.getText().toString();
      if (TextUtils.isEmpty(name)) {
        ToastUtils.showToast("请输入收货人姓名");
      } else {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
          ToastUtils.showToast("请输入常用手机号码");
        } else {
          String region = regionText.getText().toString();
          if (TextUtils.isEmpty(region)) {
            ToastUtils.showToast("请输入详细地址");
          } else {
            String detail = detailEdit.getText().toString();
            if (TextUtils.isEmpty(detail)) {
              ToastUtils.showToast("请输入详细地址");
            } else {
              // Fields are copied into address only after all four checks pass. In edit mode the
              // hidden checkbox still holds the flag set in onCreate, so mIsDefault keeps its
              // original value.
              address.mName = name;
              address.mPhone = phone;
              address.mDetail = detail;
              address.mIsDefault = defaultCheck.isChecked() ? 1 : 0;
              newAddress = address;
            }
          }
        }
      }

      // Nothing is sent until the user confirms; SaveConfirmClickListener then chooses add, update or
      // order update.
      if (newAddress != null) {  //弹出确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请确认您输入的信息");
        View areaView =
            LayoutInflater.from(this).inflate(R.layout.beidai_dialog_address_confirm, null);
        ((TextView) areaView.findViewById(R.id.tv_address_confirm_person)).setText(
            newAddress.mName);
        ((TextView) areaView.findViewById(R.id.tv_address_confirm_tel)).setText(newAddress.mPhone);
        ((TextView) areaView.findViewById(R.id.tv_address_confirm_area)).setText(
            newAddress.getRegion());
        ((TextView) areaView.findViewById(R.id.tv_address_confirm_detail)).setText(
            newAddress.mDetail);
        builder.setView(areaView);
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);
        builder.setPositiveButton(R.string.dialog_btn_sure, new SaveConfirmClickListener(this, newAddress));
        builder.show();
      }

      // Runs whether or not the checks passed.
      hideKeyboard();
    }

    if (item.getItemId() == android.R.id.home) {
      InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      if (inputmanger != null && inputmanger.isActive()) {
        // The back arrow hides the keyboard with the decor view's token and then falls through to
        // super, like item 1.
        inputmanger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
      }
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    hideKeyboard();
  }

  // Read by onCreateOptionsMenu to hide "完成" while an add, update or delete request is running.
  private boolean loading = false;
  public final void setLoading(boolean isLoading) {
    loading = isLoading;
    invalidateOptionsMenu();
  }

  final void hideKeyboard() {
    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    View curentFocus = getCurrentFocus();
    // getCurrentFocus can return null, so a new View is used to avoid calling getWindowToken on
    // null.
    if (curentFocus == null) {
      curentFocus = new View(this);
    }
    manager.hideSoftInputFromWindow(curentFocus.getWindowToken(), 0);
  }

  // Returns true after showing the unsaved-changes dialog and false when nothing differs from the
  // starting state.
  @Override
  public boolean onPreFinish() {
    String newName = peopleEdit.getText().toString();
    String newTel = phoneEdit.getText().toString();
    String newDetail = detailEdit.getText().toString();
    String newRegion = regionText.getText().toString();
    boolean isTheSame = false;

    if (originalAddress != null) {//编辑
      // Only name, phone and detail come from the inputs; the region fields come from the working
      // address, so comparing them relies on how Address.equals treats them.
      Address newAddress = (Address)address.clone();
      newAddress.mName = newName;
      newAddress.mPhone = newTel;
      newAddress.mDetail = newDetail;
      if (defaultLayout.getVisibility() == View.VISIBLE) {//只有在显示"设置为默认地址"的地址项上才处理该项某状态
        newAddress.mIsDefault = defaultCheck.isChecked() ? 1 : 0;
      }
      isTheSame = originalAddress.equals(newAddress);
    } else {//新增
      // Add mode counts as unchanged only when all four texts are empty and the box is unchecked;
      // typing one letter of a name is enough to show the dialog.
      isTheSame =
          TextUtils.isEmpty(newName) && TextUtils.isEmpty(newTel) && TextUtils.isEmpty(newDetail)
              && TextUtils.isEmpty(newRegion) && !defaultCheck.isChecked();
    }

    if (!isTheSame) {
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
      dialogBuilder.setTitle("保存更改");
      dialogBuilder.setMessage("信息还未保存，确认要返回吗？");
      dialogBuilder.setNegativeButton("确认返回", new DiscardChangesClickListener(this));
      dialogBuilder.setPositiveButton("继续填写", new KeepEditingClickListener(this));
      AlertDialog dlg = dialogBuilder.create();
      // Taps outside do not dismiss it, so the user answers with a button or the back key.
      dlg.setCanceledOnTouchOutside(false);
      dlg.show();
      return true;
    } else {
      return false;
    }
  }

  // Holds the activity weakly so the 100 ms delayed message does not keep it alive, and checks
  // isDestroyed and isFinishing because the screen may be closing by the time the message arrives.
  static final class ShowInputHandler extends Handler {
    private final WeakReference<AddressItemActivity> activityRef;

    public ShowInputHandler(AddressItemActivity fragment) {
      activityRef = new WeakReference <AddressItemActivity>(fragment);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void handleMessage(Message msg) {

      AddressItemActivity ac = activityRef.get();

      if (ac == null) {
        return;
      }

      if (msg.what == SHOW_INPUT_WHAT &&
          ac.peopleEdit != null && !ac.isDestroyed() && !ac.isFinishing()) {
        InputMethodManager imm = (InputMethodManager)ac.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard on the name field.
        imm.showSoftInput(ac.peopleEdit, InputMethodManager.SHOW_FORCED);
      }
    }
  }

  // The address passed in is the same object as activity.address, since onOptionsItemSelected sets
  // newAddress to that field.
  static final class SaveConfirmClickListener implements DialogInterface.OnClickListener {
    private AddressItemActivity activity;
    private Address address;

    SaveConfirmClickListener(AddressItemActivity activity, Address address) {
      this.activity = activity;
      this.address = address;
    }

    public void onClick(DialogInterface dialog, int which) {
      if (activity.originalAddress != null) {//编辑地址
        // When nothing changed in edit mode, the screen just finishes without calling setResult,
        // so the caller gets Activity's default RESULT_CANCELED.
        if (!activity.originalAddress.equals(address)) {
          if (activity.getIntent().hasExtra("tag_tid")) {//修改订单地址
            // This path never calls setLoading and reports to OrderAddressUpdateCallback, so "完成" stays
            // visible while it runs.
            OrderAddressUpdate request = new OrderAddressUpdate();
            Address addressTmp = activity.address;
            String tid = activity.getIntent().getStringExtra("tag_tid");
            // The order id sent as "oid" comes from the "tag_tid" extra; the receiver fields come
            // from the working address.
            request.mEntityParams.put("oid", tid);
            request.mEntityParams.put("address_id", addressTmp.mId);
            request.mEntityParams.put("receiver_name", addressTmp.mName);
            request.mEntityParams.put("receiver_phone", addressTmp.mPhone);
            request.mEntityParams.put("province", addressTmp.mProvinceId);
            request.mEntityParams.put("city", addressTmp.mCityId);
            request.mEntityParams.put("area", addressTmp.mAreaId);
            request.mEntityParams.put("address", addressTmp.mDetail);
            request.setRequestListener(new OrderAddressUpdateCallback(activity));
            activity.addRequestToQueue(request);
          } else {//普通地址
            // Only the latest update is kept in updRequest, so an unfinished earlier one is
            // finished before the reference is replaced.
            if (activity.updRequest != null && !activity.updRequest.isFinished) {
              activity.updRequest.finish();
            }
            activity.setLoading(true);
            activity.updRequest = new UpdAddressRequest();
            // Update parameters are filled by fillFromAddress, while the add path below lists its
            // own.
            activity.updRequest.fillFromAddress(activity.address);
            activity.updRequest.setRequestListener(activity.updListener);
            NetExecutor.execute(activity.updRequest);
          }
        } else {
          activity.finish();
        }
      } else {//新增地址
        if (activity.addRequest != null && !activity.addRequest.isFinished) {
          activity.addRequest.finish();
        }
        activity.setLoading(true);
        activity.addRequest = new AddAddressRequest();
        // Sends the region as three ids, the detail as "address", the zip ("" for a new address)
        // and is_default as 0 or 1.
        activity.addRequest.mEntityParams.put("aid", activity.address.mId);
        activity.addRequest.mEntityParams.put("name", activity.address.mName);
        activity.addRequest.mEntityParams.put("tel", activity.address.mPhone);
        activity.addRequest.mEntityParams.put("province", activity.address.mProvinceId);
        activity.addRequest.mEntityParams.put("city", activity.address.mCityId);
        activity.addRequest.mEntityParams.put("area", activity.address.mAreaId);
        activity.addRequest.mEntityParams.put("address", activity.address.mDetail);
        activity.addRequest.mEntityParams.put("zip", activity.address.mZip);
        activity.addRequest.mEntityParams.put("is_default", activity.address.mIsDefault);
        activity.addRequest.setRequestListener(activity.addListener);
        NetExecutor.execute(activity.addRequest);
      }
    }
  }

  // "确认返回" button of the unsaved-changes dialog; finishes without setting a result.
  static final class DiscardChangesClickListener implements DialogInterface.OnClickListener {
    private AddressItemActivity activity;

    DiscardChangesClickListener(AddressItemActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      activity.finish();
    }
  }

  // "继续填写" button; only closes the dialog and leaves the inputs as they are.
  static final class KeepEditingClickListener implements DialogInterface.OnClickListener {
    private AddressItemActivity activity;

    KeepEditingClickListener(AddressItemActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
  }

  // On success it returns activity.address, whose id, shipping and card fields are left as they
  // were before the request, since nothing is copied from the CommonData result.
  static final class OrderAddressUpdateCallback implements NetCallback <CommonData> {
    private AddressItemActivity activity;

    OrderAddressUpdateCallback(AddressItemActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onSuccess(CommonData result) {
      if (result.success) {
        Intent intent = new Intent();
        intent.putExtra("address", activity.address);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
      } else {
        ToastUtils.showToast(result.message);
      }
    }

    @Override
    public void onError(Exception e) {
      activity.handleException(e);
    }

    @Override
    public void onComplete() {

    }
  }

  // 获得焦点且有内容时显示清除按钮
  static final class NameFocusChangeListener implements View.OnFocusChangeListener {
    /**
     * Shows the clear button only while the field has focus and text, and always hides it on blur.
     */
    private AddressItemActivity activity;

    NameFocusChangeListener(AddressItemActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        if (!TextUtils.isEmpty(activity.peopleEdit.getText().toString())) {
          activity.peopleEdit.setClearButtonVisible(true);
        }
      } else {
        activity.peopleEdit.setClearButtonVisible(false);
      }
    }
  }

  // 获得焦点时清空原手机号，有内容时显示清除按钮
  static final class PhoneFocusChangeListener implements View.OnFocusChangeListener {
    private AddressItemActivity activity;

    PhoneFocusChangeListener(AddressItemActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        // On focus the phone is wiped only while it still equals the starting number, so the user
        // must re-enter it. A number the user typed stays, unless it matches the original again.
        if (TextUtils.equals(activity.phoneEdit.getText().toString(), activity.originalPhone)) {
          activity.phoneEdit.setText("");
        }
        // Checked after the wipe, so a field that was just emptied keeps its clear button hidden.
        if (!TextUtils.isEmpty(activity.phoneEdit.getText().toString())) {
          activity.phoneEdit.setClearButtonVisible(true);
        }
      } else {
        activity.phoneEdit.setClearButtonVisible(false);
      }
    }
  }

  /**
   * 增大默认地址勾选框的点击范围
   */
  static final class EnlargeDefaultCheckAreaTask implements Runnable {
    /**
     * Posted from onCreate so it runs after layout, when getHitRect gives the checkbox's real box
     * in its parent's coordinates.
     */
    private AddressItemActivity activity;

    EnlargeDefaultCheckAreaTask(AddressItemActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      Rect rect = new Rect();
      activity.defaultCheck.getHitRect(rect);
      // Grows the box by 10 pixels on each side; a 40 by 40 box becomes 60 by 60.
      rect.left -= 10;
      rect.right += 10;
      rect.top -= 10;
      rect.bottom += 10;
      // The delegate is set on the default-address row, so touches in the grown box reach the
      // checkbox.
      activity.findViewById(R.id.rl_default_address)
          .setTouchDelegate(new TouchDelegate(rect, activity.defaultCheck));
    }
  }

  // 移除地址
  static final class DeleteClickListener implements View.OnClickListener {
    final AddressItemActivity activity;

    DeleteClickListener(AddressItemActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // Nothing is sent until the user confirms in this dialog.
      new AlertDialog.Builder(activity).setTitle(R.string.member_address_delete)
          .setMessage(R.string.member_address_delete_confirm)
          .setNegativeButton("取消", null)
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Disabled so a second tap cannot start another delete; delListener.onComplete
              // enables it again.
              activity.deleteButton.setEnabled(false);
              if (activity.delRequest != null && !activity.delRequest.isFinished) {
                activity.delRequest.finish();
              }
              activity.setLoading(true);

              activity.delRequest = new DelAddressRequest();
              // The id comes from the working clone of the passed address; the button is only
              // visible when editing a saved address outside an order.
              activity.delRequest.setAddressId(activity.address.mId);
              activity.delRequest.setRequestListener(activity.delListener);
              NetExecutor.execute(activity.delRequest);
            }
          })
          .show();
    }
  }

  // Opens the region picker, reusing one AddressSelectDialog instance across clicks.
  static final class RegionClickListener implements View.OnClickListener {
    private AddressItemActivity activity;

    RegionClickListener(AddressItemActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.hideKeyboard();
      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      // Any dialog already shown under the tag is removed in the same transaction, and the back
      // stack entry lets the back key close the picker.
      Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("AddressSelectDialog");
      if (prev != null) {
        ft.remove(prev);
      }
      ft.addToBackStack(null);

      if (activity.regionDialog == null) {
        activity.regionDialog = AddressSelectDialog.newInstance();
      }

      // Pending transactions run first so isAdded is current, and a quick second tap does not show
      // the same dialog twice.
      activity.getSupportFragmentManager().executePendingTransactions();
      if (!activity.regionDialog.isAdded()) {
        activity.regionDialog.show(ft, "AddressSelectDialog");
      }
    }
  }
}
