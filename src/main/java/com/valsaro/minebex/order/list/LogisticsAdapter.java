/*
 * Lists shipment states as a timeline, followed by rows from a recommendation source, in one
 * ListView adapter. setShipments loads the states and decides whether the list starts collapsed.
 * When the first state has status 3, getCount and getItemViewType show only that state, a "show
 * more" teaser and then the recommendations; tapping the teaser clears mAbandonShows and redraws
 * the full timeline. Timeline rows go through bindRow and bindStatusStyle, which hide every row
 * part before showing the ones that fit the position and status. Links in a state's description
 * open a PhoneDialog whose callback starts the dialer.
 */
package com.valsaro.minebex.order.list;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.model.PageToStringHelpClass;
import com.valsaro.minebex.model.ShipmentState;
import com.valsaro.minebex.recommend.list.RecommendDataSource;
import com.valsaro.minebex.utils.ColorUtils;
import com.valsaro.minebex.utils.LinkifyUtils;
import com.valsaro.minebex.views.PhoneDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticsAdapter extends DataAdapter<ShipmentState> {

    /**
     * 推荐信息的Adapter.
     */
    public RecommendDataSource mRecommendAdapter;

    /**
     * The teaser row most recently built by getView; its own click handler hides it.
     */
    public RelativeLayout mShowMoreLayout;

    /**
     * True while the timeline is collapsed to its first state. setShipments sets it and a teaser
     * click clears it.
     */
    private boolean mAbandonShows;

    private PhoneDialog mDialog;

    public LogisticsAdapter(Activity activity, List<ShipmentState> data) {
        super(activity, data);

        // One dialog is built here and shared by the link clicks of every row.
        mDialog = new PhoneDialog(activity);
        mDialog.setListener(new PhoneDialog.Callback() {
            @Override
            public void onDial(String label, int requestCode, String phone) {
                // Dashes are removed from the chosen number before it goes into the DIAL intent.
                String tel = phone.replaceAll("-", "").replaceAll("", "");
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("" + tel));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * data must be non-null. Its elements are copied into mData, so later edits to the caller's
     * list are not seen. An empty list never collapses.
     */
    public void setShipments(List<ShipmentState> data) {
        if (mData == null) {
            mData = new ArrayList<ShipmentState>();
        }
        mData.clear();
        mData.addAll(data);

        if (mData.isEmpty()) {
            mAbandonShows = false;
        } else {
            // Status 3 is the value bindStatusStyle draws with arrivedCurrentLayout, and only the
            // first state is checked.
            mAbandonShows = (mData.get(0).mStatus == 3);
        }
        notifyDataSetChanged();
    }

    /**
     * Row types. getViewTypeCount returns 3 to cover these three values, 0 to 2.
     */
    static final int TYPE_NORMAL_ITEM = 0;
    static final int TYPE_HEADER = 1;
    static final int TYPE_TEASER = 2;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NORMAL_ITEM: {
                ViewHolder viewHolder;

                if (convertView == null) {
                    // The row is inflated without a parent and tagged with a ViewHolder, so
                    // recycled rows skip the findViewById lookups. bindRow casts the root to
                    // LinearLayout, so item_logistics must have one at its root.
                    view = LayoutInflater.from(context).inflate(R.layout.item_logistics, null);
                    viewHolder = new ViewHolder();
                    viewHolder.arrivedCurrentLayout = (RelativeLayout) view
                            .findViewById(R.id.rl_logistics_current_arrived);
                    viewHolder.currentNormalLayout = (RelativeLayout) view
                            .findViewById(R.id.rl_logistics_current_normal);
                    viewHolder.specialLayout = (RelativeLayout) view
                            .findViewById(R.id.rl_logistics_special);
                    viewHolder.normalLayout = (RelativeLayout) view
                            .findViewById(R.id.rl_logistics_normal);
                    viewHolder.startLayout = (RelativeLayout) view
                            .findViewById(R.id.rl_logistics_start);
                    viewHolder.statusLabel = (TextView) view
                            .findViewById(R.id.tv_status_label);
                    viewHolder.addressText = (TextView) view
                            .findViewById(R.id.tv_item_logistics_address);
                    viewHolder.hLine = (View) view.findViewById(R.id.h_line);
                    viewHolder.specialTopLine = (View) view
                            .findViewById(R.id.rl_logistics_special_top_line);
                    viewHolder.dayText = (TextView) view.findViewById(R.id.tv_day);
                    viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);

                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                bindRow((LinearLayout) view, viewHolder, position);
                break;
            }

            case TYPE_HEADER: {
                // Maps the list position to a recommendation index. When collapsed, position 2
                // gives recommendation 0. When expanded with 6 timeline rows, position 6 gives 0.
                int itemIndex;
                if (mAbandonShows) {
                    itemIndex = position - 2;
                } else {
                    itemIndex = position - super.getCount();
                }
                view = this.mRecommendAdapter.getView(itemIndex, view, parent);
                break;
            }

            case TYPE_TEASER: {
                // Built afresh on every call instead of being reused from convertView. It is kept
                // in mShowMoreLayout so the click handler below can hide it.
                mShowMoreLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                        R.layout.item_logistics_show, null);
                mShowMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the flag before notifyDataSetChanged makes getCount and
                        // getItemViewType switch to the full timeline on the redraw.
                        mAbandonShows = false;
                        mShowMoreLayout.setVisibility(View.GONE);
                        notifyDataSetChanged();
                        HashMap<String, Object> custom = new HashMap<>();
                        AnalyseManager.getInstance().onClick("展开物流信息", custom);
                    }
                });
                view = mShowMoreLayout;
                break;
            }

            default:
                break;
        }
        return view;
    }

    private class ViewHolder {
        private RelativeLayout arrivedCurrentLayout;// 当前物流状态为已签收
        private RelativeLayout currentNormalLayout;// 当前物流状态为正常
        private RelativeLayout specialLayout;// 特殊物流状态
        private RelativeLayout normalLayout;// 正常物流状态
        private RelativeLayout startLayout;// 开始物流状态

        private TextView statusLabel;// 物流状态描述
        private TextView addressText;// 地址
        private TextView dayText;// 日期
        private TextView timeText;// 时间

        private View hLine;// 横线
        private View specialTopLine;// 上方竖线
    }

    /**
     * Every status layout starts hidden because a recycled row may still show the one from its
     * previous state; bindStatusStyle then shows the right one.
     */
    private void bindRow(LinearLayout view, ViewHolder viewHolder, int position) {
        viewHolder.arrivedCurrentLayout.setVisibility(View.GONE);
        viewHolder.currentNormalLayout.setVisibility(View.GONE);
        viewHolder.specialLayout.setVisibility(View.GONE);
        viewHolder.normalLayout.setVisibility(View.GONE);
        viewHolder.startLayout.setVisibility(View.GONE);
        viewHolder.hLine.setVisibility(View.GONE);

        ShipmentState shipment = mData.get(position);

        bindStatusStyle(shipment, viewHolder, position);

        // Text colors follow the row's place in the timeline: first, last, or in between. A
        // one-state list takes the first branch.
        if (position == 0) {
            viewHolder.statusLabel.setTextColor(ColorUtils.getColor(""));
            viewHolder.addressText.setTextColor(ColorUtils.getColor(""));
        } else if (position == mData.size() - 1) {
            viewHolder.statusLabel.setTextColor(ColorUtils.getColor(""));
            viewHolder.addressText.setTextColor(ColorUtils.getColor(""));
        } else {
            viewHolder.statusLabel.setTextColor(ColorUtils.getColor(""));
            viewHolder.addressText.setTextColor(ColorUtils.getColor(""));
        }

        // A link click in the description opens the shared dialog, and dialing goes through the
        // callback set in the constructor.
        LinkifyUtils.linkify(viewHolder.addressText, shipment.mDesc, new LinkifyUtils.OnLinkClickListener() {
            @Override
            public void onLinkClick(String href) {
                mDialog.show(new String[]{});
            }
        });
        viewHolder.dayText.setText(shipment.getDisplayDate());
        viewHolder.timeText.setText(shipment.getDisplayDTime());
    }

    /**
     * The last state is drawn as the timeline's start, whatever its status, so in a one-state list
     * position 0 gets the start layout. When collapsed, mData still holds every state, so position
     * 0 counts as last only if there is just one state.
     */
    private void bindStatusStyle(ShipmentState shipment, ViewHolder viewHolder, int position) {
        // Reset first, because a recycled row may keep the smaller size set below.
        viewHolder.dayText.setTextSize(13);
        if (position == mData.size() - 1) {
            viewHolder.startLayout.setVisibility(View.VISIBLE);
            viewHolder.statusLabel.setVisibility(View.GONE);
            viewHolder.specialTopLine.setVisibility(View.GONE);
            viewHolder.dayText.setTextSize(10);
        } else {
            // Statuses 1 and 5 show the special layout and 3 shows the arrived layout. Any other
            // status uses the plain layout, or its current-state variant at position 0.
            switch (shipment.mStatus) {
                case 1: {
                    viewHolder.statusLabel.setVisibility(View.VISIBLE);
                    viewHolder.statusLabel.setText("");
                    viewHolder.specialLayout.setVisibility(View.VISIBLE);
                    break;
                }

                case 5: {
                    viewHolder.statusLabel.setVisibility(View.VISIBLE);
                    viewHolder.statusLabel.setText("");
                    viewHolder.specialLayout.setVisibility(View.VISIBLE);
                    break;
                }

                case 3: {
                    viewHolder.statusLabel.setVisibility(View.VISIBLE);
                    viewHolder.statusLabel.setText("");
                    viewHolder.arrivedCurrentLayout.setVisibility(View.VISIBLE);
                    break;
                }

                default: {
                    viewHolder.statusLabel.setVisibility(View.GONE);
                    if (position != 0) {
                        viewHolder.normalLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.currentNormalLayout.setVisibility(View.VISIBLE);
                    }
                    viewHolder.dayText.setTextSize(10);
                    break;
                }
            }

            // The line above a row's marker is hidden only on the first row, since nothing sits
            // above it.
            if (position != 0) {
                viewHolder.specialTopLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.specialTopLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns one PageToStringHelpClass per tracking key among the IdAnalyse items in first..last.
     * Returns null for an out-of-range end, when nothing matches, or on any exception.
     */
    @Override
    public Object analysePages(int first, int last, Map<Object, Object> pagedKV) {
        if (getCount() > 0) {
            int count = this.getCount();
            if (first < 0 || first >= count || last < 0 || last >= count) {
                return null;
            }
            try {
                Object hItem;
                @SuppressWarnings("unchecked")
                HashMap<Object, IdAnalyse.PagedToStringList> list =
                        new HashMap<Object, IdAnalyse.PagedToStringList>();
                for (int i = first; i <= last; i++) {
                    Object item = null;
                    // Positions below super.getCount() read the shipment item. Later ones read the
                    // recommendation source at i - super.getCount(), so position super.getCount()
                    // maps to recommendation 0.
                    if (i < super.getCount()) {
                        item = getItem(i);
                    } else {
                        hItem = mRecommendAdapter.getItem(i - super.getCount());
                        if (hItem instanceof IdAnalyse) {
                            item = hItem;
                        }
                    }
                    // fillPagedMap adds this item's ids into list, grouped under a tracking key;
                    // pagedKV is passed through to it.
                    if (item != null && item instanceof IdAnalyse) {
                        IdAnalyse cell = (IdAnalyse) item;
                        cell.fillPagedMap(pagedKV, list);
                    }
                }
                if (!list.isEmpty()) {
                    ArrayList<PageToStringHelpClass> ptsArray = new ArrayList<PageToStringHelpClass>();
                    // An empty-string key becomes a null track_data. HashMap iteration leaves the
                    // entries' order unrelated to row order.
                    for (Map.Entry<Object, IdAnalyse.PagedToStringList> pts : list.entrySet()) {
                        PageToStringHelpClass one = new PageToStringHelpClass();
                        one.ids = pts.getValue().toString();
                        one.track_data =
                                (pts.getKey() instanceof String && TextUtils.isEmpty((String) pts
                                        .getKey())) ? null : pts.getKey();
                        ptsArray.add(one);
                    }
                    return ptsArray;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void setRecommendAdapter(RecommendDataSource adapter) {
        this.mRecommendAdapter = adapter;
    }

    /**
     * mRecommendAdapter must be set through setRecommendAdapter before the list first asks for a
     * count, because both branches read it. When collapsed, 3 recommendations give 5 rows.
     */
    @Override
    public int getCount() {
        if (mAbandonShows) {
            return 2 + mRecommendAdapter.getCount();
        } else {
            return super.getCount() + mRecommendAdapter.getCount();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Collapsed: first state, then the teaser, then recommendations. Expanded: all timeline
        // rows, then recommendations.
        if (mAbandonShows) {
            if (position == 0) {
                return TYPE_NORMAL_ITEM;
            } else if (position == 1) {
                return TYPE_TEASER;
            } else {
                return TYPE_HEADER;
            }
        } else {
            if (position < super.getCount()) {
                return TYPE_NORMAL_ITEM;
            } else {
                return TYPE_HEADER;
            }
        }
    }
}
