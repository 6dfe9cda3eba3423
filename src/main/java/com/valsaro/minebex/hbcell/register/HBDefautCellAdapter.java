/*
 * Chooses view types for HBCellAdapter items through a CellTypeManager and creates each cell from
 * the factory found for its view type. A KeyedCell with a non-empty key wins. Without one, a
 * registered "key_default" factory supplies the type, and failing that the superclass decides.
 */
package com.valsaro.minebex.hbcell.register;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.minebex.hbcell.HBCell;
import com.valsaro.minebex.hbcell.HBCellAdapter;

public class HBDefautCellAdapter<T> extends HBCellAdapter<T> {
    private CellTypeManager typeManager;

    public HBDefautCellAdapter(Context context, CellTypeManager typeManager) {
        super(context);
        this.typeManager = typeManager;
    }

    @Override
    public final int getDataViewType(int position) {
        T data = items.get(position);
        if (data instanceof KeyedCell) {
            String key = ((KeyedCell) data).getKey();
            if (!TextUtils.isEmpty(key)) {
                return typeManager.getTypeId(key);
            }
        }

        if (typeManager.findFactory("key_default") != null) {
            return typeManager.getTypeId("key_default");
        }

        return super.getDataViewType(position);
    }

    @Override
    public final HBCell createCell(int viewType) {
        return typeManager.getFactory(viewType).create();
    }

}
