package com.valsaro.minebex.utils;

import android.view.View;

public class ViewFinder {

    public static View find(View parent, int id) {
        return parent.findViewById(id);
    }
}
