/*
 * Maps each ItemCell subclass to an integer view type and the ViewFactory that builds its rows.
 * Type numbers come from a counter in registration order. Registering a class again keeps its
 * number and only replaces its factory. For an unregistered class, getViewType returns -1 and
 * createView throws.
 */
package com.valsaro.minebex.hbhotplugui.viewtype;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewTypeManager implements ViewTypeRegister<View> {

    protected int nextType = 0;

    private Map<Class<? extends ItemCell>, Pair<Integer, ViewFactory>> factories = new HashMap<>();

    private List<Class<? extends ItemCell>> cellTypes = new ArrayList<>();

    private List<Integer> typeIds = new ArrayList<>();

    private List<Object> objects = new ArrayList<>();

    public ViewTypeManager() {
    }

    @Override
    public synchronized final void register(Class<? extends ItemCell> itemCellType, ViewFactory viewFactory) {
        int type;
        // For example, registering A then B gives A 0 and B 1. Registering A again keeps 0, and
        // nextType stays 2.
        if (factories.containsKey(itemCellType)) {
            type = factories.get(itemCellType).first;
        } else {
            type = nextType++;
        }
        factories.put(itemCellType, new Pair<Integer, ViewFactory>(type, viewFactory));
    }

    public int getViewTypeCount() {
        // The count is the number of registered classes plus one.
        return factories.size() + 1;
    }

    public int getViewType(Class<? extends ItemCell> itemCellType) {
        return factories.containsKey(itemCellType) ? factories.get(itemCellType).first : -1;
    }

    public View createView(Class<? extends ItemCell> itemCellType, Context context, ViewGroup parent) {
        if (factories.containsKey(itemCellType)) {
            // The factory creates a new view on every call; nothing is cached here.
            return factories.get(itemCellType).second.create(context, parent);
        } else {
            throw new IllegalArgumentException("no view type for the item cell: " + itemCellType.getSimpleName());
        }

    }
}
