/*
 * Holds remotely delivered configuration mapped by Gson. Static getters fetch the parsed instance
 * from ConfigManager, or fall back to built-in defaults when the manager, the config or the field
 * is absent.
 */
package com.valsaro.minebex;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.utils.DensityUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 接口、下单流程等配置
 */
public class BeidaiConfig {
	@SerializedName("trace_cid_methods")
	public List<String> traceCidMethods;

	private static final List<String> defaultTraceMethods = Arrays.asList(
			"minebex.module.finance_beidai.home.get",
			"minebex.module.finance_beidai.loan.order.create",
			"minebex.module.finance_beidai.loan.order.apply");

	public static List<String> getTraceCidMethods() {
		ConfigManager configManager = ConfigManager.getInstance();
		if (configManager != null) {
			BeidaiConfig config = configManager.getConfig(BeidaiConfig.class);
			// Only a null list falls back; an empty remote list is returned as is, which disables
			// every default method.
			if (config != null && config.traceCidMethods != null) {
				return config.traceCidMethods;
			}
		}
		return defaultTraceMethods;
	}

	@SerializedName("beidai_ocr_img_max_size_v2")
	public String ocrMaxImageSize; // OCR图片的最大限制

	public static int getOcrMaxImageSize() {
		ConfigManager configManager = ConfigManager.getInstance();
		if (configManager != null) {
			BeidaiConfig config = configManager.getConfig(BeidaiConfig.class);
			if (config != null && !TextUtils.isEmpty(config.ocrMaxImageSize)) {
				return DensityUtils.parseInt(config.ocrMaxImageSize);
			}
		}
		// Default used when the manager or config is missing, or when the remote value is null or
		// empty.
		return 300000;
	}
}
