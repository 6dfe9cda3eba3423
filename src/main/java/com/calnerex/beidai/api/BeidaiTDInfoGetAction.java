/*
 * Action that accepts an empty parameter class and returns null without doing any work.
 */
package com.calnerex.beidai.api;

import com.valsaro.minebex.core.AbstractAction;

public class BeidaiTDInfoGetAction extends AbstractAction<BeidaiTDInfoGetAction.TdInfoParams> {

    private boolean mNeedUpload;

    final class TdInfoParams {
    }

    @Override
    public Object action(final TdInfoParams params) {
        return null;
    }
}
