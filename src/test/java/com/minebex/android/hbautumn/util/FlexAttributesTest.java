/*
 * Checks that a style's "flex" shorthand holding a plain number is read as the grow factor.
 */
package com.minebex.android.hbautumn.util;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A template style's flex values.
 */
@RunWith(RobolectricTestRunner.class)
public class FlexAttributesTest {

    @Test
    public void aPlainNumberAsTheFlexShorthandIsTheGrowFactor() {
        JsonObject style = new JsonObject();
        // The value is the string "2", not a number, and still gives a grow factor of 2.
        style.addProperty("flex", "2");
        assertEquals(2f, FlexAttributes.flexGrow(style), 0f);
    }
}
