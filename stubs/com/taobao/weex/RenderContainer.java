// Stand-in for the Weex SDK's render container: the view a page is rendered into.
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {

    public RenderContainer(Context context) {
        super(context);
    }
}
