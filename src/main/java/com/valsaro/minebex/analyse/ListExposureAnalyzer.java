package com.valsaro.minebex.analyse;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Exposure statistics of a pull-to-refresh list, by the rows it shows (tag tells the lists of a
 * page apart); subclasses bound the rows that count.
 */
public class ListExposureAnalyzer extends ListExposureAnalyser {

    protected final WeakReference<PullToRefreshListView> listViewRef;
    protected final String tag;

    public ListExposureAnalyzer(PullToRefreshListView listView, String tag) {
        super(listView);
        this.listViewRef = new WeakReference<>(listView);
        this.tag = tag;
    }

    /**
     * Puts the rows shown now ("first", "last": adapter positions) and the tag into analyseParams;
     * false when none of the rows that count is shown.
     */
    protected boolean fillExposureParams(Map analyseParams) {
        PullToRefreshListView view = listViewRef.get();
        if (view == null) {
            return false;
        }
        ListView list = view.getRefreshableView();
        int first = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
        int last = list.getLastVisiblePosition() - list.getHeaderViewsCount();
        if (isOutOfRange(first, last)) {
            return false;
        }
        analyseParams.put("first", clampIndex(first));
        analyseParams.put("last", clampIndexSecond(last));
        analyseParams.put("tag", tag);
        return true;
    }

    protected int clampIndex(int index) {
        return Math.max(index, 0);
    }

    protected int clampIndexSecond(int indexSecond) {
        return Math.max(indexSecond, 0);
    }

    protected boolean isOutOfRange(int index, int indexSecond) {
        return indexSecond < 0;
    }
}
