package com.valsaro.minebex.hbhotplugui.registry;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cell types a recycler list shows: cellClasses, viewTypes and factories are parallel lists,
 * one index tying a cell class to its view type and the factory of its holder.
 */
public class HotPlugTypeRegistry {

    public final List<Class> cellClasses = new ArrayList<>();
    public final List<Integer> viewTypes = new ArrayList<>();
    public final List<HolderFactory> factories = new ArrayList<>();

    /** Makes the holder of one cell type. */
    public interface HolderFactory {
        RecyclerView.ViewHolder create();
    }
}
