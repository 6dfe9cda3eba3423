package com.valsaro.minebex.recyclerview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with header views before the items and one footer
 * slot after them. Item clicks report the item index (headers not counted).
 *
 * Subclasses build and bind their rows through one of several equivalent hook families (for
 * example createHolder/bindHolder, createItemViewHolder/bindItemViewHolder or
 * onCreateItemViewHolder/onBindItemViewHolder); each default hands over to the next family, so
 * the one a subclass overrides is used. Positions given to the hooks are item indexes.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    protected Context mContext;
    protected Context context;
    protected Fragment mFragment;
    protected LayoutInflater mInflater;
    protected LayoutInflater inflater;

    /**
     * One list under the names subclasses use; setData points all of them at the new list.
     */
    protected List<T> mData;
    protected List<T> dataList;
    protected List<T> items;
    protected List<T> list;
    protected List<T> data;

    protected View mFooterView;
    private final List<View> mHeaderViews = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.inflater = mInflater;
        assignData(data);
    }

    /**
     * The fragment must be attached: its activity is the context.
     */
    public BaseRecyclerAdapter(Fragment fragment, List<T> data) {
        this(fragment.getActivity(), data);
        this.mFragment = fragment;
    }

    private void assignData(List<T> data) {
        List<T> value = data == null ? new ArrayList<T>() : data;
        mData = value;
        dataList = value;
        items = value;
        list = value;
        this.data = value;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public List<T> getData() {
        return mData;
    }

    public List<T> getItems() {
        return mData;
    }

    /**
     * Replaces the items (null gives an empty list) and refreshes.
     */
    public void setData(List<T> data) {
        assignData(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public T getInfos(int position) {
        return getItem(position);
    }

    /**
     * Adds items without refreshing; the caller notifies.
     */
    public void addAll(Collection<? extends T> list) {
        if (list != null) {
            mData.addAll(list);
        }
    }

    /**
     * Adds items after the current ones and refreshes their rows.
     */
    public void append(Collection<? extends T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = getHeaderCount() + getItemCount2();
        mData.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Inserts an item at the item index and refreshes.
     */
    public void add(int position, T item) {
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (header != null && !mHeaderViews.contains(header)) {
            mHeaderViews.add(header);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    /**
     * Sets the view of the footer slot, or empties it with null. Callers notify the change.
     */
    public void setFooterView(View footerView) {
        this.mFooterView = footerView;
    }

    public void addFooterView(View footerView) {
        setFooterView(footerView);
        notifyDataSetChanged();
    }

    // ---- item count and type: getItemCount2 -> getDataItemCount -> getContentItemCount -> getBasicItemCount -> data size

    public int getItemCount2() {
        return getDataItemCount();
    }

    public int getDataItemCount() {
        return getContentItemCount();
    }

    public int getContentItemCount() {
        return getBasicItemCount();
    }

    public int getBasicItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * View type of an item; must not be one of the lowest int values, which headers and the footer
     * use.
     */
    public int getItemViewType2(int position) {
        return getItemType(position);
    }

    public int getItemType(int position) {
        return getDataItemViewType(position);
    }

    public int getDataItemViewType(int position) {
        return getContentItemViewType(position);
    }

    public int getContentItemViewType(int position) {
        return getBasicItemType(position);
    }

    public int getBasicItemType(int position) {
        return 0;
    }

    // ---- item rows: onCreateItemViewHolder -> createItemViewHolder -> createHolder -> onCreateViewHolder2 -> onCreateBasicItemViewHolder

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder2(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " builds no row for view type " + viewType);
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder2(holder, position);
    }

    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        onBindBasicItemView(holder, position);
    }

    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return getHeaderCount() + getItemCount2() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderCount();
        if (position < headers) {
            return TYPE_HEADER_BASE + position;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getItemViewType2(position - headers);
    }

    private boolean isHeaderType(int viewType) {
        return viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size();
    }

    private boolean isDecorPosition(int position) {
        return position < getHeaderCount() || (mFooterView != null && position == getItemCount() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderType(viewType)) {
            View header = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
            detach(header);
            return new DecorViewHolder(header);
        }
        if (viewType == TYPE_FOOTER) {
            // The footer view can change while its row stays, so the row is a holder the current
            // footer view is put into at bind time.
            FrameLayout slot = new FrameLayout(parent.getContext());
            slot.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new DecorViewHolder(slot);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * RecyclerView binds through this form; the row click is set here, before the two-argument
     * form binds, so a subclass that binds its own rows (overriding onBindViewHolder) still gets
     * it, and a row's own click handler wins.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int viewType = holder.getItemViewType();
        if (mOnItemClickListener != null && !isHeaderType(viewType) && viewType != TYPE_FOOTER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, adapterPosition - getHeaderCount());
                    }
                }
            });
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (isHeaderType(viewType)) {
            return;
        }
        if (viewType == TYPE_FOOTER) {
            FrameLayout slot = (FrameLayout) holder.itemView;
            slot.removeAllViews();
            if (mFooterView != null) {
                detach(mFooterView);
                slot.addView(mFooterView);
            }
            return;
        }
        onBindItemViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Headers and the footer take a whole row of a grid.
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isDecorPosition(position)) {
                        return grid.getSpanCount();
                    }
                    return itemLookup != null ? itemLookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && holder instanceof DecorViewHolder) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static class DecorViewHolder extends RecyclerView.ViewHolder {
        DecorViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 条目点击回调，position 为数据下标（不含头部）
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
