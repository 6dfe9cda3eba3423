/*
 * Full-screen dialog for choosing a region level by level. Each level is an AddressNodeFragment
 * pushed through a FragmentSwitcher. The switcher is created in onCreateView, so it must exist
 * before pushNodeFragment runs; the first level is pushed in onActivityCreated. Back removes one
 * level at a time by counting the child fragment back stack and closes the dialog at the first
 * level. finishSelection closes it once the last level is chosen.
 */
package com.valsaro.minebex.member.address.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.address.fragment.AddressNodeFragment;
import com.valsaro.minebex.member.address.model.RegionNodeList;
import com.valsaro.minebex.utils.FragmentSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区地址选择
 */
public class AddressSelectDialog extends DialogFragment {
    /**
     * Set in onCreateView and null before that, so pushNodeFragment can only run once the view
     * exists.
     */
    private FragmentSwitcher mFragmentSwitcher;

    /**
     * Uses the dialog_dim style with no title bar; onResume then stretches the window to full
     * screen.
     */
    public static AddressSelectDialog newInstance() {
        AddressSelectDialog dialog = new AddressSelectDialog();
        dialog.setStyle(STYLE_NO_TITLE, R.style.dialog_dim);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied; the
        // window size is set in onResume.
        View view = layoutInflater.inflate(R.layout.member_address_select_dialog_layout, null);
        mFragmentSwitcher = new FragmentSwitcher(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the first level with parent id 1 and select mode 1001, unless the levels come back
        // with the saved state. This runs after onCreateView, so the switcher already exists.
        if (savedInstanceState == null) {
            pushNodeFragment(1, 1001, null);//根节点
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the key listener and window size are applied again each
        // time the dialog comes back. Because the dialog is not cancelable, a Back press does not
        // close it directly and only reaches the listener below, which steps back one level.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Only ACTION_DOWN is handled, so one press steps back exactly one level; the
                    // matching ACTION_UP falls through and returns false.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        goBack();
                        return true;
                    }
                    return false;
                }
            });

            if (getDialog().getWindow() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                // Copies the current window attributes first, so only the width and height change.
                params.copyFrom(getDialog().getWindow().getAttributes());

                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;

                getDialog().getWindow().setAttributes(params);
            }
        }
    }


    /**
     * regionNodes may be null, as it is for the first level. The cast accepts only an ArrayList or
     * null; any other List type throws ClassCastException here.
     */
    public void pushNodeFragment(int parentId, int selectMode, List<RegionNodeList.RegionNode> regionNodes) {
        Bundle args = new Bundle();
        args.putInt("parent_id", parentId);
        args.putInt("select_mode", selectMode);
        args.putParcelableArrayList("region_nodes", (ArrayList) regionNodes);
        mFragmentSwitcher.push(true, AddressNodeFragment.class.getName(), args, R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
    }


    public void goBack() {
        FragmentManager manager = getChildFragmentManager();
        // Example: with three levels open the count is 3, so Back pops to the second level. With
        // one level open the count is 1, so Back dismisses the dialog.
        if (manager.getBackStackEntryCount() > 1) {
            // 如果栈中fragment大于1，则pop
            manager.popBackStack();
        } else {
            dismiss();
            // 如果栈中fragment不大于1，则退出这个界面
        }
    }

    /**
     * The last level is chosen: the dialog closes.
     */
    public void finishSelection() {
        dismiss();
    }
}
