package com.calnerex.beidai.borrow.views;

import android.content.Context;

import com.calnerex.beidai.borrow.model.AgentChannel;

/**
 * Explains a partner channel that cannot be applied for right away.
 */
public class ChannelDetailDialog extends FinanceDescDialog {

    public ChannelDetailDialog(Context context, AgentChannel.Detail detail) {
        super(context);
        bindText(detail.title, detail.content);
    }
}
