/*
 * Shows the face authentication steps in a RecyclerView, one row per FaceAuth item. Each row shows
 * the item's title, description and icon. The item's finished flag decides whether a verify label
 * or a confirm image appears. The base adapter supplies the inflater, context and data list used
 * here; there is one view type, and the count is the list size.
 */
package com.calnerex.beidai.ocr.faceauth;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.ocr.model.FaceAuthResult;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 人脸识别
 */
public class FaceAuthAdapter extends BaseRecyclerAdapter<FaceAuthResult.FaceAuth> {


    /**
     * The base adapter keeps the context and list, and the bind and count methods read them as
     * mContext and mData.
     */
    public FaceAuthAdapter(Context context, List<FaceAuthResult.FaceAuth> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to the RecyclerView to attach the row.
        return new FaceAuthViewHolder(
                mInflater.inflate(R.layout.beidai_layout_face_auth_status_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaceAuthResult.FaceAuth result = mData.get(position);
        FaceAuthViewHolder viewHolder = (FaceAuthViewHolder) holder;
        viewHolder.titleView.setText(result.title);
        viewHolder.descView.setText(result.desc);
        // Both branches set both views because rows are recycled; setting only one would leave the
        // other view's visibility from whatever item last used this holder.
        if (result.hasFinished) {
            viewHolder.verifyView.setVisibility(View.GONE);
            viewHolder.confirmView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.verifyView.setVisibility(View.VISIBLE);
            viewHolder.confirmView.setVisibility(View.GONE);
        }
        // The icon field is a URL string loaded into the row's icon view with the loader's default
        // and icon options.
        ImageLoader.with(mContext).load(result.icon).applyDefaultOptions().applyIconOptions().into(viewHolder.iconView);
    }

    @Override
    public int getItemViewType2(int position) {
        // Every row uses view type 0, so one holder class serves all positions.
        return 0;
    }

    @Override
    public int getItemCount2() {
        return mData.size();
    }

    /**
     * Looks up the row's five child views once per inflated row, so binding does no findViewById
     * calls.
     */
    static class FaceAuthViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descView;
        TextView verifyView;
        ImageView confirmView;

        public FaceAuthViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView)itemView.findViewById(R.id.iv_auth_icon);
            titleView = (TextView)itemView.findViewById(R.id.tv_auth_title);
            descView = (TextView)itemView.findViewById(R.id.tv_auth_desc);
            verifyView = (TextView)itemView.findViewById(R.id.tv_auth_verify);
            confirmView = (ImageView)itemView.findViewById(R.id.iv_auth_confirm);
        }
    }
}
