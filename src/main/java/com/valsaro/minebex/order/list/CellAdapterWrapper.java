/*
 * Presents an optional block of header rows followed by the rows of a wrapped cell adapter as one
 * data list for BaseRecommendAdapter, and collects analytics ids from a visible range. Each data
 * call first takes the header count. Positions below it go to headerAdapter unchanged, and the
 * rest go to adapter shifted down by that count. Header rows get one extra view type numbered
 * after the wrapped adapter's types, so the two never collide.
 */
package com.valsaro.minebex.order.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.cart.hotplugui.cell.CartPackSellCell;
import com.valsaro.minebex.model.PageToStringHelpClass;
import com.valsaro.minebex.recommend.adapter.base.BaseRecommendAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CellAdapterWrapper extends BaseRecommendAdapter {

    /**
     * The wrapped cell adapter. Its item 0 appears right after the last header row, and when it is
     * null it adds no rows.
     */
    public BaseAdapter adapter;
    /** Rows shown before the cells (the pay page's address bar); none when null. */
    public BaseAdapter headerAdapter;

    public CellAdapterWrapper(Activity activity) {
        super(activity);
    }

    public void setAdapter(BaseAdapter adapter){
        this.adapter = adapter;
    }

    private int getHeaderCount() {
        return headerAdapter != null ? headerAdapter.getCount() : 0;
    }

    private int getCellTypeCount() {
        return adapter != null ? adapter.getViewTypeCount() : 0;
    }

    @Override
    public int getDataCount() {
        return getHeaderCount() + (adapter != null ? adapter.getCount() : 0);
    }

    @Override
    public Object getDataItem(int position) {
        int headers = getHeaderCount();
        // Example: with 1 header row, position 0 is the header's item 0 and position 3 is the
        // wrapped adapter's item 2.
        if (position < headers) {
            return headerAdapter.getItem(position);
        }
        return adapter != null ? adapter.getItem(position - headers) : null;
    }

    @Override
    public long getDataItemId(int position) {
        int headers = getHeaderCount();
        if (position < headers) {
            return headerAdapter.getItemId(position);
        }
        return adapter != null ? adapter.getItemId(position - headers) : 0;
    }

    @Override
    public int getDataViewTypeCount() {
        // Header rows add a single type. A wrapped adapter using types 0 to 2 gives 4 types in
        // all, with the headers taking type 3.
        return getCellTypeCount() + (headerAdapter != null ? 1 : 0);
    }

    @Override
    public int getDataItemViewType(int position) {
        int headers = getHeaderCount();
        if (position < headers) {
            // Every header row shares this type, so a recycled view handed to
            // headerAdapter.getView always comes from some header row.
            return getCellTypeCount();
        }
        return adapter != null ? adapter.getItemViewType(position - headers) : 0;
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        int headers = getHeaderCount();
        if (position < headers) {
            return headerAdapter.getView(position, convertView, parent);
        }
        return adapter != null ? adapter.getView(position - headers, convertView, parent) : null;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns one PageToStringHelpClass per tracking key found among the IdAnalyse items in
     * first..last, or null. It proceeds only when getCount() exceeds getDataCount() and last
     * reaches position getDataCount(). For example, with getDataCount() 5 and getCount() 8, the
     * range 1..4 yields null, while 3..6 is scanned in full, header and cell rows included.
     */
    @Override
    public Object analysePages(int first, int last, Map pagedKV) {

        // 可见范围到达被包装数据之后的条目时才统计
        if (getCount() - getDataCount() <= 0 || last < getDataCount()) {
            return null;
        }

        int count = getCount();
        if (first < 0 || first >= count || last < 0 || last >= count) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            HashMap<Object, IdAnalyse.PagedToStringList> list =
                    new HashMap<Object, IdAnalyse.PagedToStringList>();
            for (int i = first; i <= last; i++) {
                Object item = null;
                Object hItem = getItem(i);
                if (hItem instanceof IdAnalyse) {
                    item = hItem;
                }
                if (item != null && item instanceof IdAnalyse) {
                    IdAnalyse cell = (IdAnalyse) item;
                    cell.fillPagedMap(pagedKV, list);
                }
            }
            if (!list.isEmpty()) {
                ArrayList<PageToStringHelpClass> ptsArray = new ArrayList<PageToStringHelpClass>();
                // Each key becomes one entry, and an empty-string key is stored as a null
                // track_data. HashMap iteration leaves the entries' order unrelated to row order.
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

        return null;
    }

    /**
     * Joins the activity ids of CartPackSellCell rows in first..last with commas, skipping null
     * ids and dropping the trailing comma, so ids "7" and "9" give "7,9". Returns null on a bad
     * range, when there are no ids, or on any exception.
     */
    public String analyseActivityIds(int first, int last) {
        if (getCount() <= 0) {
            return null;
        }
        int count = this.getCount();
        if (first < 0 || first >= count || last < 0 || last >= count) {
            return null;
        }
        StringBuilder bd = new StringBuilder();
        try {
            for (int i = first; i <= last; i++) {
                Object item = getItem(i);
                if (item instanceof CartPackSellCell) {
                    String activityId = ((CartPackSellCell) item).analyseActivityId();
                    if (activityId != null) {
                        bd.append(activityId).append(",");
                    }
                }
            }
            final int size = bd.length();
            return size > 0 ? bd.substring(0, size - 1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The recommendation ids of the recommended products between first and last; null when there
     * are none (this version's recommended products carry no ids).
     */
    public String analyseRecomIds(int first, int last) {
        return null;
    }
}
