/*
 * Converts Java objects and lists to Map instances by serializing them with a shared Gson and
 * re-parsing the JSON text with fastjson into Map<String, Object>. The Gson is created on first
 * use and then reused. HTML escaping is off so characters such as '<' and '=' stay literal in the
 * JSON text.
 */
package com.minebex.android.hbautumn.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public final class GsonMapConverter {

	private static Gson gson;

	private static Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().disableHtmlEscaping().create();
		}
		return gson;
	}

	public static Map toMap(List list, String parent) {
		Map map;
		// The list is serialized to a Gson tree first so it can be wrapped in a JSON object before
		// fastjson parses it.
		JsonArray jsonArray = getGson().toJsonTree(list, new TypeToken<List>() {
		}.getType()).getAsJsonArray();
		// With a parent key, the whole list becomes one entry under that key, so parent "items"
		// gives {"items": [...]}.
		if (!TextUtils.isEmpty(parent)) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.add(parent, jsonArray);
			map = JSON.parseObject(jsonObject.toString(), new TypeReference<Map<String, Object>>() {
			}.getType());
		} else {
			// Without a parent key, each element goes under its index ("0", "1"...).
			JsonObject jsonObject = new JsonObject();
			for (int i = 0; i < jsonArray.size(); i++) {
				jsonObject.add(String.valueOf(i), jsonArray.get(i));
			}
			map = JSON.parseObject(jsonObject.toString(), new TypeReference<Map<String, Object>>() {
			}.getType());
		}
		return map;
	}

	public static Map toMap(Object obj) {
		// The object must serialize to a JSON object for fastjson to produce a map from it.
		return JSON.parseObject(getGson().toJson(obj), new TypeReference<Map<String, Object>>() {
		}.getType());
	}

}
