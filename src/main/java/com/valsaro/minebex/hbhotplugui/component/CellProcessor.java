package com.valsaro.minebex.hbhotplugui.component;

/**
 * The engine component that arranges parsed cells before they are shown.
 */
public interface CellProcessor {
}
