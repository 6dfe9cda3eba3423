package com.valsaro.minebex.hbcell.register;

import com.valsaro.minebex.hbcell.HBCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cell types of an adapter by key; a type's id is its key's index.
 */
public class CellTypeManager {

    private final List<String> keys = new ArrayList<>();
    private final Map<String, CellFactory> factories = new HashMap<>();

    public int getTypeId(String key) {
        return keys.indexOf(key);
    }

    public CellFactory findFactory(String key) {
        return factories.get(key);
    }

    public CellFactory getFactory(int typeId) {
        return factories.get(keys.get(typeId));
    }

    /** Makes the cell of one type. */
    public interface CellFactory {
        HBCell create();
    }
}
