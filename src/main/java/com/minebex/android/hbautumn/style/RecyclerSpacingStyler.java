/*
 * Adds transparent spacing between the items and lines of a RecyclerView laid out by a
 * FlexboxLayoutManager, reading the sizes from the style keys minimum-interitem-spacing and
 * minimum-line-spacing. Each size string goes through FormulaEvaluator and becomes the width or
 * height of an invisible ShapeDrawable, which a FlexboxItemDecoration then uses as its divider.
 * Which dimension gets which value depends on whether the flex main axis is horizontal when this
 * runs, so the layout manager's flex direction should already be set.
 */
package com.minebex.android.hbautumn.style;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbautumn.util.FormulaEvaluator;
import com.google.android.flexbox.FlexboxItemDecoration;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.JsonObject;

/**
 * Styles the divider of a RecyclerView while taking into consideration the flex direction
 */
public class RecyclerSpacingStyler {

    /**
     * Styles the spacing of a RecyclerView.
     *
     * @param recyclerView the target recycler view
     */
    public static void applySpacing(RecyclerView recyclerView, JsonObject json) {
        // The cast requires the view's layout manager to be a FlexboxLayoutManager; any other
        // manager throws ClassCastException here.
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) recyclerView.getLayoutManager();
        Context context = recyclerView.getContext();
        // One of the three branches runs, depending on which keys are present; with neither key no
        // decoration is added. Each call adds a new decoration beside any the view already has.
        if (json.has("minimum-interitem-spacing") && json.has("minimum-line-spacing")) {
            String interSpacing = json.get("minimum-interitem-spacing").getAsString();
            String interLineSpacing = json.get("minimum-line-spacing").getAsString();
            FlexboxItemDecoration flexboxDivider = new FlexboxItemDecoration(context);
            //Set spacing to both interItem and interLine
            flexboxDivider.setOrientation(FlexboxItemDecoration.BOTH);
            ShapeDrawable divider = new ShapeDrawable();
            // For row flex directions the line spacing sets the divider height and the item spacing
            // its width; column directions swap the two.
            if (layoutManager.isMainAxisDirectionHorizontal()) {
                // With a row direction, line spacing "8" and item spacing "4", the divider is 8
                // tall for the gap between lines and 4 wide for the gap between items, both after
                // evaluatePixels.
                divider.setIntrinsicHeight(FormulaEvaluator.evaluatePixels(context, interLineSpacing));
                divider.setIntrinsicWidth(FormulaEvaluator.evaluatePixels(context, interSpacing));
            } else {
                divider.setIntrinsicHeight(FormulaEvaluator.evaluatePixels(context, interSpacing));
                divider.setIntrinsicWidth(FormulaEvaluator.evaluatePixels(context, interLineSpacing));
            }

            // The paint is transparent, so the divider only reserves space and draws nothing
            // visible.
            divider.getPaint().setColor(android.graphics.Color.TRANSPARENT);
            flexboxDivider.setDrawable(divider);
            recyclerView.addItemDecoration(flexboxDivider);
        } else if (json.has("minimum-interitem-spacing")) {
            String interSpacing = json.get("minimum-interitem-spacing").getAsString();
            FlexboxItemDecoration flexboxDivider = new FlexboxItemDecoration(context);
            ShapeDrawable divider = new ShapeDrawable();
            //Set spacing between items only
            if (layoutManager.isMainAxisDirectionHorizontal()) {
                // In a row the gaps between items are vertical strips, so a VERTICAL decoration
                // with only the width set is enough and the height stays unset.
                flexboxDivider.setOrientation(FlexboxItemDecoration.VERTICAL);
                divider.setIntrinsicWidth(FormulaEvaluator.evaluatePixels(context, interSpacing));
            } else {
                // In a column the items stack vertically, so the item gap is a HORIZONTAL divider
                // sized by its height.
                flexboxDivider.setOrientation(FlexboxItemDecoration.HORIZONTAL);
                divider.setIntrinsicHeight(FormulaEvaluator.evaluatePixels(context, interSpacing));
            }
            divider.getPaint().setColor(android.graphics.Color.TRANSPARENT);
            flexboxDivider.setDrawable(divider);
            recyclerView.addItemDecoration(flexboxDivider);
        } else if (json.has("minimum-line-spacing")) {
            String interLineSpacing = json.get("minimum-line-spacing").getAsString();
            FlexboxItemDecoration flexboxDivider = new FlexboxItemDecoration(context);
            ShapeDrawable divider = new ShapeDrawable();
            //Set spacing between lines only
            if (layoutManager.isMainAxisDirectionHorizontal()) {
                // Lines in a row direction stack vertically, so the line gap is a HORIZONTAL
                // divider whose height is the spacing.
                flexboxDivider.setOrientation(FlexboxItemDecoration.HORIZONTAL);
                divider.setIntrinsicHeight(FormulaEvaluator.evaluatePixels(context, interLineSpacing));
            } else {
                flexboxDivider.setOrientation(FlexboxItemDecoration.VERTICAL);
                divider.setIntrinsicWidth(FormulaEvaluator.evaluatePixels(context, interLineSpacing));
            }
            divider.getPaint().setColor(android.graphics.Color.TRANSPARENT);
            flexboxDivider.setDrawable(divider);
            recyclerView.addItemDecoration(flexboxDivider);
        }
    }
}
