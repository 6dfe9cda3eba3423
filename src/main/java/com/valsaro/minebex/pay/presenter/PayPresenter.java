package com.valsaro.minebex.pay.presenter;

import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.component.DataParser;
import com.valsaro.minebex.hbhotplugui.event.HotPlugEvent;
import com.valsaro.minebex.pay.hotplugui.service.PayActionService;
import com.valsaro.minebex.pay.hotplugui.service.PayCellService;
import com.valsaro.minebex.pay.model.PayListModel;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Turns each pay answer (the confirm of a new checkout, or the pay state of an existing trade)
 * into the pay screen's cells and hands them to the screen, with the answer's trade data.
 */
public class PayPresenter {

    /** A pay screen; the two pages of the flow know the same callbacks under two names. */
    public interface PayView {
        default void onCellsLoaded(List<ItemCell> cells, Object target) {
        }

        default void onDataLoaded(List<ItemCell> cells, Object target) {
        }

        default void onLoadComplete() {
        }

        default void onLoadMoreDone() {
        }

        void onRefreshDone();
    }

    private final HotPlugEngine engine;
    private PayView view;
    /** Carries out taps on the cells. */
    public final PayActionService actionHandler;
    public final PayActionService cellListener;

    public PayPresenter(PayView view, HotPlugEngine engine) {
        this.view = view;
        this.engine = engine;
        PayActionService actions = (PayActionService) engine.getComponent(PayActionService.class);
        actionHandler = actions != null ? actions : new PayActionService();
        cellListener = actionHandler;
    }

    public void setView(PayView view) {
        this.view = view;
    }

    public void updatePayList(PayListModel payList) {
        if (view == null) {
            return;
        }
        PayCellService parser = (PayCellService) engine.getComponent(DataParser.class);
        if (parser == null || payList.mCells == null) {
            EventBus.getDefault().post(new HotPlugEvent.ErrorEvent(true));
            view.onRefreshDone();
            return;
        }
        List<ItemCell> cells = parser.parse(payList.mCells).getCells();
        view.onCellsLoaded(cells, payList.mExtendsObj);
        view.onDataLoaded(cells, payList.mExtendsObj);
        view.onLoadComplete();
        view.onLoadMoreDone();
        view.onRefreshDone();
    }
}
