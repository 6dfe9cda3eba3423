/*
 * Converts a jsoup-parsed HTML layout into a JSON tree, taking the body's first child element as
 * the root. elementToJson recurses over child elements, recording for each node its layout tag,
 * dotted class list, a path key, inline style entries and selected attributes. Leaf nodes carry
 * text or an image source under "data", and other nodes carry a "children" array. Nodes given an
 * empty parent key also get a "diff_type" from eleType and a recursive signature of tag, classes
 * and style, so subtrees with equal structure share it.
 */
package com.minebex.android.hbautumn.util;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlToJson {

	public static JsonObject htmlToJson(Document document, String eleType) {
		JsonObject json = null;
		if (document != null) {
			Element body = document.body();
			// Returns null when the document is null or the body has no child elements, and only
			// the first child is converted.
			if (body != null && body.children().size() > 0 && body.child(0) != null) {
				Element layout = body.child(0);
				json = elementToJson(layout, "", eleType);
			}
		}
		return json;
	}

	private static JsonObject elementToJson(Element current, String parentKey,String eleType) {
		JsonObject json = new JsonObject();
		// The key chains tag and sibling index down the tree, so a div at sibling index 2 under a
		// root "div_0_" gets "div_0_div_2_".
		String key = parentKey + current.tagName() + "_" + current.elementSiblingIndex() + "_";

		json.addProperty("tag", tagName(current));
		json.addProperty("class", classNames(current));
		json.addProperty("key", key);

		// Only nodes reached with an empty parent key, such as the root, get diff_type.
		if (TextUtils.isEmpty(parentKey)) {
			json.addProperty("diff_type", eleType + elementSignature(current));
		}

		if (current.hasAttr("style")) {
			// parseStyle turns the style attribute into a JSON object of property names and
			// values.
			json.add("style", parseStyle(current.attr("style")));
		}

		if (current.hasAttr("type")) {
			json.addProperty("type", current.attr("type"));
		}

		if ("".equals(current.tagName())) {
			json.addProperty("li_type", elementSignature(current));
			key = "";
		}
		if ("".equals(current.tagName()) && current.hasAttr("direction")) {
			json.addProperty("ul_direction", current.attr("direction"));
		}
		//解析点击事件
		if (current.hasAttr("onclick")) {
			json.addProperty("onclick", current.attr("onclick"));
		}

		Elements children = current.children();
		if (!children.isEmpty()) {
			JsonArray items = new JsonArray();
			for (int i = 0; i < children.size(); i++) {
				items.add(elementToJson(children.get(i), key, eleType));
			}
			json.add("children", items);
		} else {
			// A leaf's data is its text for span and the tags tested alongside it, the src
			// attribute for img, and an empty string otherwise.
			String data = "";
			if ("span".equals(current.tagName()) || "".equals(current.tagName()) || "".equals(current.tagName())) {
				data = current.text();
			} else if ("img".equals(current.tagName())) {
				data = current.attr("src");
			}
			json.addProperty("data", data);
		}

		return json;
	}

	private static String tagName(Element current) {
		String tag = current.tagName();

		// The first matching rule wins. A div whose style is exactly "position:absolute", ignoring
		// case, becomes "framelayout", and an img whose style mentions border-radius becomes
		// "roundimg". Otherwise a layout attribute replaces the tag, so a div with both that style
		// and a layout attribute stays "framelayout".
		if ("div".equals(tag) && current.hasAttr("style") && current.attr("style").toLowerCase().equals("position:absolute")) {
			tag = "framelayout";
		} else if ("img".equals(tag) && current.hasAttr("style") && current.attr("style").toLowerCase().contains("border-radius")) {
			tag = "roundimg";
		} else if ("".equals(current.tagName()) && current.hasAttr("type") && current.attr("type").toLowerCase().equals("")) {
			tag = "";
		} else if (current.hasAttr("layout")) {
			tag = current.attr("layout");
		}

		return tag;
	}

	private static String classNames(Element current) {
		// Classes a and b give ".a.b", and an element without classes gives an empty string.
		String classNames = "";
		Set<String> classes = current.classNames();
		if (classes != null && !classes.isEmpty()) {
			StringBuilder classNamesBuilder = new StringBuilder();
			for (String className : classes) {
				classNamesBuilder.append(".").append(className);
			}
			classNames = classNamesBuilder.toString();
		}

		return classNames;
	}

	private static String elementSignature(Element current) {
		// <div class="x" style="color:red"><span></span></div> gives "div_.x_color:red_span__",
		// with each child's signature appended in document order.
		StringBuilder signature = new StringBuilder();
		signature.append(current.tagName()).append("_");
		signature.append(classNames(current)).append("_");
		if (current.hasAttr("style")) {
			String style = current.attr("style");
			if (!TextUtils.isEmpty(style)) {
				signature.append(style).append("_");
			}
		}

		Elements children = current.children();
		if (children != null && !children.isEmpty()) {
			for (Element child : children) {
				signature.append(elementSignature(child));
			}
		}
		return signature.toString();
	}

	private static JsonObject parseStyle(String styleStr) {
		JsonObject style = new JsonObject();
		Pattern styleItemRegex = Pattern.compile("");
		Matcher matcher = styleItemRegex.matcher(styleStr);
		// Each match is one style entry, split at its first colon into a trimmed name and value,
		// and a repeated name overwrites the earlier value in the JsonObject.
		while (matcher.find()) {
			String styleItem = matcher.group();
			int colon = styleItem.indexOf(":");
			style.addProperty(styleItem.substring(0, colon).trim(), styleItem.substring(colon + 1).trim());
		}
		return style;
	}
}
