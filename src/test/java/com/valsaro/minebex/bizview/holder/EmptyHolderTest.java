/*
 * Binds an EmptyModel through EmptyHolder to an EmptyView in a started activity and reads the
 * view's title and button texts back.
 */
package com.valsaro.minebex.bizview.holder;

import android.app.Activity;
import android.widget.TextView;

import com.valsaro.minebex.base.R;
import com.valsaro.minebex.bizview.model.EmptyModel;
import com.valsaro.minebex.views.EmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A biz list's empty block shows the texts of its EmptyModel.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyHolderTest {

    @Test
    public void anEmptyModelShowsItsTitleAndButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyView view = new EmptyView(activity);
        EmptyModel model = new EmptyModel();
        model.title = "暂无内容";
        model.buttonText = "去首页";
        // bindModel copies title into the ev_title text and buttonText into the btn_empty text,
        // which the two assertions read.
        new EmptyHolder(view).bindModel(model);
        assertEquals("暂无内容", ((TextView) view.findViewById(R.id.ev_title)).getText().toString());
        assertEquals("去首页", ((TextView) view.findViewById(R.id.btn_empty)).getText().toString());
    }
}
