package com.valsaro.minebex.hbhotplugui.assemble;

/**
 * A hot-plug component that turns a screen's answer (S) into its cells (T).
 */
public interface ModelConverter<S, T> {

    T convert(S model);
}
