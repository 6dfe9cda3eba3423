package com.calnerex.beidai.wxapi;

import com.valsaro.minebex.activity.BaseWXEntryActivity;

/**
 * The activity WeChat opens in this app (its SDK looks for &lt;package&gt;.wxapi.WXEntryActivity)
 * to deliver its answers; BaseWXEntryActivity hands them to the waiting request.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
