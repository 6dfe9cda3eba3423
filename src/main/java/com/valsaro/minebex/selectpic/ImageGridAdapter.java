/*
 * Grid adapter over an image cursor that places one or two fixed action tiles in front of the
 * image rows. getCount and getView shift positions so that the tiles come first, and the tiles
 * reuse the image row layout from newView with the check box hidden. Tapping a tile posts a
 * PickRequestEvent on the default EventBus; tapping a check box posts a PhotoSelectedEvent, and
 * tapping an image opens the display_image route with just that path. selectedPaths is only read
 * here, to draw each row's check state.
 */
package com.valsaro.minebex.selectpic;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cursoradapter.widget.CursorAdapter;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.DensityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends CursorAdapter {

    private boolean showCamera = false;
    private Context context;
    private List<String> selectedPaths;

    public ImageGridAdapter(Context c, Cursor cursor, List<String> selectedPaths, boolean showCamera) {
        super(c, cursor, false);
        context = c;
        this.selectedPaths = selectedPaths;
        this.showCamera = showCamera;
    }

    @Override
    public int getCount() {
        // One fixed tile is always added, plus one for the camera: with 10 cursor rows the count
        // is 11, or 12 with showCamera.
        int count = super.getCount();
        return count + 1 + (this.showCamera ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int actualType = this.showCamera ? 1 : 0;
        // Positions up to actualType are tiles, and later ones map back to cursor rows by
        // subtracting the tile count. With showCamera, position 2 becomes row 0; without it,
        // position 1 does.
        if (position > actualType) {
            position = position - 1;
            position -= actualType;
            return super.getView(position, convertView, parent);
        }
        View convertViewToUse;
        if (convertView == null) {
            // Tiles reuse the image row layout, so every recycled view carries a ViewHolder tag.
            convertViewToUse = newView(context, mCursor, parent);
        } else {
            convertViewToUse = convertView;
        }

        // Type 1 is the camera tile at position 0; the other tile, or the only tile when there is
        // no camera, is type 0.
        int type = 0;
        if (this.showCamera && position == 0) {
            type = 1;
        }
        ViewHolder holder = (ViewHolder) convertViewToUse.getTag();
        if (type == 0) {
            holder.imageView.setImageResource(R.drawable.beidai_ic_fabu_paishe);
        } else {
            holder.imageView.setImageResource(R.drawable.beidai_ic_fabu_wenzhang);
        }

        // A recycled image row may arrive here, so its check box is hidden and its image click
        // listener is replaced.
        holder.checkView.setVisibility(View.GONE);
        final int typeToUse = type;
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PickRequestEvent(typeToUse));
            }
        });
        return convertViewToUse;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.beidai_layout_image_grid_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.imageView = (ImageView)view.findViewById(R.id.iv_pic);
        holder.checkView = (ImageView)view.findViewById(R.id.iv_select);
        // Cells are square: the screen width minus 6 dp, split into three.
        int size = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 6.0F)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        holder.imageView.setLayoutParams(params );
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        ViewHolder holder = (ViewHolder) view.getTag();
        ImageLoader.with(context).load("file://" + path).into(holder.imageView);
        // Made visible again because a recycled tile view may have had it hidden.
        holder.checkView.setVisibility(View.VISIBLE);
        holder.checkView.setImageResource(selectedPaths.contains(path) ? R.drawable.beidai_img_check_box_on : R.drawable.beidai_img_check_box);
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PhotoSelectedEvent(path));
                // Redraws the rows so the check marks reflect selectedPaths as it stands after the
                // event is posted.
                notifyDataSetChanged();
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while opening the viewer is printed and goes no further.
                try {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(path);
                    Bundle args = new Bundle();
                    args.putInt("index", 0);
                    args.putSerializable("images", images);
                    HBRouter.open(ImageGridAdapter.this.context, "beidai://bb/other/display_image", args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final class ViewHolder {
        ImageView imageView;
        ImageView checkView;
    }

}
