package com.valsaro.minebex.util;

/**
 * Holds one object, made by create() at the first get().
 */
public abstract class SingletonHolder<T> {

    public T instance;

    public abstract T create();

    public synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
