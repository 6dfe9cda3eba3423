/*
 * Maps a shake result type string to a ShakeDialogBase subclass and builds that subclass's dialog.
 * Each createDialog inflates its own layout, assigns the base view fields and fills them from
 * shakeModel.mShakeItem. It then wires the close icon and the first one or two buttons, creates a
 * dialog_dim Dialog, sizes it with setupDialogWindow and returns it without showing it. Buttons
 * carry the object returned by buildTag, which ShakeClickListener later reads as an Ads. Item
 * results reuse the martshow dialog and coupon results reuse the coupon_brand dialog by
 * subclassing, and truncate cuts long descriptions at 20 or 40 characters.
 */
package com.valsaro.minebex.member.shake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.shake.model.ShakeModel;
import com.valsaro.minebex.member.util.UserUtils;

public class ShakeDialogs {
    /**
     * These are the limits passed to truncate. titleMaxLength is used for single-line texts,
     * meaning desc1 in the topic, talent and martshow dialogs and desc2 in the none, coupon_brand
     * and shell dialogs. descMaxLength is used for the descText paragraph of the topic, buyergood
     * and talent dialogs.
     */
    private static int titleMaxLength = 20;
    private static int descMaxLength = 40;

    /**
     * Returns null for any type not listed, so callers must check the result before calling
     * createDialog. A null type makes the string switch throw NullPointerException. The same type
     * string is stored in the dialog and later sent as the type extra on each button click.
     */
    public static ShakeDialogBase createByType(String type, Context context) {
        ShakeDialogBase dialog = null;

        // String cases are matched with equals, so matching is exact and case-sensitive.
        switch (type) {
            case "item":
                dialog = new ItemShakeDialog(context, type);
                break;
            case "shell":
                dialog = new ShellShakeDialog(context, type);
                break;
            case "coupon_brand":
                dialog = new CouponBrandShakeDialog(context, type);
                break;
            case "coupon":
                dialog = new CouponShakeDialog(context, type);
                break;
            case "talent":
                dialog = new TalentShakeDialog(context, type);
                break;
            case "martshow":
                dialog = new MartshowShakeDialog(context, type);
                break;
            case "none":
                dialog = new NoneShakeDialog(context, type);
                break;
            case "topic":
                dialog = new TopicShakeDialog(context, type);
                break;
            case "buyergood":
                dialog = new BuyerGoodShakeDialog(context, type);
                break;
        }

        return dialog;
    }

    /**
     * Adds nothing to MartshowShakeDialog, so item results use the brand layout. Only the stored
     * type differs, and that reaches the click analytics.
     */
    public static class ItemShakeDialog extends MartshowShakeDialog {

        protected ItemShakeDialog(Context context, String type) {
            super(context, type);
        }
    }

    /**
     * Inherits CouponBrandShakeDialog unchanged. The coupon-specific price handling comes from
     * that class checking shakeModel.mType.
     */
    public static class CouponShakeDialog extends CouponBrandShakeDialog {

        protected CouponShakeDialog(Context context, String type) {
            super(context, type);
        }
    }

    public static class TopicShakeDialog extends ShakeDialogBase {

        /**
         * The constructors are protected, so code outside this package and class family reaches
         * these dialogs through createByType.
         */
        protected TopicShakeDialog(Context context, String type) {
            super(context, type);
        }

