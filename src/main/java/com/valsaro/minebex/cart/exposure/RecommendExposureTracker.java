/*
 * Collects exposure parameters for recommendation cells shown in a pull-to-refresh list.
 * fillExposureParams converts visible list positions into indices of the wrapped
 * CellAdapterWrapper, clamps them with the inherited range, and asks the adapter for activity ids
 * and recommendation ids covering the newly exposed span. The last reported span is kept in a
 * static WeakHashMap keyed by list hash plus tag, so a tracker created again for the same list and
 * tag continues from the previous span.
 */
package com.valsaro.minebex.cart.exposure;

import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsaro.minebex.analyse.ExposureRange;
import com.valsaro.minebex.order.list.CellAdapterWrapper;

import java.util.Map;
import java.util.WeakHashMap;

public class RecommendExposureTracker extends ExposureRangeTracker {
    /**
     * Shared by all instances; each entry is the last reported span for one key.
     */
    private static WeakHashMap<Object, ExposureRange> recordCache = new WeakHashMap<>();
    private ExposureRange lastRange;
    private final String cacheKey;

    /**
     * 推荐数据曝光跟踪器
     *
     * @param listView PullToRefreshListView
     * @param tag      统计识别码，同一页面需要根据不同的listview区分统计
     */
    public RecommendExposureTracker(PullToRefreshListView listView, String tag) {
        super(listView, tag);
        // The key joins listView.hashCode() with the tag, so two lists on one page with different
        // tags keep separate spans; a hash of 12345 with tag "rec" gives "12345rec".
        cacheKey = listView.hashCode() + tag;
        if (recordCache.get(cacheKey) == null){
            recordCache.put(cacheKey, new ExposureRange());
        }
        // lastRange is the cached object itself, so the updates made at the end of
        // fillExposureParams are seen by later trackers with the same key.
        lastRange = recordCache.get(cacheKey);
    }

    @Override
    protected boolean fillExposureParams(Map analyseParams) {
        ListView childListView = this.listViewRef.get().getRefreshableView();
        ListAdapter adapter = childListView.getAdapter();

        if (childListView == null || adapter == null) {
            return false;
        }

        // The header/footer wrapper is removed so the type check and getCount refer to the cell
        // adapter itself.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }

        if (adapter instanceof  CellAdapterWrapper) {
            //处理ad_ids,跟其他统计数据有差别
            int last = childListView.getLastVisiblePosition() - childListView.getHeaderViewsCount();
            int first = childListView.getFirstVisiblePosition() - childListView.getHeaderViewsCount();

            // A negative first index is raised to 0 only when last is positive.
            if (last > 0) { // 解决ListView由于header和footer造成的adapter上下标越界问题
                first = Math.max(0, first);
            }
            CellAdapterWrapper cellAdapterWrapper = ((CellAdapterWrapper) adapter);
            int adapterSize = cellAdapterWrapper.getCount();

            //listview与adapter代码执行有时差，有特殊情况处理
            if (first < adapterSize && last >= adapterSize) {
                last = Math.max(first, adapterSize - 1);
            }

            if (!isOutOfRange(first, last)) {
                int firstIndex = clampIndex(first);
                int lastIndex = clampIndexSecond(last);

                String ids = null;
                String recomIds = null;

                // If the span is unchanged, the whole span is reported. If it moved or grew
                // downward, the report runs from the previous first to the new last: previous 3..8
                // and now 5..10 report 3..10. Otherwise it runs from the new first to the previous
                // last.
                if (lastRange.lastPosition == lastIndex && lastRange.firstPosition == firstIndex) {  // 范围未变化
                    ids = cellAdapterWrapper.analyseActivityIds(firstIndex, lastIndex);
                    recomIds = cellAdapterWrapper.analyseRecomIds(firstIndex, lastIndex);
                } else if (firstIndex > lastRange.firstPosition || lastIndex > lastRange.lastPosition) {  // 如果向下滑，下面的Cell进来了
                    ids = cellAdapterWrapper.analyseActivityIds(lastRange.firstPosition, lastIndex);
                    recomIds = cellAdapterWrapper.analyseRecomIds(lastRange.firstPosition, lastIndex);
                } else {  // 上滑操作
                    ids = cellAdapterWrapper.analyseActivityIds(firstIndex, lastRange.lastPosition);
                    recomIds = cellAdapterWrapper.analyseRecomIds(firstIndex, lastRange.lastPosition);
                }
                // The new span is stored after reporting, so the next call compares against it.
                lastRange.lastPosition = lastIndex;
                lastRange.firstPosition = firstIndex;

                boolean result = false;
                // The method returns true only when activity ids are present; recommendation ids
                // alone add parameters but still return false.
                if (!TextUtils.isEmpty(ids)) {
                    analyseParams.put("ids", ids);
                    result = true;
                }

                if (!TextUtils.isEmpty(recomIds)) {
                    try {
                        // The first comma-separated id is also stored under recom_id, so "a,b"
                        // gives recom_id "a" and recom_ids "a,b"; an exception here is swallowed
                        // and recom_ids is still set.
                        analyseParams.put("recom_id", recomIds.split(",")[0]); // 兼容后台，给recom_id设值
                    } catch (Exception ignored) {
                    }
                    analyseParams.put("recom_ids", recomIds);
                }

                return result;
            }
        }
        return false;
    }
}
