package com.valsaro.minebex.bizview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.bizview.model.BaseBizModel;

/**
 * The holder of one biz block; bindModel shows a model of its kind.
 */
public abstract class BaseBizHolder extends RecyclerView.ViewHolder {

    public BaseBizHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindModel(BaseBizModel model);
}
