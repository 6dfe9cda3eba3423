/*
 * Action that returns the MineHomeFragment class object, not an instance, for the caller to open.
 */
package com.valsaro.minebex.member.api;

import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.member.mine.MineHomeFragment;

public class GotoMineHomeAction extends AbstractAction<Void> {

    @Override
    public Object action() {
        return MineHomeFragment.class;
    }
}
