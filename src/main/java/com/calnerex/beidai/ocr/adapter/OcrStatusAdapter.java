/*
 * Binds a list of FaceAuthResult.FaceAuth entries to identical rows, each showing an icon, title,
 * description and a verification badge. The base adapter supplies context, inflater and items.
 * Each row is built once through createDataViewHolder and filled through bindDataViewHolder. The
 * holder looks up its views a single time.
 */
package com.calnerex.beidai.ocr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.ocr.model.FaceAuthResult;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

import java.util.List;

public class OcrStatusAdapter extends BaseRecyclerViewAdapter<FaceAuthResult.FaceAuth> {

    public OcrStatusAdapter(Context context, List<FaceAuthResult.FaceAuth> faceAuth) {
        super(context, faceAuth);
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        RecyclerView.ViewHolder viewHolder = new com.calnerex.beidai.ocr.adapter.OcrStatusAdapter.AuthStatusViewHolder(inflater.inflate(R.layout.beidai_layout_face_auth_status_item, parent, false));
        return viewHolder;
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes straight into items, whose size is reported by getDataCount.
        FaceAuthResult.FaceAuth faceAuth = items.get(position);
        com.calnerex.beidai.ocr.adapter.OcrStatusAdapter.AuthStatusViewHolder viewHolder = (com.calnerex.beidai.ocr.adapter.OcrStatusAdapter.AuthStatusViewHolder) holder;
        viewHolder.title.setText(faceAuth.title);
        viewHolder.desc.setText(faceAuth.desc);
        // Both branches set the selected state, icon, text and text colour, because a recycled
        // holder would otherwise keep the badge of the row it showed before.
        if (faceAuth.verified) {
            viewHolder.verifyLayout.setSelected(true);
            viewHolder.verifyIcon.setImageResource(R.drawable.beidai_bd_ic_identify_tick);
            viewHolder.verifyText.setText("已认证");
            viewHolder.verifyText.setTextColor(Color.parseColor("#7F4FACFC"));
        } else {
            viewHolder.verifyLayout.setSelected(false);
            viewHolder.verifyIcon.setImageResource(R.drawable.beidai_bd_ic_identify_arrow_red);
            viewHolder.verifyText.setText("去认证");
            viewHolder.verifyText.setTextColor(Color.parseColor("#F21818"));
        }

        // The icon is loaded from iconUrl into the row's ImageView, and scaleType and
        // placeholderRes are set on the request before into() starts the load.
        ImageRequest request = ImageLoader.with(context).load(faceAuth.iconUrl);
        request.scaleType = 1;
        request.placeholderRes = -2147483647;
        request.into(viewHolder.icon);
    }

    @Override
    public final int getDataCount() {
        return items.size();
    }

    @Override
    public final int getDataViewType(int position) {
        // A single view type, since all rows share one layout.
        return 0;
    }

    /**
     * Caches the row's child views so that binding does no repeated findViewById lookups.
     */
    static final class AuthStatusViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        TextView verifyText;
        View verifyLayout;
        ImageView verifyIcon;

        public AuthStatusViewHolder(View convertView) {
            super(convertView);
            this.icon = (ImageView) convertView.findViewById(R.id.iv_auth_icon);
            this.title = (TextView) convertView.findViewById(R.id.tv_auth_title);
            this.desc = (TextView) convertView.findViewById(R.id.tv_auth_desc);
            this.verifyText = (TextView) convertView.findViewById(R.id.tv_auth_verify);
            this.verifyLayout = convertView.findViewById(R.id.ll_auth_verify);
            this.verifyIcon = (ImageView) convertView.findViewById(R.id.iv_auth_verify);
        }
    }


}
