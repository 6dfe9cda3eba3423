/*
 * Action that takes no input and does nothing, returning null when invoked.
 */
package com.calnerex.beidai.api;

import com.valsaro.minebex.core.AbstractAction;

public class AppCreateAction extends AbstractAction<Void> {
    @Override
    public Object action() {
        return null;
    }
}
