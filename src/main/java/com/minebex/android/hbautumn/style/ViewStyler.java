/*
 * Resolves a style for each view from CSS-like class selectors and inline style, then applies it
 * to the view and its whole subtree. Each view carries tags for its tag name, its class and an
 * inline style object; the class tags of the view and its classed ancestors form a list that is
 * scored against the selector keys of the root style object. The merged style drives layout
 * params, padding, margins, size, translation, flexbox container settings and absolute
 * positioning, and a registered TagStyler gets to apply tag-specific keys. applyStyle styles one
 * view, then applyStyleRecursive visits its children with the same root style.
 */
package com.minebex.android.hbautumn.style;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minebex.android.hbautumn.R;
import com.minebex.android.hbautumn.tag.TagStyler;
import com.minebex.android.hbautumn.tag.TagStylers;
import com.minebex.android.hbautumn.util.FlexAttributes;
import com.minebex.android.hbautumn.util.FormulaEvaluator;
import com.minebex.android.hbautumn.util.GravityParser;
import com.minebex.android.hbautumn.view.ChildGravityFlexLayout;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 样式工具类
 */
public class ViewStyler {

    /**
     * 根据json对view应用样式
     *
     * @param view 视图
     * @param jparent 根节点样式
     */
    public static void applyStyle(View view, JsonObject jparent) {
        JsonObject json = resolveStyle(view, jparent);
        // The tag name under autumn_tag selects a TagStyler from the registry; with no styler
        // registered the view still gets the generic layout styling.
        TagStyler tagStyler = TagStylers.Registry.getInstance().get(((String) view.getTag(R.id.autumn_tag)));
        applyAbsolutePosition(view, json, jparent);

        // The tag styler runs only when a style was resolved; the layout work below tolerates a
        // null style.
        if (tagStyler != null && json != null)
            tagStyler.apply(view, json, jparent);
        applyStyleRecursive(view, json, jparent);
    }


    /**
     * 递归对子view应用样式
     *
     * @param view 视图
     * @param jview 视图样式
     * @param jparent 父样式
     */
    public static void applyStyleRecursive(View view, JsonObject jview, JsonObject jparent) {
        // A null style skips layout params for this view, but its children are still styled.
        if (jview != null) {
            applyLayoutParams(view, jview);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // Children are copied first because styling a child can call bringChildToFront on this
            // group, which moves that child to the end of the child list; indexing the live list
            // would then skip one child and visit another twice.
            List<View> subViews = new ArrayList<>();
            for (int i = 0; i < vg.getChildCount(); i++) {
                subViews.add(vg.getChildAt(i));
            }
            for (int i = 0; i < subViews.size(); i++) {
                applyStyle(subViews.get(i), jparent);
            }
        }
    }

    /**
     * 应用布局参数
     *
     * @param view 视图
     * @param json 视图样式
     */
    private static void applyLayoutParams(View view, JsonObject json) {
        // The cast requires any existing layout params to be margin params; a view without params
        // gets flexbox params sized wrap_content.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (lp instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams flp = (FlexboxLayout.LayoutParams) lp;
            // Flex item attributes apply only under FlexboxLayout params and gravity only under
            // FrameLayout params; other param types get just padding, margin, size and
            // translation.
            flp.setOrder(FlexAttributes.order(json));
            flp.setFlexGrow(FlexAttributes.flexGrow(json));
            flp.setFlexShrink(FlexAttributes.flexShrink(json));
            flp.setFlexBasisPercent(FlexAttributes.flexBasis(json));
            flp.setAlignSelf(FlexAttributes.alignSelf(json));
            // Runs after setAlignSelf so it can replace an auto value with flex-start.
            applyAlignStretch(view, flp, json);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.gravity = GravityParser.gravity(json);
        }
        applyPadding(view, json);
        applyMargin(view.getContext(), json, lp);
        applySize(view.getContext(), json, lp);
        applyTranslation(view, json);
        // setLayoutParams comes after every field is filled, so the view lays out with the final
        // values, and it also attaches params created above.
        view.setLayoutParams(lp);

