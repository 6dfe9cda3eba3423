/*
 * Holds the state that every shake-result dialog shares: the Dialog, the context and type from
 * construction, and view fields that a subclass's createDialog fills from its own layout. The base
 * createDialog returns null, so only subclasses produce a dialog. ShakeClickListener is an inner
 * class, so it reads the outer dialog and type when it is clicked, after createDialog has assigned
 * them. Each click dismisses if asked, logs an analytics event and navigates using the Ads object
 * stored as the view's tag.
 */
package com.valsaro.minebex.member.shake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.member.shake.model.ShakeModel;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;

import java.util.HashMap;
import java.util.Map;

public class ShakeDialogBase {
    protected Dialog dialog;
    protected Context context;
    protected String type;

    protected ImageView closeIcon;
    protected ImageView mainImage;
    protected ImageView titleBg;
    protected TextView titleText;
    protected TextView subtitleText;
    protected TextView desc1Text;
    protected TextView desc2Text;
    protected TextView priceText;
    protected TextView fnasCountText;
    protected TextView saledCountText;
    protected TextView descText;
    protected Button leftButton;
    protected Button rightButton;
    protected Button actionButton;

    public ShakeDialogBase(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public Dialog createDialog(Context context, ShakeModel shakeModel) {
        return null;
    }

    public class ShakeClickListener implements View.OnClickListener {
        private boolean dismissOnClick = true;
        private Context context;

        public ShakeClickListener(Context context, boolean dismissOnClick) {
            this.context = context;
            this.dismissOnClick = dismissOnClick;
        }

        public ShakeClickListener(Context context) {
            this(context, true);
        }

        @Override
        public void onClick(View v) {
            // Dismissal comes before the tag check, so a dismissing button closes the dialog even
            // when its tag is missing and only the toast follows.
            if (dismissOnClick && dialog != null && dialog.isShowing())
                dialog.dismiss();

            Ads ads = (Ads)v.getTag();
            if (ads == null) {
                ToastUtils.showToast("返回数据异常，跳转失败");
                return;
            }

            // The extras always carry type. block holds the button's label, and each track-data
            // key is added only when its value is non-empty.
            Map<String, String> extras = new HashMap<>();
            extras.put("type", type);
            if (v instanceof Button) {
                Button btn = (Button)v;
                extras.put("block", btn.getText().toString());
            }
            if (!TextUtils.isEmpty(ads.item_track_data)) {
                extras.put("item_track_data", ads.item_track_data);
            }
            if(!TextUtils.isEmpty(ads.page_track_data)){
                extras.put("page_track_data", ads.page_track_data);
            }
            AnalyseManager.getInstance().onClick(null, "摇一摇_点击", extras);

            AdsNavigator.navigate(ads, context);
        }
    }
}
