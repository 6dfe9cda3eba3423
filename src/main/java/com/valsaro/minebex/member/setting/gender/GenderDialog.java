/*
 * Shows a single-choice list dialog for picking a gender and reports the chosen label to a
 * listener. The list has two items normally and four in baby mode. The constructor fixes the
 * options and the pre-checked index, and setListener is optional. show() attaches the title and
 * adapter only at display time, then builds the dialog. The inner adapter reads the outer options
 * and checkedIndex directly.
 */
package com.valsaro.minebex.member.setting.gender;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valsaro.minebex.member.R;

public class GenderDialog extends AlertDialog.Builder {
    private String title = "设定性别";
    private boolean isBabyMode;
    private GenderSelectListener listener;
    private String[] options;
    private int checkedIndex;

    /**
     * index marks which radio is shown checked; a value outside 0 to options.length-1 leaves every
     * radio unchecked.
     */
    public GenderDialog(Context context, int index, boolean isBabyMode) {
        super(context);
        checkedIndex = index;
        this.isBabyMode = isBabyMode;
        if (isBabyMode) {
            options = new String[]{"公主", "王子", "孕育中", "备孕中"};
        } else {
            options = new String[]{"男", "女"};
        }
    }

    public GenderDialog setListener(GenderSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AlertDialog show() {
        setTitle(title);
        // The listener receives the option text, not its position, and the dialog closes on every
        // tap even when no listener is set.
        setAdapter(new GenderAdapter(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onSelected(options[which]);
                }
                dialog.dismiss();
            }
        });
        return super.show();
    }

    private class GenderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_dialog_gender, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.textView);
            RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio);
            tv.setText(options[position]);
            // Both branches are needed because a recycled row keeps the checked state of the row
            // it showed before.
            if (checkedIndex == position) {
                radio.setChecked(true);
            } else {
                radio.setChecked(false);
            }
            return convertView;
        }
    }

    /**
     * This is an abstract class rather than an interface, so callers subclass it instead of
     * passing a lambda.
     */
    public abstract static class GenderSelectListener {
        public abstract void onSelected(String gender);
    }
}
