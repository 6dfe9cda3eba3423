package com.valsaro.minebex.hbcell;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 由 Cell 实现的 RecyclerView.Adapter.
 * <p/>
 * 分页:
 * 1. {@link #createDataViewHolder(ViewGroup, int)} 使用
 * {@link #createCell(int)}返回的cell.
 * 2. 用 {@link #bindDataViewHolder(RecyclerView.ViewHolder, int)} 赋值.
 *
 * @param <T> 数据类型.
 */
public abstract class HBCellAdapter<T> extends PageRecyclerViewAdapter<T> {

    private Map extraParams;

    protected HBCellAdapter(Context context) {
        // The adapter is built with no data. getDataCount treats null items as empty.
        super(context, null);
    }

    protected abstract HBCell createCell(int viewType);

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        HBCell hbCell = createCell(viewType);
        // Every holder gets the same extra parameter map.
        return new HBCellViewHolder(context, parent, hbCell, getExtraParams());
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateDataViewHolder.
        T item = items.get(position);
        HBCellViewHolder cellVH = (HBCellViewHolder) holder;
        cellVH.bind(item, position);
    }

    @Override
    public final int getDataCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getDataViewType(int position) {
        // There is only one view type, 0, unless a subclass overrides this. The value is passed to
        // createCell.
        return 0;
    }

    /**
     * Get RecyclerView.ViewHolder 附加参数.
     *
     * @return 参数
     */
    private Map getExtraParams() {
        // The map is created once, so the fragment captured on the first call is reused for all
        // later holders.
        if (extraParams == null) {
            extraParams = new HashMap();
            extraParams.put("fragment", fragment);
        }
        return extraParams;
    }
}
