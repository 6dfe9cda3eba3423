/*
 * Contract for any object that can return a String label.
 */
package com.calnerex.beidai.base;

/**
 * 支持label
 */
public interface LabelProvider {

    public String getLabel();
}
