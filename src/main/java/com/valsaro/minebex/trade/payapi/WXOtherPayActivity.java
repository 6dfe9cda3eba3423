/*
 * Shows the Weixin pay-on-behalf page built from the WeixinOtherPrepay in the weixin_result extra,
 * with the price from the price extra in cents. The pay button shares the server-provided link
 * through shareToPlatform, and share results arrive as ShareResultEvent on the main thread through
 * EventBus, registered in onCreate and unregistered in onDestroy. Pressing back reports failure to
 * WeixinOtherPayHandler before closing. Optional texts or images missing from the prepay data
 * leave the layout's defaults in place.
 */
package com.valsaro.minebex.trade.payapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.common.share.event.ShareResultEvent;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.trade.model.WeixinOtherPrepay;
import com.valsaro.minebex.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 微信代付页
 *
 */
@PageTrack
@Router(bundleName = "Core", isPublic = false, value = "bb/trade/weixin_other_pay")
public class WXOtherPayActivity extends BackPressActivity {
    private Intent intent;
    private WeixinOtherPrepay prepay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_other_pay);
        intent = getIntent();
        // Every later method reads prepay without a null check, so this extra must be present.
        prepay = intent.getParcelableExtra("weixin_result");
        bindViews();
        initPayButton();
        // Registration lets onEventMainThread receive ShareResultEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The tip action is added only when page_tip has both text and target, so item 1 exists
        // only when there is a target to open.
        if (prepay.page_tip != null && !TextUtils.isEmpty(prepay.page_tip.text) &&!TextUtils.isEmpty(prepay.page_tip.target)) {
            menu.clear();
            MenuItem tipItem = menu.add(0, 1, 1, prepay.page_tip.text);
            tipItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 1 opens the server-provided page_tip target.
        if (item.getItemId() == 1) {
            HBRouter.open(this, prepay.page_tip.target);
        }
        return super.onOptionsItemSelected(item);
    }

    public void bindViews() {
        // Falls back to a fixed title when page_title is empty.
        mActionBar.setTitle(TextUtils.isEmpty(prepay.page_title) ? "发起代付请求" : prepay.page_title);
        if (prepay.page_data != null) {
            if (!TextUtils.isEmpty(prepay.page_data.img)) {
                ImageView iv = (ImageView) findViewById(R.id.iv_weixin_otherpay_bg);
                ImageLoader.with(this).load(prepay.page_data.img).into(iv);
            }
            if (!TextUtils.isEmpty(prepay.page_data.title)) {
                TextView tv = (TextView) findViewById(R.id.tv_weixin_otherpay_title);
                tv.setText(prepay.page_data.title);
            }
            if (!TextUtils.isEmpty(prepay.page_data.btn_default_text)) {
                Button btn = (Button) findViewById(R.id.btn_weixin_otherpay_pay);
                btn.setText(prepay.page_data.btn_default_text);
            }
        }
        if (prepay.page_data != null && prepay.page_data.detail != null) {
            if (!TextUtils.isEmpty(prepay.page_data.detail.title)) {
                TextView title = (TextView) findViewById(R.id.tv_weixin_otherpay_content_title);
                title.setText(prepay.page_data.detail.title);
            }
            if (prepay.page_data.detail.desc != null) {
                final TextView content = (TextView) findViewById(R.id.tv_weixin_otherpay_content);
                StringBuilder tmp = new StringBuilder();
                // Each line is followed by a newline, the last one too: ["a", "b"] becomes
                // "a\nb\n".
                for (String desc : prepay.page_data.detail.desc) {
                    tmp.append(desc).append("\n");
                }
                content.setText(tmp.toString());
            }
        }
        // -1 marks a missing price; finish only schedules the close, so onCreate still goes on to
        // initPayButton and the EventBus registration.
        int price = intent.getIntExtra("price", -1);
        if(price == -1){
            finish();
        }else{
            float fprice = price;
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            // Example: price 1250 becomes 12.5 and formats as "12.50", shown as "12" in the large
            // view and ".50", dot included, in the small one.
            String spref = df.format(fprice / 100);
            // DecimalFormat uses US symbols, so the decimal separator is always '.'.
            if(spref.contains(".") && spref.length() > spref.indexOf(".")) {
                TextView tvbig = (TextView) findViewById(R.id.tv_weixin_otherpay_price_big);
                tvbig.setText(spref.substring(0, spref.indexOf(".")));
                TextView tvsm = (TextView) findViewById(R.id.tv_weixin_otherpay_price_small);
                tvsm.setText(spref.substring(spref.indexOf("."), spref.length()));
            }else{
                finish();
            }
        }
    }

    public void initPayButton() {
        final String tradeId = intent.getStringExtra("tradeId");
        final Button btn = (Button) findViewById(R.id.btn_weixin_otherpay_pay);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing when share_info has no URL; page_data and share_info must be
                // present here.
                if (!TextUtils.isEmpty(prepay.page_data.share_info.url)) {
                    shareToPlatform(2, prepay.page_data.share_info.desc, prepay.page_data.share_info.url, prepay.page_data.share_info.img, prepay.page_data.share_info.title, null, 0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In this screen the result is only reported here, as failure, before normal back handling
        // closes the activity.
        WeixinOtherPayHandler.getInstance().onFail(getString(R.string.c_label_pay_fail));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate so the destroyed activity stops receiving share
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ShareResultEvent event) {
        // Result 0 is handled as success and 2 as cancelled; any other result is ignored. Success
        // also swaps in btn_success_text when the server sent one.
        if (event.result == 0) {
            {
                ToastUtils.showToast("分享成功");
                if (!TextUtils.isEmpty(prepay.page_data.btn_success_text)) {
                    Button btn = (Button) findViewById(R.id.btn_weixin_otherpay_pay);
                    btn.setText(prepay.page_data.btn_success_text);
                }
            }
        } else if (2 == event.result) {
            {
                ToastUtils.showToast("分享取消");
            }
        }
    }

}
