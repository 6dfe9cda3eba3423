/*
 * Empty subclass of BaseActivity used as the base of plain screens.
 */
package com.calnerex.beidai.base.acitvity;

import com.valsaro.minebex.activity.BaseActivity;

public class BdPlainActivity extends BaseActivity {
}
