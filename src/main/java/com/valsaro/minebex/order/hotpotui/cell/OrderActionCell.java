/*
 * Reads the buttons shown under an order from the cell's buttons field. Each array item becomes a
 * Button that keeps its text, an optional style, and an optional click event built by
 * ClickEventFactory.
 */
package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEventFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons under an order (cancel, pay, confirm receipt...): properties.buttons, each
 * {text, style, action}.
 */
public class OrderActionCell extends ItemCell<Object> {

    /**
     * Stays empty when buttons is missing or is not an array, so no buttons are drawn.
     */
    public final List<Button> buttons = new ArrayList<>();

    public OrderActionCell(JsonObject json) {
        super(json);
        JsonElement list = getFieldElement("buttons");
        if (list != null && list.isJsonArray()) {
            for (JsonElement item : list.getAsJsonArray()) {
                // Each item must be an object with a text member; otherwise Gson throws here or at
                // getAsString, and the whole cell fails to build.
                JsonObject button = item.getAsJsonObject();
                // A missing style or action is stored as null, so code that reads a Button must
                // allow for both.
                buttons.add(new Button(button.get("text").getAsString(),
                        button.has("style") ? button.get("style").getAsString() : null,
                        button.has("action") ? ClickEventFactory.create(button.getAsJsonObject("action")) : null));
            }
        }
    }

    /**
     * One button of an order: its label, style name and tap event, fixed when it is built.
     */
    public static class Button {
        public final String text;
        public final String style;
        public final ClickEvent event;

        Button(String text, String style, ClickEvent event) {
            this.text = text;
            this.style = style;
            this.event = event;
        }
    }
}
