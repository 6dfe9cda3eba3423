/*
 * Base class for the per-type binders of the mine home list. Subclasses create and bind their own
 * view holder. This class gives them access to the owning MineHomeAdapter for positions, item
 * counts and neighbouring cells. It also provides helpers for divider flags, child visibility,
 * login state and click analytics. setAdapter must be called before getItemCount or getCell,
 * because both read the adapter field directly.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.analyse.CurrentPageTracker;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.member.mine.adapter.MineHomeAdapter;
import com.valsaro.minebex.member.mine.model.MineHomeCellBase;

import java.util.HashMap;

@SuppressWarnings("all")
public abstract class MineHomeCellBinder<T, VH extends RecyclerView.ViewHolder> {

    protected MineHomeAdapter adapter;

    public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindViewHolder(VH viewHolder, T groupedCell);

    /**
     * Returns the holder's adapter position, which RecyclerView reports as NO_POSITION (-1) when
     * the holder has no current position.
     */
    public final int getViewPosition(RecyclerView.ViewHolder vh) {
        return vh.getAdapterPosition();
    }

    /**
     * No-op hook that subclasses may override to react when a holder is attached.
     */
    public void onViewAttached(VH viewHolder) {

    }

    public void onViewDetached(VH viewHolder) {

    }

    public void setAdapter(MineHomeAdapter adapter) {
        this.adapter = adapter;
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Returns null for positions at or past the item count and for items that are not
     * MineHomeCellBase; negative positions are passed straight to the adapter.
     */
    public MineHomeCellBase getCell(int position) {
        MineHomeCellBase cell = null;

        if (position < adapter.getItemCount()) {
            Object object = adapter.getItem(position);
            if (object instanceof MineHomeCellBase) {
                cell = (MineHomeCellBase) object;
            }
        }

        return cell;
    }

    /**
     * Does nothing for cell types that do not extend MineHomeCellBase.
     */
    protected void setNeedDivider(T cell, boolean needDivider) {
        if (cell instanceof MineHomeCellBase) {
            ((MineHomeCellBase) cell).mNeedDivider = needDivider;
        }
    }

    /**
     * 设置子 View 的可见性，跳过 ViewStub
     */
    protected void setChildrenVisibility(View viewGroup, int visibility) {
        // Views that are not a ViewGroup are left unchanged, and only direct children are
        // affected, not deeper descendants.
        if(viewGroup instanceof ViewGroup){
            ViewGroup parent = (ViewGroup) viewGroup;
            for (int i = 0; i < parent.getChildCount(); i++) {

                if (!(parent.getChildAt(i) instanceof ViewStub)){
                    parent.getChildAt(i).setVisibility(visibility);
                }
            }
        }

    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        return AccountManager.isLogin();
    }

    /**
     * 统计点击事件
     */
    public void trackClick(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            sendClickEvent("e_name", eventName);
        }
    }

    /**
     * Arguments are read as key and value pairs added on top of the current page's params, so a
     * key repeated here overrides the page param, and an unpaired trailing key is dropped.
     * Example: ("e_name", "x", "k") sends the page params plus e_name=x, without k.
     */
    public void sendClickEvent(Object... vars) {
        HashMap<String, Object> properties = new HashMap<>();
        PageInfo info = CurrentPageTracker.getInstance().getCurrentPageInfo();
        if (info != null) {
            properties.putAll(info.getParams());
        }
        for (int i = 0; i < vars.length; i += 2) {
            if ((i + 1) < vars.length) {
                properties.put(vars[i].toString(), vars[i + 1]);
            }
        }
        AnalyseAgent.getInstance().onEvent("event_click", properties);
    }
}
