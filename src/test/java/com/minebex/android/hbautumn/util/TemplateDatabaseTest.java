package com.minebex.android.hbautumn.util;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The template store: a template saved under a key is loaded back by that key.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateDatabaseTest {

    @Test
    public void aSavedTemplateLoadsBackByItsKey() {
        TemplateDatabase db = new TemplateDatabase();
        JsonObject template = new JsonObject();
        template.addProperty("type", "text");
        db.saveTemplate("order_terms", template);
        assertEquals(template, db.loadTemplate("order_terms"));
    }
}
