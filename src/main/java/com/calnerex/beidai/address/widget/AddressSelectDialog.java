/*
 * Full-screen dialog that hosts a stack of AddressNodeFragment pages for picking a region level by
 * level. The first page is pushed once the activity exists, and later pages through
 * showNodeFragment, each as a new back-stack entry with slide animations. Back presses and goBack
 * pop one page at a time and dismiss the dialog only when the last page would go. The navigator is
 * created in onCreateView, so showNodeFragment must not run before that.
 */
package com.calnerex.beidai.address.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calnerex.beidai.R;
import com.calnerex.beidai.address.fragment.AddressNodeFragment;
import com.calnerex.beidai.address.model.RegionNodeList;
import com.valsaro.minebex.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectDialog extends DialogFragment {

    private FragmentNavigator navigator;

    public static AddressSelectDialog newInstance() {
        AddressSelectDialog dialog = new AddressSelectDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_dim);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params of the XML root are not applied against a
        // container.
        View view = inflater.inflate(R.layout.beidai_dialog_address_select_layout, null);
        navigator = new FragmentNavigator(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on a fresh start: after a restore the child fragment manager brings back its own
        // pages, and pushing again would stack a duplicate first page.
        if (savedInstanceState == null) {
            showNodeFragment(1, 1001, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Not cancelable, so back and outside taps do not close the dialog on their own; the
            // key listener below routes back to goBack instead.
            getDialog().setCancelable(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is handled, so the matching ACTION_UP of the same press
                    // falls through and one press pops one page.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Copies the current window attributes first so only width and height change,
            // stretching the dialog over the whole screen.
            if (getDialog().getWindow() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(getDialog().getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                getDialog().getWindow().setAttributes(params);
            }
        }
    }

    /**
     * Pushes a new AddressNodeFragment with the parent id, select mode and optional preloaded
     * nodes in its arguments.
     */
    public final void showNodeFragment(int parentNodeId, int selectMode, List<RegionNodeList.RegionNode> nodes) {
        Bundle bundle = new Bundle();
        bundle.putInt("parent_id", parentNodeId);
        bundle.putInt("select_mode", selectMode);
        // The list is cast to ArrayList, so callers must pass an ArrayList or null; any other List
        // type throws ClassCastException here.
        bundle.putParcelableArrayList("region_nodes", (ArrayList<? extends Parcelable>) nodes);
        navigator.showFragment(true,
                AddressNodeFragment.class.getName(),
                bundle,
                R.anim.right_in,
                R.anim.left_out,
                R.anim.left_in,
                R.anim.right_out);
    }

    /**
     * Pops one page while more than one is stacked; with one or none left it closes the dialog, so
     * the first page is never popped into an empty dialog.
     */
    public final void goBack() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            dismiss();
        }
    }
}
