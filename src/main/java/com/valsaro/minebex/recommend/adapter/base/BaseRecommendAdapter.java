/*
 * Joins two row sources in one ListView adapter. Positions below getDataCount() go to the
 * subclass's data methods. Positions from there on go to recommendSource, shifted back by the data
 * count. Recommended rows count only after showRecommend has run with a source set.
 */
package com.valsaro.minebex.recommend.adapter.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.recommend.list.RecommendDataSource;
import com.valsaro.minebex.recommend.model.RecommendData;

/**
 * A list's own rows (the data rows of the subclass) followed by the recommended products of
 * recommendSource, once showRecommend was called.
 */
public abstract class BaseRecommendAdapter extends BaseAdapter implements PageComponent {

    protected final Activity activity;
    public RecommendDataSource recommendSource;
    /**
     * Stays false until showRecommend succeeds, so recommended rows are hidden until then, even
     * when a source is set.
     */
    private boolean recommendShown;

    public BaseRecommendAdapter(Activity activity) {
        this.activity = activity;
    }

    public abstract int getDataCount();

    public abstract Object getDataItem(int position);

    public abstract long getDataItemId(int position);

    public abstract int getDataViewTypeCount();

    public abstract int getDataItemViewType(int position);

    public abstract View getDataView(int position, View convertView, ViewGroup parent);

    /**
     * Does nothing when recommendSource is null, so the source must be assigned before this call.
     */
    public void showRecommend(RecommendData data) {
        if (recommendSource != null) {
            recommendSource.setData(data);
            recommendShown = true;
            notifyDataSetChanged();
        }
    }

    public int getRecommendCount() {
        return recommendShown && recommendSource != null ? recommendSource.getCount() : 0;
    }

    @Override
    public final int getCount() {
        return getDataCount() + getRecommendCount();
    }

    @Override
    public final Object getItem(int position) {
        int count = getDataCount();
        // With 3 data rows, position 5 maps to recommended item 2.
        return position < count ? getDataItem(position) : recommendSource.getItem(position - count);
    }

    @Override
    public long getItemId(int position) {
        // Recommended rows use their list position as the id.
        return position < getDataCount() ? getDataItemId(position) : position;
    }

    @Override
    public int getViewTypeCount() {
        // One extra type is kept for recommended rows. With 2 data types, types 0 and 1 are data
        // rows and type 2 is the recommended row. With 0 data types, at least one slot is still
        // reserved for them.
        return Math.max(getDataViewTypeCount(), 1) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // This returns the same value that getViewTypeCount reserves, so recommended rows reuse
        // only views of their own kind.
        return position < getDataCount() ? getDataItemViewType(position) : Math.max(getDataViewTypeCount(), 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int count = getDataCount();
        return position < count ? getDataView(position, convertView, parent)
                : recommendSource.getView(position - count, convertView, parent);
    }
}
