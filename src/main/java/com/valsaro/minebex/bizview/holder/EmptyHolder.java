/*
 * Holder for the empty-state view. Binding an EmptyModel shows its image, title, subtitle and
 * button text, and the button opens the home route's activity with tab 0.
 */
package com.valsaro.minebex.bizview.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.bizview.model.BaseBizModel;
import com.valsaro.minebex.bizview.model.EmptyModel;
import com.valsaro.minebex.utils.IntentUtils;
import com.valsaro.minebex.views.EmptyView;

public class EmptyHolder extends BaseBizHolder {
    private EmptyView emptyView;
    private Context context;

    @Override
    public final void bindModel(final BaseBizModel model) {
        // Any other model type is ignored, so the view keeps whatever it last showed.
        if (model instanceof EmptyModel) {
            EmptyModel emptyModel = (EmptyModel) model;
            emptyView.showEmpty(emptyModel.image,
                    emptyModel.title,
                    emptyModel.subTitle,
                    emptyModel.buttonText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The context comes from the clicked view at click time and is cast to
                            // Activity, so the view must be hosted in an Activity.
                            context = v.getContext();
                            Activity activity = (Activity)context;
                            Intent intent = new Intent();
                            intent.setClass(activity, HBRouter.getActivityName("minebex://" + AppConstants.ROUTE_HOME));
                            intent.putExtra("tab", 0);
                            activity.startActivity(intent);
                        }
                    });

        }
    }

    protected EmptyHolder(EmptyView emptyView) {
        super(emptyView);
        this.emptyView = emptyView;
    }
}
