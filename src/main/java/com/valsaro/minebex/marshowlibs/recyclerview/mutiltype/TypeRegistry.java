package com.valsaro.minebex.marshowlibs.recyclerview.mutiltype;

/**
 * The item types of a MultiTypeAdapter: each item class has an index (its view type) and a binder.
 */
public interface TypeRegistry {

    /** The index of cls, or a negative number when it is not registered. */
    int getTypeIndex(Class<?> cls);

    ItemBinder getItemBinder(int index);

    <E extends ItemBinder> E getItemBinder(Class<?> cls);
}
