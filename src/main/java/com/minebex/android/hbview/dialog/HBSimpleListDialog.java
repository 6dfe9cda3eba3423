/*
 * Shows a Dialog with an optional title, a RecyclerView list of text items and up to two buttons,
 * all configured by SimpleListBuilder. The constructor inflates the layout and setupViews fills it
 * from the builder. The list is set up only when items is non-empty, in single-choice mode when a
 * SingleChoiceListener was given and in regular mode otherwise. The dialog registers itself as the
 * adapter's ItemCallback and as the buttons' click listener, so taps arrive in onItemClick and
 * onClick. Those call the builder's listeners and dismiss when autoDismiss is set, and onItemClick
 * also updates the builder's selectedIndex.
 */
package com.minebex.android.hbview.dialog;

import android.app.Dialog;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbview.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class HBSimpleListDialog extends Dialog implements View.OnClickListener, HBSimpleListAdapter.ItemCallback {
    protected final SimpleListBuilder builder;
    protected View contentView;
    protected TextView titleView;
    protected RecyclerView contentList;
    protected RelativeLayout buttonContainer;
    protected TextView positiveButton;
    protected TextView negativeButton;
    /**
     * Stays null when the list is not set up; onItemClick then takes the regular path.
     */
    protected ListType listType;

    public HBSimpleListDialog(SimpleListBuilder builder) {
        super(builder.context, R.style.SimpleListDialog_Theme);
        this.builder = builder;
        this.contentView = LayoutInflater.from(builder.context).inflate(R.layout.hb_simple_list_dialog, null);
        this.setupViews();
    }

    private void setupViews() {
        this.titleView = (TextView) this.contentView.findViewById(R.id.tv_title);
        this.contentList = (RecyclerView) this.contentView.findViewById(R.id.recyclerview_content);
        this.buttonContainer = (RelativeLayout) this.contentView.findViewById(R.id.rl_btn_container);
        this.positiveButton = (TextView) this.contentView.findViewById(R.id.tv_positive);
        this.negativeButton = (TextView) this.contentView.findViewById(R.id.tv_negative);
        // A null title hides the view, while an empty but non-null title still leaves it visible.
        if(this.titleView != null) {
            if(this.builder.title != null) {
                this.titleView.setText(this.builder.title);
                this.titleView.setVisibility(View.VISIBLE);
                if(this.builder.titleColorSet) {
                    this.titleView.setTextColor(this.builder.titleColor);
                }
            } else {
                this.titleView.setVisibility(View.GONE);
            }
        }

        // items stays null until setItems receives at least one element, so an empty list leaves
        // the RecyclerView without an adapter.
        if(this.contentList != null && this.builder.items != null && !this.builder.items.isEmpty()) {
            if(this.builder.singleChoiceListener != null) {
                this.listType = ListType.SINGLE;
            } else {
                this.listType = ListType.REGULAR;
            }

            this.contentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The adapter is created here and stored in the builder, where onItemClick reaches it
            // to refresh rows.
            this.builder.adapter = new HBSimpleListAdapter(this, ListType.getLayoutForType(this.listType));
            this.contentList.setLayoutManager(new LinearLayoutManager(this.builder.context));
            this.contentList.setAdapter(this.builder.adapter);
            ((HBSimpleListAdapter) this.builder.adapter).setCallback(this);
        }

        // Null and empty texts both count as absent, and with both absent the whole button
        // container is hidden.
        if((this.builder.positiveText == null || TextUtils.isEmpty(this.builder.positiveText)) && (this.builder.negativeText == null || TextUtils.isEmpty(this.builder.negativeText))) {
            this.buttonContainer.setVisibility(View.GONE);
        } else {
            if (this.builder.positiveText != null && !TextUtils.isEmpty(this.builder.positiveText)) {
                this.positiveButton.setText(this.builder.positiveText);
                if (this.builder.positiveColorSet) {
                    this.positiveButton.setTextColor(this.builder.positiveColor);
                }

                this.positiveButton.setOnClickListener(this);
            } else {
                this.positiveButton.setVisibility(View.GONE);
            }

            if (this.builder.negativeText != null && !TextUtils.isEmpty(this.builder.negativeText)) {
                this.negativeButton.setText(this.builder.negativeText);
                if (this.builder.negativeColorSet) {
                    this.negativeButton.setTextColor(this.builder.negativeColor);
                }

                this.negativeButton.setOnClickListener(this);
                // This depends on the positive branch running first: with no positive button, the
                // negative one is aligned to the container's right edge.
                if (this.positiveButton.getVisibility() == View.GONE) {
                    ((RelativeLayout.LayoutParams) this.negativeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                }
            } else {
                this.negativeButton.setVisibility(View.GONE);
            }

            this.buttonContainer.setVisibility(View.VISIBLE);
        }

        // The builder's flag defaults to true, so outside taps cancel the dialog unless that field
        // is changed.
        this.setCanceledOnTouchOutside(this.builder.cancelOnTouchOutside);
        this.setContentView(this.contentView);
        if(this.getWindow() != null) {
            // The window takes 80% of the screen width and wraps its height; for example, 1080 px
            // becomes 864 px.
            int screenWidth = (int) (this.builder.context.getResources().getDisplayMetrics().widthPixels * 0.8);
            this.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public boolean onItemClick(HBSimpleListDialog dialog, View itemView, int position, CharSequence text, boolean longClick) {
        // Any listType other than SINGLE, null included, goes to the regular branch below.
        if(this.listType != null && this.listType != ListType.REGULAR) {
            if(this.listType == ListType.SINGLE) {
                RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.md_control);
                int oldSelectedIndex = this.builder.selectedIndex;
                // Tapping the row that is already selected skips the refresh but still calls the
                // listener and may dismiss. Otherwise both the old and the new row are refreshed
                // so each can be redrawn with its new state.
                if(oldSelectedIndex != position) {
                    this.builder.selectedIndex = position;
                    radioButton.setChecked(true);
                    this.builder.adapter.notifyItemChanged(oldSelectedIndex);
                    this.builder.adapter.notifyItemChanged(position);
                }

                if(this.builder.singleChoiceListener != null) {
                    this.builder.singleChoiceListener.onSingleChoice(dialog, itemView, position, text);
                }

                if(this.builder.autoDismiss) {
                    this.dismiss();
                }
            }
        } else {
            if(this.builder.itemClickListener != null) {
                this.builder.itemClickListener.onItemClick(dialog, itemView, position, text);
            }

            if(this.builder.autoDismiss) {
                this.dismiss();
            }
        }

        // Returns true in every case; longClick is not read, so long presses are handled like
        // taps.
        return true;
    }

    public void onClick(View view) {
        // Buttons are told apart by view id, and the listener always runs before any dismiss.
        if(view.getId() == R.id.tv_positive) {
            if(this.builder.positiveListener != null) {
                this.builder.positiveListener.onClick(this);
            }

            if(this.builder.autoDismiss) {
                this.dismiss();
            }
        } else if(view.getId() == R.id.tv_negative) {
            if(this.builder.negativeListener != null) {
                this.builder.negativeListener.onClick(this);
            }

            if(this.builder.autoDismiss) {
                this.dismiss();
            }
        }

    }

    public interface DialogClickListener {
        void onClick(HBSimpleListDialog dialog);
    }

    public interface SingleChoiceListener {
        void onSingleChoice(HBSimpleListDialog dialog, View view, int position, CharSequence text);
    }

    public interface ItemClickListener {
        void onItemClick(HBSimpleListDialog dialog, View view, int position, CharSequence text);
    }

    protected static enum ListType {
        REGULAR,
        SINGLE;

        /**
         * Maps the list mode to the item layout id that setupViews passes to HBSimpleListAdapter.
         */
        public static int getLayoutForType(ListType type) {
            switch (type) {
                case REGULAR:
                    return R.layout.hb_simple_list_item;
                case SINGLE:
                    return R.layout.hb_simple_list_item_single;
                default:
                    throw new IllegalArgumentException("Not a valid list type");
            }
        }
    }

    public static class SimpleListBuilder {
        protected final Context context;
        protected CharSequence title;
        protected ArrayList<CharSequence> items;
        protected ItemClickListener itemClickListener;
        protected HBSimpleListDialog.SingleChoiceListener singleChoiceListener;
        protected RecyclerView.Adapter<?> adapter;
        protected CharSequence positiveText;
        protected HBSimpleListDialog.DialogClickListener positiveListener;
        protected CharSequence negativeText;
        protected HBSimpleListDialog.DialogClickListener negativeListener;
        /**
         * Each colour has its own Set flag because setupViews applies a colour only when that flag
         * is true; the -1 default is never applied by itself.
         */
        protected int titleColor = -1;
        protected boolean titleColorSet = false;
        protected int positiveColor = -1;
        protected boolean positiveColorSet = false;
        protected int negativeColor = -1;
        protected boolean negativeColorSet = false;
        protected boolean autoDismiss = true;
        protected boolean cancelOnTouchOutside = true;
        /**
         * Position of the checked row in single-choice mode. It stays -1 until setSingleChoice
         * supplies one, and onItemClick overwrites it on each new selection.
         */
        protected int selectedIndex = -1;

        public SimpleListBuilder(Context context) {
            this.context = context;
        }

        public SimpleListBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public SimpleListBuilder setItems(Collection collection) {
            // An empty collection changes nothing, so items keeps its earlier value. Each element
            // becomes its toString(), so elements must be non-null.
            if(collection.size() > 0) {
                String[] array = new String[collection.size()];
                int index = 0;

                for(Iterator iterator = collection.iterator(); iterator.hasNext(); ++index) {
                    Object object = iterator.next();
                    array[index] = object.toString();
                }

                this.setItems(array);
            }

            return this;
        }

        public SimpleListBuilder setItems(CharSequence... items) {
            // Replaces any earlier items instead of appending to them.
            this.items = new ArrayList();
            Collections.addAll(this.items, items);
            return this;
        }

        public SimpleListBuilder setItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public SimpleListBuilder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public SimpleListBuilder setSingleChoice(int selectedIndex, HBSimpleListDialog.SingleChoiceListener listener) {
            this.selectedIndex = selectedIndex;
            // setupViews picks single-choice mode from singleChoiceListener being non-null, and in
            // that mode itemClickListener is never called, even if set again later. Passing a null
            // listener here leaves the list in regular mode with no item listener.
            this.itemClickListener = null;
            this.singleChoiceListener = listener;
            return this;
        }

        public HBSimpleListDialog create() {
            // Each create() builds a new dialog whose constructor replaces builder.adapter with a
            // fresh adapter.
            return new HBSimpleListDialog(this);
        }

        public HBSimpleListDialog show() {
            HBSimpleListDialog dialog = this.create();
            dialog.show();
            return dialog;
        }
    }
}
