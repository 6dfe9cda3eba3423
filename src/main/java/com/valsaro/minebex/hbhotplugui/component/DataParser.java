package com.valsaro.minebex.hbhotplugui.component;

/**
 * The engine component that turns a page's model into cells.
 */
public interface DataParser {
}
