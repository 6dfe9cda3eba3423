/*
 * Registers 16 route paths with HBRouter onto 13 activity classes from com.valsaro.minebex and
 * then calls HBRouter.sort() once. It uses the same pattern as the other mapping classes: a new
 * HBExtraTypes per activity with setTransfer(null), then HBRouter.map with two flags, "4.2.0" and
 * two empty strings. The image-check, web-view and crop activities each take two paths that share
 * one HBExtraTypes. mapAction() adds nothing.
 */
package com.minebex.android.hbrouter;

import com.minebex.android.hbrouter.annotations.Mapping;
import com.valsaro.minebex.activity.BuildInfoActivity;
import com.valsaro.minebex.activity.CheckServerWebViewActivity;
import com.valsaro.minebex.activity.DeletableDisplayImageActivity;
import com.valsaro.minebex.activity.DevelopmentActivity;
import com.valsaro.minebex.activity.DisplayImageActivity;
import com.valsaro.minebex.activity.ImageCheckActivity;
import com.valsaro.minebex.activity.PersistProductWebViewActivity;
import com.valsaro.minebex.activity.PersistWebViewActivity;
import com.valsaro.minebex.activity.PhotoProcessingActivity;
import com.valsaro.minebex.activity.QRCodeScanActivity;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.selectpic.ImageCropActivity;
import com.valsaro.minebex.selectpic.SelectPicActivity;

@Mapping(name = "default")
public final class HBRouterMappingCompat {

    public static final void map() {
        // Map links to activities
        HBExtraTypes extraTypes;

        // com.valsaro.minebex.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // Paths in this file mix bbd/ and bb/ prefixes. The flag pairs used are false/true,
        // false/false and true/true; none passes true first and false second.
        HBRouter.map("bbd/base/build_info", BuildInfoActivity.class, extraTypes, false, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/base/delete_display_image", DeletableDisplayImageActivity.class, extraTypes, false, "4.2.0", false, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bbd/user/development", DevelopmentActivity.class, extraTypes, false, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/other/display_image", DisplayImageActivity.class, extraTypes, false, "4.2.0", false, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // The two image_check paths differ only in bbd/ versus bb/ and share one HBExtraTypes, so
        // both register with identical arguments.
        HBRouter.map("bbd/base/image_check", ImageCheckActivity.class, extraTypes, false, "4.2.0", false, "", "");
        HBRouter.map("bb/base/image_check", ImageCheckActivity.class, extraTypes, false, "4.2.0", false, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // The two Persist web-view routes and photo_processing are the only ones in this file
        // whose first flag is true.
        HBRouter.map("bb/base/customer", PersistProductWebViewActivity.class, extraTypes, true, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/base/custom_help", PersistWebViewActivity.class, extraTypes, true, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/user/photo_processing",
                PhotoProcessingActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bbd/search/scan_code", QRCodeScanActivity.class, extraTypes, false, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // The bbd/ and bb/ forms of webview share one HBExtraTypes. webview_checkserver below
        // opens a separate activity with its own object.
        HBRouter.map("bbd/base/webview", WebViewActivity.class, extraTypes, false, "4.2.0", true, "", "");
        HBRouter.map("bb/base/webview", WebViewActivity.class, extraTypes, false, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/base/webview_checkserver", CheckServerWebViewActivity.class, extraTypes, false, "4.2.0", true, "", "");

        // com.valsaro.minebex.selectpic
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/base/photo_assetes", SelectPicActivity.class, extraTypes, false, "4.2.0", false, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // cover_crop and image_crop both open ImageCropActivity with identical arguments, so no
        // argument here distinguishes them.
        HBRouter.map("bb/c2c/cover_crop", ImageCropActivity.class, extraTypes, false, "4.2.0", false, "", "");
        HBRouter.map("bb/c2c/image_crop", ImageCropActivity.class, extraTypes, false, "4.2.0", false, "", "");

        // 整理
        HBRouter.sort();
    }
    /**
     * Adds no actions, and map() does not call it.
     */
    public static final void mapAction() {
    }
}
