/*
 * Gives each adapter item a view type through a CellTypeManager and builds cells with the factory
 * registered for that type. An item implementing KeyedCell with a non-empty key uses that key's
 * type id. Otherwise the "key_default" type is used when a factory exists for it, else the
 * superclass's type.
 */
package com.valsaro.minebex.hbcell.register;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.minebex.hbcell.HBCell;
import com.valsaro.minebex.hbcell.HBSimpleCellAdapter;

public class HBDefaultSimpleCellAdapter<T> extends HBSimpleCellAdapter<T> {
   private CellTypeManager typeManager;

    public HBDefaultSimpleCellAdapter(Context context, CellTypeManager typeManager) {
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