        @Override
        public Dialog createDialog(Context context, ShakeModel shakeModel) {
            // The view is inflated with a null root, so the layout root's own layout_ attributes
            // are dropped and the size comes from the dialog window configured below.
            View contentView = LayoutInflater.from(context).inflate(R.layout.member_dialog_shake_hot_topic, null);
            closeIcon = (ImageView) contentView.findViewById(R.id.iv_topic_close);
            titleText = (TextView) contentView.findViewById(R.id.tv_topic_title);
            mainImage = (ImageView) contentView.findViewById(R.id.iv_topic_image);
            titleBg = (ImageView) contentView.findViewById(R.id.iv_topic_title_bg);
            subtitleText = (TextView) contentView.findViewById(R.id.tv_topic_text);
            descText = (TextView) contentView.findViewById(R.id.tv_topic_text_desc);
            actionButton = (Button) contentView.findViewById(R.id.btn_ok);

            // The listener reads the dialog field when tapped, so it sees the Dialog assigned
            // further down even though it is attached first.
            closeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            titleText.setText(shakeModel.mShakeItem.title);
            ImageLoader.with(context).load(shakeModel.mShakeItem.imageUrl).into(mainImage);
            ImageLoader.with(context).load(shakeModel.mShakeItem.titleBgImage).placeholder(R.drawable.member_img_title).into(titleBg);
            subtitleText.setText(truncate(shakeModel.mShakeItem.desc1, titleMaxLength));
            descText.setText(truncate(shakeModel.mShakeItem.desc2, descMaxLength));
            // With no buttons, actionButton keeps whatever text the layout gives it and gets no
            // click listener.
            if (shakeModel.mShakeItem.buttons != null && !shakeModel.mShakeItem.buttons.isEmpty()) {
                actionButton.setText(shakeModel.mShakeItem.buttons.get(0).text);
                // ShakeClickListener reads this tag as an Ads when the button is tapped. A null
                // tag makes it show a toast instead of navigating.
                actionButton.setTag(shakeModel.mShakeItem.buttons.get(0).buildTag(shakeModel));
                actionButton.setOnClickListener(new ShakeClickListener(context));
            }

            // Inflation and image loading use the method's context argument, but window sizing
            // uses this.context from the constructor. The dialog is returned unshown, so the
            // caller must call show().
            dialog = new Dialog(context, R.style.dialog_dim);
            setupDialogWindow(dialog, this.context);
            dialog.setContentView(contentView);

            return dialog;
        }
    }

    public static class BuyerGoodShakeDialog extends ShakeDialogBase {

        protected BuyerGoodShakeDialog(Context context, String type) {
            super(context, type);
        }

        /**
         * Follows the topic dialog's flow with the product layout. There is no subtitle line, so
         * desc1 is not shown and only desc2 is cut to descMaxLength.
         */
        @Override
        public Dialog createDialog(Context context, ShakeModel shakeModel) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.member_dialog_shake_good_product, null);
            closeIcon = (ImageView) contentView.findViewById(R.id.iv_product_close);
            titleText = (TextView) contentView.findViewById(R.id.tv_product_title);
            mainImage = (ImageView) contentView.findViewById(R.id.iv_product_image);
            titleBg = (ImageView) contentView.findViewById(R.id.iv_product_title_bg);
            descText = (TextView) contentView.findViewById(R.id.tv_product_text_desc);
            actionButton = (Button) contentView.findViewById(R.id.btn_ok);

            closeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            titleText.setText(shakeModel.mShakeItem.title);
            ImageLoader.with(context).load(shakeModel.mShakeItem.imageUrl).into(mainImage);
            ImageLoader.with(context).load(shakeModel.mShakeItem.titleBgImage).placeholder(R.drawable.member_img_title).into(titleBg);
            descText.setText(truncate(shakeModel.mShakeItem.desc2, descMaxLength));
            if (shakeModel.mShakeItem.buttons != null && !shakeModel.mShakeItem.buttons.isEmpty()) {
                actionButton.setText(shakeModel.mShakeItem.buttons.get(0).text);
                actionButton.setTag(shakeModel.mShakeItem.buttons.get(0).buildTag(shakeModel));
                actionButton.setOnClickListener(new ShakeClickListener(context));
            }

            dialog = new Dialog(context, R.style.dialog_dim);
            setupDialogWindow(dialog, this.context);
            dialog.setContentView(contentView);

