/*
 * Abstract RecyclerView adapter base that also registers itself as a PageComponent for page
 * analytics.
 */
package com.valsaro.minebex.analyse.superclass;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.analyse.PageComponent;

public abstract class AnalyseRecyclerAdapter extends RecyclerView.Adapter implements PageComponent {

}
