/*
 * Binds list-show data to a bare view and checks the ids the helper stores in the view's
 * LIST_SHOW_TAG tag.
 */
package com.valsaro.minebex.automation;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * List-show tracking: the ids a list's show data names are kept on its view.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewBindHelperTest {

    @Test
    public void itemsInArraysAtTheLastNodeKeepTheirPlainIds() {
        View list = new View(RuntimeEnvironment.getApplication());
        // nz_list_nodes gives the path items then goods, and nz_list_id names the field "iid" that
        // holds each item's id.
        ViewBindHelper.bindListShowData(list, "{\"nezha\":{\"goods-2\":{\"nz_list_nodes\":\"items,goods\","
                + "\"nz_list_id\":\"iid\"}},\"items\":[{\"goods\":[{\"iid\":\"a1\",\"item_track_data\":\"t1\"},"
                + "{\"iid\":\"a2\"}]}]}");
        Map<?, ?> shown = (Map<?, ?>) list.getTag(ViewBindHelper.LIST_SHOW_TAG);
        // Each entry joins the id and item_track_data with "|", and an item without track data
        // ends in an empty part, so a2 gives "a2|".
        assertEquals(Arrays.asList("a1|t1", "a2|"), shown.keySet().iterator().next());
    }
}
