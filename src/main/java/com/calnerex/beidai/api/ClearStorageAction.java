/*
 * Action that wipes local storage through LocalStorageManager, calling clear with true and then
 * with false, and returns null.
 */
package com.calnerex.beidai.api;

import com.calnerex.beidai.storage.LocalStorageManager;
import com.valsaro.minebex.core.AbstractAction;

public class ClearStorageAction extends AbstractAction<Void> {

    @Override
    public Object action() {
        LocalStorageManager.getInstance().clear(true);
        LocalStorageManager.getInstance().clear(false);
        return null;
    }
}