            return dialog;
        }
    }

    public static class NoneShakeDialog extends ShakeDialogBase {

        protected NoneShakeDialog(Context context, String type) {
            super(context, type);
        }

        /**
         * Used for the none type. It has no title, and its two description lines and single button
         * use the shared shake layout.
         */
        @Override
        public Dialog createDialog(Context context, ShakeModel shakeModel) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.member_dialog_shake, null);
            closeIcon = (ImageView) contentView.findViewById(R.id.shake_close);
            desc1Text = (TextView) contentView.findViewById(R.id.shake_over_desc1);
            desc2Text = (TextView) contentView.findViewById(R.id.shake_over_desc2);
            actionButton = (Button) contentView.findViewById(R.id.botton_button);
            mainImage = (ImageView) contentView.findViewById(R.id.shake_over_img);

            closeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // desc1 is shown in full, while desc2 is cut to titleMaxLength, so a 30-character
            // desc2 is shown as 20 characters plus "...".
            desc1Text.setText(shakeModel.mShakeItem.desc1);
            desc2Text.setText(truncate(shakeModel.mShakeItem.desc2, titleMaxLength));
            // The placeholder is visible until imageUrl loads, and it stays there if the URL is
            // empty.
            ImageLoader.with(context).dontAnimate().load(shakeModel.mShakeItem.imageUrl).placeholder(R.drawable.member_img_minebex_cry).into(mainImage);
            if (shakeModel.mShakeItem.buttons != null && !shakeModel.mShakeItem.buttons.isEmpty()) {
                actionButton.setText(shakeModel.mShakeItem.buttons.get(0).text);
                actionButton.setTag(shakeModel.mShakeItem.buttons.get(0).buildTag(shakeModel));
                actionButton.setOnClickListener(new ShakeClickListener(context));
            }

            dialog = new Dialog(context, R.style.dialog_dim);
            setupDialogWindow(dialog, this.context);
            dialog.setContentView(contentView);

            return dialog;
        }
    }

    public static class TalentShakeDialog extends ShakeDialogBase {

        protected TalentShakeDialog(Context context, String type) {
            super(context, type);
        }

        /**
         * Fills the most fields of any dialog here. desc1Text and desc2Text are repointed at the
         * fans and sold title views, and two extra count fields hold their values.
         */
        @Override
        public Dialog createDialog(Context context, ShakeModel shakeModel) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.member_dialog_shake_talent, null);

            closeIcon = (ImageView) contentView.findViewById(R.id.shake_close);
            titleText = (TextView) contentView.findViewById(R.id.shake_talent_title_tv);
            mainImage = (ImageView) contentView.findViewById(R.id.shake_talent_icon);
            titleBg = (ImageView) contentView.findViewById(R.id.shake_talent_icon_bg);
            subtitleText = (TextView) contentView.findViewById(R.id.shake_talent_nick);
            desc1Text = (TextView) contentView.findViewById(R.id.shake_talent_fnas_title);
            fnasCountText = (TextView) contentView.findViewById(R.id.shake_talent_fnas_count);
            desc2Text = (TextView) contentView.findViewById(R.id.shake_talent_saled_title);
            saledCountText = (TextView) contentView.findViewById(R.id.shake_talent_saled_conut);
            descText = (TextView) contentView.findViewById(R.id.shake_talent_desc);
            actionButton = (Button) contentView.findViewById(R.id.botton_button);

            closeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            titleText.setText(shakeModel.mShakeItem.title);
            ImageLoader.with(context).load(shakeModel.mShakeItem.imageUrl).into(mainImage);
            ImageLoader.with(context).load(shakeModel.mShakeItem.titleBgImage).placeholder(R.drawable.member_img_star).into(titleBg);
            subtitleText.setText(truncate(shakeModel.mShakeItem.desc1, titleMaxLength));
            // These four labels and counts are set as given, without truncation. A null value
            // shows as empty text.
            desc1Text.setText(shakeModel.mShakeItem.fnasTitle);
            fnasCountText.setText(shakeModel.mShakeItem.fnasCount);
            desc2Text.setText(shakeModel.mShakeItem.saledTitle);
            saledCountText.setText(shakeModel.mShakeItem.saledCount);
            descText.setText(truncate(shakeModel.mShakeItem.desc2, descMaxLength));
            if (shakeModel.mShakeItem.buttons != null && !shakeModel.mShakeItem.buttons.isEmpty()) {
                actionButton.setText(shakeModel.mShakeItem.buttons.get(0).text);
                actionButton.setTag(shakeModel.mShakeItem.buttons.get(0).buildTag(shakeModel));
                actionButton.setOnClickListener(new ShakeClickListener(context));
            }

            dialog = new Dialog(context, R.style.dialog_dim);
            setupDialogWindow(dialog, this.context);
            dialog.setContentView(contentView);

            return dialog;
        }
    }

    public static class CouponBrandShakeDialog extends ShakeDialogBase {

        protected CouponBrandShakeDialog(Context context, String type) {
            super(context, type);
        }

        @Override
        public Dialog createDialog(Context context, ShakeModel shakeModel) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.member_dialog_shake_red_packet, null);

            closeIcon = (ImageView) contentView.findViewById(R.id.shake_close);
            mainImage = (ImageView) contentView.findViewById(R.id.shake_red_packet_img);
            titleBg = (ImageView) contentView.findViewById(R.id.shake_red_packet_price_bg);
            desc1Text = (TextView) contentView.findViewById(R.id.shake_red_packet_desc1);
            desc2Text = (TextView) contentView.findViewById(R.id.shake_red_packet_desc2);
            priceText = (TextView) contentView.findViewById(R.id.shake_red_packet_price);
            leftButton = (Button) contentView.findViewById(R.id.botton_button_left);
            rightButton = (Button) contentView.findViewById(R.id.botton_button_right);

            closeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageLoader.with(context).load(shakeModel.mShakeItem.imageUrl).placeholder(R.drawable.member_img_minebex_happy).into(mainImage);
            desc1Text.setText(shakeModel.mShakeItem.desc1);
            desc2Text.setText(truncate(shakeModel.mShakeItem.desc2, titleMaxLength));
            // For coupon results, the price background loads with no placeholder and priceText is
            // hidden. Any other mType, coupon_brand included, shows the price over the ticket
            // placeholder.
            if (TextUtils.equals(shakeModel.mType, "coupon")) {
                ImageLoader.with(context).load(shakeModel.mShakeItem.priceBgImage).into(titleBg);
                priceText.setVisibility(View.GONE);
            } else {
                ImageLoader.with(context).load(shakeModel.mShakeItem.priceBgImage).placeholder(R.drawable.member_img_ticket).into(titleBg);
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(shakeModel.mShakeItem.price);
            }
            // Index 1 is read only when a second button is present. Neither
            // button dismisses the dialog, so after a tap it stays open until the close icon is
            // used.
            if (shakeModel.mShakeItem.buttons != null && !shakeModel.mShakeItem.buttons.isEmpty()) {
                leftButton.setText(shakeModel.mShakeItem.buttons.get(0).text);
                leftButton.setTag(shakeModel.mShakeItem.buttons.get(0).buildTag(shakeModel));
                leftButton.setOnClickListener(new ShakeClickListener(context, false));
                if (shakeModel.mShakeItem.buttons.size() > 1) {
                    rightButton.setText(shakeModel.mShakeItem.buttons.get(1).text);
                    rightButton.setTag(shakeModel.mShakeItem.buttons.get(1).buildTag(shakeModel));
                    rightButton.setOnClickListener(new ShakeClickListener(context, false));
                }
            }

            dialog = new Dialog(context, R.style.dialog_dim);
            setupDialogWindow(dialog, this.context);
            dialog.setContentView(contentView);

            return dialog;
        }
    }

    public static class ShellShakeDialog extends ShakeDialogBase {

        protected ShellShakeDialog(Context context, String type) {
            super(context, type);
        }

        @Override
        public Dialog createDialog(Context context, ShakeModel shakeModel) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.member_dialog_shake_shell, null);
            closeIcon = (ImageView) contentView.findViewById(R.id.shake_close);
            mainImage = (ImageView) contentView.findViewById(R.id.share_shell_main_image);
            titleBg = (ImageView) contentView.findViewById(R.id.shake_shell_price_bg);
            desc1Text = (TextView) contentView.findViewById(R.id.shell_prize_desc1);
            desc2Text = (TextView) contentView.findViewById(R.id.shell_prize_desc2);
            priceText = (TextView) contentView.findViewById(R.id.shake_shell_price);
            actionButton = (Button) contentView.findViewById(R.id.botton_button);

            closeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Both image loads have placeholders, so the dialog shows artwork before either URL
            // resolves.
            ImageLoader.with(context).load(shakeModel.mShakeItem.imageUrl).placeholder(R.drawable.member_img_minebex_happy).into(mainImage);
            ImageLoader.with(context).load(shakeModel.mShakeItem.priceBgImage).placeholder(R.drawable.member_img_shell).into(titleBg);
            desc1Text.setText(shakeModel.mShakeItem.desc1);
            desc2Text.setText(truncate(shakeModel.mShakeItem.desc2, titleMaxLength));
            // The price is set as given, and its visibility is left as the layout defines it.
            priceText.setText(shakeModel.mShakeItem.price);
            if (shakeModel.mShakeItem.buttons != null && !shakeModel.mShakeItem.buttons.isEmpty()) {
                actionButton.setText(shakeModel.mShakeItem.buttons.get(0).text);
                actionButton.setTag(shakeModel.mShakeItem.buttons.get(0).buildTag(shakeModel));
                actionButton.setOnClickListener(new ShakeClickListener(context));
            }

            dialog = new Dialog(context, R.style.dialog_dim);
            setupDialogWindow(dialog, this.context);
            dialog.setContentView(contentView);

            return dialog;
        }
    }

    public static class MartshowShakeDialog extends ShakeDialogBase {

        protected MartshowShakeDialog(Context context, String type) {
            super(context, type);
        }

        @Override
        public Dialog createDialog(Context context, ShakeModel shakeModel) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.member_dialog_shake_brand, null);
            closeIcon = (ImageView) contentView.findViewById(R.id.shake_close);
            titleText = (TextView) contentView.findViewById(R.id.shake_brand_title_tv);
            mainImage = (ImageView) contentView.findViewById(R.id.shake_brand_image);
            titleBg = (ImageView) contentView.findViewById(R.id.shake_brand_title_bg);
            desc1Text = (TextView) contentView.findViewById(R.id.brand_desc1);
            desc2Text = (TextView) contentView.findViewById(R.id.brand_desc2);
            priceText = (TextView) contentView.findViewById(R.id.brand_prize_desc1);
            actionButton = (Button) contentView.findViewById(R.id.botton_button);

            closeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            titleText.setText(shakeModel.mShakeItem.title);
            ImageLoader.with(context).load(shakeModel.mShakeItem.imageUrl).into(mainImage);
            ImageLoader.with(context).load(shakeModel.mShakeItem.titleBgImage).placeholder(R.drawable.member_img_title).into(titleBg);
            // Here desc1 is the truncated line and desc2 is shown in full, the reverse of the none
            // and shell dialogs.
            desc1Text.setText(truncate(shakeModel.mShakeItem.desc1, titleMaxLength));
            desc2Text.setText(shakeModel.mShakeItem.desc2);
            // In this layout, priceText points at brand_prize_desc1 and receives the price string.
            priceText.setText(shakeModel.mShakeItem.price);
            if (shakeModel.mShakeItem.buttons != null && !shakeModel.mShakeItem.buttons.isEmpty()) {
                actionButton.setText(shakeModel.mShakeItem.buttons.get(0).text);
                actionButton.setTag(shakeModel.mShakeItem.buttons.get(0).buildTag(shakeModel));
                actionButton.setOnClickListener(new ShakeClickListener(context));
            }

            dialog = new Dialog(context, R.style.dialog_dim);
            setupDialogWindow(dialog, this.context);
            dialog.setContentView(contentView);

            return dialog;
        }
    }

    /**
     * Null or empty input returns null, which a TextView shows as empty. Text longer than
     * maxLength keeps its first maxLength characters plus "...", so 25 characters with maxLength
     * 20 become 23. Text of exactly 20 characters is left unchanged.
     */
    private static String truncate(String text, int maxLength) {
        if(TextUtils.isEmpty(text))
            return null;
        else if (text.length() > maxLength)
            text = text.substring(0, maxLength) + "...";
        return text;
    }

    // 调整对话框的大小
    public static void setupDialogWindow(Dialog dialog, Context context) {
        // Non-cancelable, so neither the back key nor a touch outside closes the dialog. Only the
        // close icon, dismissing buttons or a direct dismiss close it.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();

        // Removes all of the padding.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is the screen width minus dip2px of 75. If dip2px returns 225 on a 1080-pixel
        // screen, the width is 855 pixels. Every createDialog here calls this before
        // setContentView.
        layoutParams.width = UserUtils.getScreenWidth(context) - UserUtils.dip2px(context, 75.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Updates the dialog window.
        window.setAttributes(layoutParams);
    }
}