        // Container properties come from the view's own style, separate from the item properties
        // it gets as a child of its parent.
        if (view instanceof FlexboxLayout) {
            FlexboxLayout fl = (FlexboxLayout) view;
            fl.setFlexDirection(FlexAttributes.flexDirection(json));
            fl.setFlexWrap(FlexAttributes.flexWrap(json));
            fl.setJustifyContent(FlexAttributes.justifyContent(json));
            fl.setAlignItems(FlexAttributes.alignItems(json));
            fl.setAlignContent(FlexAttributes.alignContent(json));
        }
    }

    /**
     * 应用padding
     *
     * @param view 视图
     * @param json 视图样式
     */
    private static void applyPadding(View view, JsonObject json) {
        // Sides default to 0, so padding set on the view earlier is replaced even when the style
        // has no padding keys.
        Context context = view.getContext();
        int left = 0, top = 0, right = 0, bottom = 0;
        // the -autumn- prefixed key takes precedence over the plain one
        if (json.has("-autumn-padding") || json.has("padding")) {
            String ATTR = json.has("-autumn-padding") ? "-autumn-padding" : "padding";
            if (json.get(ATTR).isJsonPrimitive()) {
                String padding = json.get(ATTR).getAsString();
                // A spaced string needs at least four parts in CSS order top, right, bottom, left,
                // so "4 8 12 16" gives top 4, right 8, bottom 12 and left 16 before pixel
                // conversion; two or three parts leave all sides at 0.
                if (padding.contains(" ")) {
                    String[] ss = padding.split(" ");
                    if (ss.length >= 4) {
                        left = FormulaEvaluator.evaluatePixels(context, ss[3]);
                        top = FormulaEvaluator.evaluatePixels(context, ss[0]);
                        right = FormulaEvaluator.evaluatePixels(context, ss[1]);
                        bottom = FormulaEvaluator.evaluatePixels(context, ss[2]);
                    }
                } else {
                    // A single value applies to all four sides.
                    left = FormulaEvaluator.evaluatePixels(context, padding);
                    top = FormulaEvaluator.evaluatePixels(context, padding);
                    right = FormulaEvaluator.evaluatePixels(context, padding);
                    bottom = FormulaEvaluator.evaluatePixels(context, padding);
                }
            } else if (json.get(ATTR).isJsonArray()) {
                JsonArray array = json.get(ATTR).getAsJsonArray();
                // The array form uses the same top, right, bottom, left order and needs at least
                // four elements.
                left = FormulaEvaluator.evaluatePixels(context, array.get(3).getAsString());
                top = FormulaEvaluator.evaluatePixels(context, array.get(0).getAsString());
                right = FormulaEvaluator.evaluatePixels(context, array.get(1).getAsString());
                bottom = FormulaEvaluator.evaluatePixels(context, array.get(2).getAsString());
            }
        }
        // Per-side keys run after the shorthand and override it, so padding "4" with padding-left
        // "10" gives 10 on the left and 4 on the other sides.
        if (json.has("-autumn-padding-left")) {
            left = FormulaEvaluator.evaluatePixels(context, json.get("-autumn-padding-left").getAsString());
        } else if (json.has("padding-left")) {
            left = FormulaEvaluator.evaluatePixels(context, json.get("padding-left").getAsString());
        }
        if (json.has("-autumn-padding-top")) {
            top = FormulaEvaluator.evaluatePixels(context, json.get("-autumn-padding-top").getAsString());
        } else if (json.has("padding-top")) {
            top = FormulaEvaluator.evaluatePixels(context, json.get("padding-top").getAsString());
        }
        if (json.has("-autumn-padding-right")) {
            right = FormulaEvaluator.evaluatePixels(context, json.get("-autumn-padding-right").getAsString());
        } else if (json.has("padding-right")) {
            right = FormulaEvaluator.evaluatePixels(context, json.get("padding-right").getAsString());
        }
        if (json.has("-autumn-padding-bottom")) {
            bottom = FormulaEvaluator.evaluatePixels(context, json.get("-autumn-padding-bottom").getAsString());
        } else if (json.has("padding-bottom")) {
            bottom = FormulaEvaluator.evaluatePixels(context, json.get("padding-bottom").getAsString());
        }
        view.setPadding(left, top, right, bottom);
    }

    /**
     * 应用margin
     *
     * @param context 上下文
     * @param json 视图样式
     * @param lp 视图布局参数
     */
    private static void applyMargin(Context context, JsonObject json, ViewGroup.MarginLayoutParams lp) {
        // Unset sides become 0, overwriting any margins already on the params.
        int left = 0, top = 0, right = 0, bottom = 0;
        // the -autumn- prefixed key takes precedence over the plain one
        if (json.has("-autumn-margin") || json.has("margin")) {
            String ATTR = json.has("-autumn-margin") ? "-autumn-margin" : "margin";

            if (json.get(ATTR).isJsonPrimitive()) {
                // Unlike padding, a string margin is not split on spaces; the whole string is
                // evaluated once for each side.
                String margin = json.get(ATTR).getAsString();
                left = FormulaEvaluator.evaluatePixels(context, margin);
                top = FormulaEvaluator.evaluatePixels(context, margin);
                right = FormulaEvaluator.evaluatePixels(context, margin);
                bottom = FormulaEvaluator.evaluatePixels(context, margin);
            } else if (json.get(ATTR).isJsonArray()) {
                JsonArray array = json.get(ATTR).getAsJsonArray();
                // Array margins follow CSS order: index 0 top, 1 right, 2 bottom, 3 left.
                left = FormulaEvaluator.evaluatePixels(context, array.get(3).getAsString());
                top = FormulaEvaluator.evaluatePixels(context, array.get(0).getAsString());
                right = FormulaEvaluator.evaluatePixels(context, array.get(1).getAsString());
                bottom = FormulaEvaluator.evaluatePixels(context, array.get(2).getAsString());
            }
        }
        // Per-side keys override the shorthand, with the -autumn- variant taking precedence over
        // the plain one.
        if (json.has("-autumn-margin-left")) {
            left = FormulaEvaluator.evaluatePixels(context, json.get("-autumn-margin-left").getAsString());
        } else if (json.has("margin-left")) {
            left = FormulaEvaluator.evaluatePixels(context, json.get("margin-left").getAsString());
        }
        if (json.has("-autumn-margin-top")) {
            top = FormulaEvaluator.evaluatePixels(context, json.get("-autumn-margin-top").getAsString());
        } else if (json.has("margin-top")) {
            top = FormulaEvaluator.evaluatePixels(context, json.get("margin-top").getAsString());
        }
        if (json.has("-autumn-margin-right")) {
            right = FormulaEvaluator.evaluatePixels(context, json.get("-autumn-margin-right").getAsString());
        } else if (json.has("margin-right")) {
            right = FormulaEvaluator.evaluatePixels(context, json.get("margin-right").getAsString());
        }
        if (json.has("-autumn-margin-bottom")) {
            bottom = FormulaEvaluator.evaluatePixels(context, json.get("-autumn-margin-bottom").getAsString());
        } else if (json.has("margin-bottom")) {
            bottom = FormulaEvaluator.evaluatePixels(context, json.get("margin-bottom").getAsString());
        }
        lp.setMargins(left, top, right, bottom);
    }

    /**
     * 应用尺寸
     *
     * @param context 上下文
     * @param json 视图样式
     * @param lp 视图布局参数
     */
    private static void applySize(Context context, JsonObject json, ViewGroup.LayoutParams lp) {
        // Both dimensions default to wrap_content, so a style without size keys resets any earlier
        // size on the params.
        String size = null;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // the -autumn- prefixed key takes precedence over the plain one
        if (json.has("-autumn-width") || json.has("width")) {
            size = json.has("-autumn-width") ? json.get("-autumn-width").getAsString().trim()
                    : json.get("width").getAsString().trim();
            // Only the all-upper and all-lower spellings count as keywords; anything else goes
            // through evaluatePixels.
            if ("WRAP_CONTENT".equals(size) || "wrap_content".equals(size)) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if ("MATCH_PARENT".equals(size) || "match_parent".equals(size)) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                width = FormulaEvaluator.evaluatePixels(context, size);
            }
            // the height follows the width through the aspect ratio unless a height is given below
            if (json.has("aspect_ratio") && width >= 0) {
                // MATCH_PARENT and WRAP_CONTENT are negative, so the ratio applies only to a pixel
                // width: width 200 with aspect_ratio "0.5" gives height 100, the product truncated
                // to int. An unparsable ratio is logged and the height stays wrap_content.
                String aspectRatio = json.get("aspect_ratio").getAsString();
                try {
                    height = (int) (width * Float.parseFloat(aspectRatio));
                } catch (NumberFormatException NFE) {
                    Log.e("LayoutManager", "invalid aspect_ratio: " + aspectRatio, NFE);
                }
            }
        }
        if (json.has("-autumn-height") || json.has("height")) {
            size = json.has("-autumn-height") ? json.get("-autumn-height").getAsString().trim()
                    : json.get("height").getAsString().trim();
            if ("WRAP_CONTENT".equals(size) || "wrap_content".equals(size)) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if ("MATCH_PARENT".equals(size) || "match_parent".equals(size)) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                height = FormulaEvaluator.evaluatePixels(context, size);
            }
        }
        lp.width = width;
        lp.height = height;
    }

    /**
     * Offsets are applied as translation, which moves the drawn view without changing its layout
     * slot or its siblings; here the plain key is checked before the -autumn- one. bottom and
     * right are negated, so bottom "10" shifts the view up, and top and left are applied
     * afterwards and overwrite them when both are present.
     */
    private static void applyTranslation(View view, JsonObject json) {
        if (json.has("bottom")) {
            view.setTranslationY(-FormulaEvaluator.evaluatePixels(view.getContext(), json.get("bottom").getAsString()));
        } else if (json.has("-autumn-bottom")) {
            view.setTranslationY(-FormulaEvaluator.evaluatePixels(view.getContext(), json.get("-autumn-bottom").getAsString()));
        }
        if (json.has("top")) {
            view.setTranslationY(FormulaEvaluator.evaluatePixels(view.getContext(), json.get("top").getAsString()));
        } else if (json.has("-autumn-top")) {
            view.setTranslationY(FormulaEvaluator.evaluatePixels(view.getContext(), json.get("-autumn-top").getAsString()));
        }
        if (json.has("right")) {
            view.setTranslationX(-FormulaEvaluator.evaluatePixels(view.getContext(), json.get("right").getAsString()));
        } else if (json.has("-autumn-right")) {
            view.setTranslationX(-FormulaEvaluator.evaluatePixels(view.getContext(), json.get("-autumn-right").getAsString()));
        }
        if (json.has("left")) {
            view.setTranslationX(FormulaEvaluator.evaluatePixels(view.getContext(), json.get("left").getAsString()));
        } else if (json.has("-autumn-left")) {
            view.setTranslationX(FormulaEvaluator.evaluatePixels(view.getContext(), json.get("-autumn-left").getAsString()));
        }
    }

    /**
     * Reads the parent's align-items and direction at call time, so the parent must be styled
     * before its children, as the recursion in applyStyleRecursive does.
     */
    private static void applyAlignStretch(View view, FlexboxLayout.LayoutParams flp, JsonObject json) {
        if (view.getParent() instanceof FlexboxLayout) {
            FlexboxLayout parent = (FlexboxLayout) view.getParent();
            if (parent.getAlignItems() == AlignItems.STRETCH) {
                // an explicit size on the cross axis keeps the child from being stretched
                if (parent.getFlexDirection() == FlexDirection.ROW || parent.getFlexDirection() == FlexDirection.ROW_REVERSE) {
                    if ((json.has("-autumn-height") || json.has("height"))
                            && flp.getAlignSelf() == AlignSelf.AUTO) {
                        // Flex-start keeps the given cross-axis size; an align-self set explicitly
                        // in the style is left alone.
                        flp.setAlignSelf(AlignSelf.FLEX_START);
                    }
                } else {
                    if ((json.has("-autumn-width") || json.has("width"))
                            && flp.getAlignSelf() == AlignSelf.AUTO) {
                        flp.setAlignSelf(AlignSelf.FLEX_START);
                    }
                }
            }
        }
    }

    private static JsonObject resolveStyle(View view, JsonObject jless) {
        // The inline style stored under autumn_css_inner is the object that class styles are
        // merged into.
        JsonObject jmore = (JsonObject) view.getTag(R.id.autumn_css_inner);
        List cssList = getCssClasses(view);
        return mergeMatchingSelectors(cssList, jless, jmore);
    }

    /**
     * Sorts the selector maps by ascending weight, so the strongest match ends up last.
     */
    static class WeightComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            return compareWeight((Map) o, (Map) o1);
        }

        public int compareWeight(Map mObject1, Map mObject2) {
            return (int) mObject1.get("weight") - (int) mObject2.get("weight");
        }
    }

    /**
     * Scores each selector key of jless against cssList, which runs from the outermost classed
     * ancestor to the view's own class. A key counts only if its last space-separated part equals
     * the view's class and every part appears in cssList; each part adds 2 to the power of its
     * index. With cssList [page, card, title], "card title" scores 2+4=6, "page title" 5 and
     * "title" 4, so "card title" wins, while "other title" scores 0 and is dropped.
     */
    public static JsonObject mergeMatchingSelectors(List<String> cssList, JsonObject jless, JsonObject jmore) {
        // Without class tags nothing is matched and the inline style, possibly null, is returned
        // as is; otherwise jless must be non-null.
        if (cssList == null) {
            return jmore;
        }

        List<Map<String, Object>> weightList = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, JsonElement> entry : jless.entrySet()) {
            int weight = 0;
            String selector = entry.getKey();
            String[] selectors = selector.split(" ");
            if (TextUtils.equals(selectors[selectors.length - 1], (String) cssList.get(cssList.size() - 1))) {
                for (int i = 0; i < selectors.length; i++) {
                    int index = cssList.indexOf(selectors[i]);
                    if (index < 0) {
                        weight = 0;
                        break;
                    } else {
                        weight += Math.pow(2, index);
                    }
                }
            }
            if (weight > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("weight", weight);
                map.put("selector", selector);
                weightList.add(map);
            }
        }
        // The sort is stable, so among equal weights the selector that comes later in jless order
        // is the one chosen.
        Collections.sort(weightList, new WeightComparator());
        JsonObject mergedObject = null;
        if (weightList.size() > 0) {
            // Only the single highest-scoring selector is used; lower-scoring matches are not
            // merged in.
            mergedObject = jless.get(weightList.get(weightList.size() - 1).get("selector").toString()).getAsJsonObject();
        }
        if (jmore != null) {
            if (mergedObject != null) {
                // Matched class values are copied into the inline object itself, overwriting
                // inline keys of the same name, so the object stored on the view is modified in
                // place.
                for (Map.Entry<String, JsonElement> entry : mergedObject.entrySet()) {
                    jmore.add(entry.getKey(), entry.getValue());
                }
            }
        } else {
            // With no inline style the result is the matched selector object itself, or null when
            // nothing matched.
            jmore = mergedObject;
        }
        return jmore;
    }

    /**
     * Acts only on children of a ChildGravityFlexLayout that have position absolute or a gravity
     * key. The view is passed to addLayoutOnlyView and moved to the end of the child list, so it
     * draws above its siblings, then given a corner gravity at the start of the flex direction.
     */
    private static void applyAbsolutePosition(View view, JsonObject json, JsonObject jclass) {
        if (view == null || json == null) {
            return;
        }
        if ((json.has("position") && "absolute".equals(json.get("position").getAsString()))
                || json.has("gravity")) {
            if (view.getParent() instanceof ChildGravityFlexLayout) {
                ChildGravityFlexLayout parent = (ChildGravityFlexLayout) view.getParent();
                parent.addLayoutOnlyView(view);
                parent.bringChildToFront(view);
                //set default gravity according to flex direction
                switch (parent.getFlexDirection()) {
                    case FlexDirection.ROW:
                        parent.setChildGravity(view, Gravity.TOP | Gravity.LEFT);
                        break;
                    case FlexDirection.ROW_REVERSE:
                        parent.setChildGravity(view, Gravity.TOP | Gravity.RIGHT);
                        break;
                    case FlexDirection.COLUMN:
                        parent.setChildGravity(view, Gravity.TOP | Gravity.LEFT);
                        break;
                    case FlexDirection.COLUMN_REVERSE:
                        parent.setChildGravity(view, Gravity.BOTTOM | Gravity.LEFT);
                        break;
                }
                // An explicit gravity key replaces the default set above.
                if (json.has("gravity")) {
                    parent.setChildGravity(view, GravityParser.gravity(json));
                }
            }
        }
    }

    /**
     * get css classes
     *
     * @param view view
     */
    public static List getCssClasses(View view) {
        // Returns null when the view itself has no class, so ancestors' classes are gathered only
        // for classed views.
        List cssList = null;
        if (!TextUtils.isEmpty(((String) view.getTag(R.id.autumn_css_class)))) {
            cssList = new ArrayList();
            View iterator = view;
            // Walks upward while each view has a class tag, inserting at the front, so the list
            // reads outermost ancestor first and the view's own class last; the walk stops at the
            // first ancestor without a class even if higher ones have one.
            while (iterator.getTag(R.id.autumn_css_class) != null) {
                cssList.add(0, iterator.getTag(R.id.autumn_css_class));
                iterator = (View) iterator.getParent();
                if (iterator == null) {
                    break;
                }
            }
        }
        return cssList;
    }

}
