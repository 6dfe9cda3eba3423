/*
 * Base adapter that wraps a subclass's data rows with an optional header view at adapter position
 * 0 and an optional footer view at the last position. Adapter positions are turned into data
 * positions by subtracting one when a header exists before calling the subclass hooks or the click
 * listener. getItemCount adds the header and footer to getDataCount. List mutations run under a
 * lock and notify with the header offset applied. The RecyclerView captured on attach is used both
 * for full-span layout and for resolving click positions, and helpers join analytics ids over
 * ranges of items.
 */
package com.valsaro.minebex.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.superclass.AnalyseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 支持header和footer的RecyclerView适配器
 *
 * @param <T> 数据类型
 */
public abstract class BaseRecyclerViewAdapter<T> extends AnalyseRecyclerAdapter implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = BaseRecyclerViewAdapter.class.getSimpleName();

    /**
     * Integer.MIN_VALUE and the value after it lie far outside ordinary view types; a data type
     * that returned either would be routed to header or footer creation instead.
     */
    private static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE;

    private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE + 1;

    /**
     * Guards only the four mutation methods; getItem, joinIds and binding read items without it.
     */
    private final Object lock = new Object();

    /**
     * Never null after construction. The caller's list is stored as is, so changes made to it
     * directly bypass the notify calls below.
     */
    protected List<T> items;

    public Context context;

    @Deprecated
    protected LayoutInflater inflater;

    public View headerView;

    public View footerView;

    public BasicItemViewBinder basicItemBinder;

    public OnItemClickListener itemClickListener;

    private com.valsaro.minebex.recyclerview.ItemClickCallbacks.ItemLongClickCallback longClickCallback;

    private OnItemLongClickListener longClickListener;

    protected Fragment fragment;

    /**
     * Null until onAttachedToRecyclerView runs; makeFullSpan and the click handlers read it.
     */
    private RecyclerView recyclerView;

    public BaseRecyclerViewAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        inflater = LayoutInflater.from(context);
    }

    public BaseRecyclerViewAdapter(Fragment fragment, List<T> items) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        inflater = LayoutInflater.from(context);
    }

    public final List<T> getItems() {
        return items;
    }

    /**
     * 设置FOOTER
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * 是否有footer
     */
    public final boolean hasFooter() {
        return footerView != null;
    }

    public final boolean hasHeader() {
        return headerView != null;
    }

    /**
     * 是否是HEADER位置
     */
    public final boolean isHeaderPosition(int position) {
        return headerView != null && position == 0;
    }

    /**
     * 是否为footer位置
     */
    public final boolean isFooterPosition(int position) {
        // Relies on getItemCount, so with a header, 3 data rows and a footer the count is 5 and
        // only position 4 is the footer.
        return footerView != null && position == getItemCount() - 1;
    }

    public final void insertItem(int position, T item) {
        synchronized (lock) {
            items.add(position, item);
            // Data index plus header offset gives the adapter position: inserting at data index 0
            // with a header notifies position 1.
            notifyItemInserted(position + (hasHeader() ? 1 : 0));
        }
    }

    public final boolean addItem(T item) {
        synchronized (lock) {
            // The size is read before the add, so it is the index the new item lands at.
            int position = items.size();
            boolean result = items.add(item);
            if (result) {
                notifyItemInserted(position + (hasHeader() ? 1 : 0));
            }
            return result;
        }
    }

    public final boolean addItems(Collection<? extends T> list) {
        synchronized (lock) {
            int position = items.size();
            boolean result = items.addAll(list);
            if (result) {
                // list.size() is the number inserted; an empty list makes addAll return false, so
                // nothing is notified.
                notifyItemRangeInserted(position + (hasHeader() ? 1 : 0), list.size());
            }
            return result;
        }
    }

    public final void clearItems() {
        synchronized (lock) {
            items.clear();
            // A full refresh also rebinds the header and footer holders.
            notifyDataSetChanged();
        }
    }

    /**
     * HEADER和FOOTER在这里创建，其余交给createDataViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            // The header holder wraps headerView itself, so setting a new headerView only shows up
            // once a new holder is created.
            return new HeaderViewHolder(headerView);
        } else if (viewType == FOOTER_VIEW_TYPE) {
            // The footer gets a fresh empty container; footerView is attached at bind time, which
            // lets setFooterView take effect on the next bind.
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(layout);
        }

        // Only data rows get the click and long-click listeners, so header and footer taps never
        // reach onClick.
        RecyclerView.ViewHolder viewHolder = createDataViewHolder(parent, viewType);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setOnLongClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both position and holder type are checked, so a data holder bound at position 0 still
        // falls through to normal binding.
        if (position == 0 && holder.getItemViewType() == HEADER_VIEW_TYPE) {//header
            makeFullSpan(holder);
            return;
        }
        if (position == getItemCount() - 1 && holder.getItemViewType() == FOOTER_VIEW_TYPE) {//footer
            makeFullSpan(holder);
            ((ViewGroup) holder.itemView).removeAllViews();
            // A view may have only one parent. This removes every child of the old parent, not
            // just footerView, before adding it to this container.
            if (footerView.getParent() != null) {//footer已在其他父布局中时先移除
                ((ViewGroup) footerView.getParent()).removeAllViews();
            }
            ((ViewGroup) holder.itemView).addView(footerView);
            return;
        }

        // Converts to a data index; with a header, adapter position 3 becomes data position 2.
        position -= (headerView == null ? 0 : 1);
        if (basicItemBinder != null) {
            // The shared binder runs first, with the same data position as the subclass binder.
            basicItemBinder.onBindBasicItemView(holder, position);
        }
        bindDataViewHolder(holder, position);
    }

    private void makeFullSpan(RecyclerView.ViewHolder holder) {//header or footer
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
                // The existing params are copied into staggered params, so the size is kept while
                // the item spans every column.
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(holder.itemView.getLayoutParams());
                params.setFullSpan(true);
                holder.itemView.setLayoutParams(params);
            }
        }
    }

    /**
     * 判断header footer
     */
    @Override
    public int getItemViewType(int position) {
        // The header is tested first; with only a header and nothing else, the count is 1 and
        // position 0 is the header.
        if (position == 0 && headerView != null) {
            return HEADER_VIEW_TYPE;
        } else if (position == getItemCount() - 1 && footerView != null) {
            return FOOTER_VIEW_TYPE;
        } else {
            position -= (headerView == null ? 0 : 1);
            return getDataViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the subclass's getDataCount rather than items.size(); e.g. 3 data
        // rows plus a header and a footer give 5.
        int count = getDataCount();
        return (headerView != null ? count + 1 : count)
                + (footerView != null ? 1 : 0);
    }

    @Override
    public void onClick(View v) {
        if(itemClickListener != null){
            // getChildAdapterPosition yields NO_POSITION for a view not currently tied to an
            // adapter position; such clicks are dropped. Otherwise the listener receives the data
            // index.
            int position = recyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position - (hasHeader() ? 1 : 0));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickCallback != null) {
            // A set callback takes precedence and the listener is consulted only when no callback
            // exists; the return value reports whether the long click was consumed.
            return longClickCallback.onItemLongClick();
        }

        if (longClickListener != null) {
            int position = recyclerView.getChildAdapterPosition(v);
            return longClickListener.onItemLongClick();
        }
        return false;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick();

    }

    /**
     * Takes a data index, without the header offset.
     */
    public final T getItem(int position) {
        return items.get(position);
    }

    public abstract int getDataViewType(int position);

    /**
     * 获取实际条目数
     */
    public abstract int getDataCount();

    /**
     * 获取实际ViewHolder
     */
    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    public abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Joins the analyseId values of items start to end inclusive with commas, skipping items that
     * are not IdAnalyse or have a null id. Returns null when either bound is outside the list,
     * when start is after end, or when no id is found. For example, ids a, null, c give "a,c". The
     * bounds are list indices, not adapter positions.
     */
    public final String joinIds(int start, int end){
        if(items==null){
            return null;
        }
        int size = items.size();
        if(start<0||start>=size||end<0||end>=size){
            return null;
        }
        String result = null;
        try {
            StringBuilder builder = new StringBuilder();
            T item;
            for (int i = start; i <= end; i++) {
                item = items.get(i);
                if(item instanceof IdAnalyse){
                    String id = ((IdAnalyse) item).analyseId();
                    if(id!=null){
                        builder.append(id);
                        builder.append(",");
                    }
                }
            }
            int length = builder.length();
            if(length>0){
                // Drops the trailing comma left by the last append.
                result = builder.substring(0, length - 1);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same range rules and output format as joinIds, but collects analyseRecomId values.
     */
    public final String joinRecomIds(int start, int end){
        if(items==null){
            return null;
        }
        int size = items.size();
        if(start<0||start>=size||end<0||end>=size){
            return null;
        }
        String result = null;
        try {
            StringBuilder builder = new StringBuilder();
            T item;
            for (int i = start; i <= end; i++) {
                item = items.get(i);
                if(item instanceof IdAnalyse){
                    String id = ((IdAnalyse) item).analyseRecomId();
                    if(id!=null){
                        builder.append(id);
                        builder.append(",");
                    }
                }
            }
            int length = builder.length();
            if(length>0){
                result = builder.substring(0, length - 1);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Holds the header view only; onBindViewHolder just makes it full span and binds no data.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private BaseRecyclerViewAdapter adapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.adapter = BaseRecyclerViewAdapter.this;
        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private BaseRecyclerViewAdapter adapter;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.adapter = BaseRecyclerViewAdapter.this;
        }

    }

}
