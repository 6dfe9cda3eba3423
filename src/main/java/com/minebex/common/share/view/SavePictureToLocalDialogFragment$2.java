package com.minebex.common.share.view;

import android.view.View;

import com.minebex.common.share.OnShareListener;
import com.minebex.common.share.R;
import com.minebex.common.share.ShareModel;
import com.minebex.common.share.util.DisplayUtils;
import com.minebex.common.share.util.ShareUtils;

/**
 * The dialog's WeChat moments button: shares its picture there, when WeChat is installed.
 */
final class SavePictureToLocalDialogFragment$2 implements View.OnClickListener {
    private SavePictureToLocalDialogFragment fragment;

    SavePictureToLocalDialogFragment$2(SavePictureToLocalDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.getActivity() == null) {
            return;
        }
        if (this.fragment.dialogCallback != null) {
            this.fragment.dialogCallback.onConfirm();
        }
        if (!ShareUtils.isWeixinInstalled(this.fragment.getActivity())) {
            DisplayUtils.showToast(this.fragment.getActivity(), R.string.share_not_weixin_install);
            return;
        }
        OnShareListener listener = ShareModel.getModel().getShareListener();
        if (listener != null) {
            listener.shareToWxTimeLine(this.fragment.getActivity(), this.fragment.bitmap);
        }
        this.fragment.dismissAllowingStateLoss();
    }
}
