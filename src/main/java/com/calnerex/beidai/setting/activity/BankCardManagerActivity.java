/*
 * Shows one bank card passed in the "bank_card" extra and lets the user unbind it. Tapping the
 * card row opens a confirm dialog. Confirming queues a BankCardRemoveRequest. Its listener
 * dismisses the loading dialog when the request completes. On success it refreshes
 * OcrUserInfoManager, sets RESULT_OK and finishes, so the calling list can reload.
 */
package com.calnerex.beidai.setting.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.setting.request.BankCardRemoveRequest;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * 银行卡管理
 */
@Router(bundleName = "Beidai", value = "bbd/borrow/card_detail", login = true)
@PageTrack(value = "银行卡管理")
public class BankCardManagerActivity extends BdPlainActivity {

    private BankCard bankCard;
    private BankCardRemoveRequest removeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_bank_card_manager);

        bankCard = getIntent().getExtras().getParcelable("bank_card");
        TextView tvCardName = (TextView) findViewById(R.id.tv_card_name);
        // The card is required, because the removal request reads its cardId. A null card leads to
        // an error toast and finish().
        if (bankCard != null) {
            tvCardName.setText(String.format("%s（ %s ）", bankCard.cardType, bankCard.cardNumDesc));
        } else {
            ToastUtils.show("银行卡有误");
            finish();
        }

        findViewById(R.id.rl_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnbindDialog();
            }
        });
    }

    public void showUnbindDialog() {
        HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("解除绑定后银行服务将不可使用\n确认解除绑定么？")
                .setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The request is queued before the loading dialog is shown.
                        // removeListener's onComplete is what dismisses that dialog.
                        requestRemoveCard();
                        showLoadingDialog();
                        dialog.dismiss();
                    }
                })
                .setListLayout(0xffd8190c)
                .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setListItemLayout(0xff3d3d3d);
        builder.create().show();
    }

    private void requestRemoveCard() {
        // A new request is built only when there is none or the previous one has finished.
        // Confirming again while a removal is in flight sends nothing.
        if (removeRequest == null || removeRequest.isFinish()) {
            removeRequest = new BankCardRemoveRequest();
            removeRequest.setCardId(bankCard.cardId);
            removeRequest.setRequestListener(removeListener);
            addRequestToQueue(removeRequest);
        }
    }

    private RequestListener<CommonModel> removeListener = new RequestListener<CommonModel>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonModel model) {
            // When the server answers with success false, the screen stays open and shows the
            // server's message.
            if (model.success) {
                ToastUtils.show("解绑成功");
                OcrUserInfoManager.refresh();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtils.show(model.message);
            }
        }

        @Override
        public void onFailure(Exception exception) {
            handleException(exception);
        }
    };

}
