/*
 * Shows a success page for an order using values passed in the intent. Title, subtitle and button
 * text come from an OrderConfirm extra. The button forwards the order id, operation text and
 * products to RatingActivity and then closes this screen. A rule link opens a fixed dialog. The
 * top bar's back and more buttons are handled in onTopBarSelected, and the more button toggles a
 * popup menu that offers only messages and home.
 */
package com.valsaro.minebex.order.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.model.Product;
import com.valsaro.minebex.order.model.OrderConfirm;
import com.valsaro.minebex.order.rating.RatingActivity;
import com.valsaro.minebex.trade.support.TradeRouter;
import com.valsaro.minebex.utils.PopupUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.ScreenUtils;
import com.valsaro.minebex.views.SimpleTopBar;

import java.util.ArrayList;

@PageTrack
@Router(bundleName = "Core", value = {"bb/trade/order_confirm_finish"}, login = true, isPublic = false)
public class TradeSuccessActivity extends BackPressActivity implements SimpleTopBar.TopBarListener {

    private SimpleTopBar topBar;
    private String oid;
    private String optext;
    private Button submitButton;
    private TextView ruleView;
    private ArrayList<Product> products;
    private OrderConfirm orderConfirm;
    private TextView subTitleView;
    private TextView titleView;
    private PopupWindow moreMenu;
    private View menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.activity_sure_deliver_success);
        topBar = (SimpleTopBar) findViewById(R.id.top_bar);
        initTopBar(topBar);
        // Any of the four extras may be absent. A missing orderconfirm leaves the layout's default
        // texts, and the other values are then forwarded as null.
        if (getIntent() != null) {
            oid = getIntent().getStringExtra("oid");
            optext = getIntent().getStringExtra("optext");
            products = getIntent().getParcelableArrayListExtra("products");
            orderConfirm = (OrderConfirm) getIntent().getSerializableExtra("orderconfirm");
        }
        initViews();
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.submit_evaluate);
        ruleView = (TextView) findViewById(R.id.rule_evaluate);
        subTitleView = (TextView) findViewById(R.id.show_sub_title);
        titleView = (TextView) findViewById(R.id.show_title);
        if (orderConfirm != null) {
            subTitleView.setText(orderConfirm.showsubtitle);
            titleView.setText(orderConfirm.showtitle);
            // The button text comes from orderConfirm.optext, while the optext passed on to
            // RatingActivity is the separate intent extra.
            submitButton.setText(orderConfirm.optext);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating screen replaces this one: finish runs right after startActivity, so
                // back does not return here.
                Intent intent = new Intent(TradeSuccessActivity.this, RatingActivity.class);
                intent.putParcelableArrayListExtra("products", products);
                intent.putExtra("oid", oid);
                intent.putExtra("optext", optext);
                startActivity(intent);
                finish();
            }
        });

        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareRuleDialog();
            }
        });
    }

    // The dialog content is a fixed layout. The positive button has no listener and only
    // dismisses, and the dialog is built as non-cancelable.
    private void showShareRuleDialog() {
        HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(
                this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_share_rule, null);
        builder.setView(view);
        builder.setButtonColor(Color.parseColor("#ff4965"));
        builder.setPositiveButton("我知道了", null);
        builder.setCancelable(false);
        builder.show();
    }

    // The ids 1 and 2 passed to the left and right buttons match the cases in onTopBarSelected: 1
    // closes the page and 2 toggles the more menu.
    public void initTopBar(SimpleTopBar topBar) {
        topBar.reset();
        topBar.setMiddleTextViewVisible(true);
        topBar.setLeftViewVisible(true);
        topBar.setMiddleTuanLayoutVisible(false);
        topBar.setBackgroundResource(R.color.base_act_bg);
        topBar.setTitleColorResource(R.color.text_main_33);
        topBar.setMiddleText("交易成功");
        topBar.addLeftButton(1, R.drawable.ic_actbar_back, 0, R.drawable.mypage_btn_pressed);
        topBar.addRightButton(2, R.drawable.ic_c2c_actbar_more, 0, R.drawable.mypage_btn_pressed);
    }

    @Override
    public void onTopBarSelected(View v) {
        switch (v.getId()) {
            case 1:
                finish();
                break;
            case 2:
                // A tap while the menu is showing closes it instead of reopening it.
                if (moreMenu != null && moreMenu.isShowing()) {
                    moreMenu.dismiss();
                } else {
                    popMoreMenu(v);
                }
                break;
            default:
                break;
        }
    }

    // The popup and its view are created once and reused. Each call hides every entry except
    // messages and home and sets their listeners again. The popup is 120dp wide and drops below
    // the anchor, shifted 90dp to the left. It is focusable and outside-touchable, so a tap
    // elsewhere closes it, and update is called after showing.
    public void popMoreMenu(View root) {
        if (moreMenu == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            menuView = inflater.inflate(R.layout.c2c_product_details_menu, null, false);
            moreMenu = new PopupWindow(menuView, ScreenUtils.dip2px(this, 120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        menuView.findViewById(R.id.rl_menu_share).setVisibility(View.GONE);
        menuView.findViewById(R.id.rl_menu_edit).setVisibility(View.GONE);
        menuView.findViewById(R.id.rl_menu_delete).setVisibility(View.GONE);
        menuView.findViewById(R.id.rl_menu_report).setVisibility(View.GONE);
        menuView.findViewById(R.id.tv_msg_num).setVisibility(View.GONE);

        RelativeLayout layoutMsg = (RelativeLayout) menuView.findViewById(R.id.rl_menu_message);
        RelativeLayout layoutToHome = (RelativeLayout) menuView.findViewById(R.id.rl_menu_home);
        layoutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent msgIntent = TradeRouter.messageIntent(TradeSuccessActivity.this);
                PageNavigator.startActivityWithSlide(TradeSuccessActivity.this, msgIntent);
                moreMenu.dismiss();
            }
        });
        layoutToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openTab(TradeSuccessActivity.this, 0);
                moreMenu.dismiss();
            }
        });

        moreMenu.setFocusable(true);
        moreMenu.setTouchable(true);
        moreMenu.setOutsideTouchable(true);
        moreMenu.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        PopupUtils.showAsDropDown(this, moreMenu, root, -ScreenUtils.dip2px(this, 90.0F), 0);
        moreMenu.update();
    }
}
