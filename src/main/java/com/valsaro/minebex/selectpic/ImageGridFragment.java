/*
 * Shows the images of one media-store bucket, or of all buckets, in a grid. onCreate reads the
 * bucket id and name from the arguments, and onCreateView finds the grid. onActivityCreated then
 * starts loader 0, whose cursor of image ids and file paths is handed to a new ImageGridAdapter on
 * the first delivery and swapped in on later ones.
 */
package com.valsaro.minebex.selectpic;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.fragment.BaseFragment;

import java.util.ArrayList;

public class ImageGridFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    private GridView gridView;
    private ImageGridAdapter adapter;

    /**
     * Taken from the "bucket_id" argument; the string form of Integer.MIN_VALUE means all images
     * rather than one bucket.
     */
    private String bucketId;
    private String bucketName;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(bucketName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so gridView is already set when the first cursor reaches
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Only loader 0 is served; any other id gets null.
        if (id == 0) {
            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA
            };
            // 所有图片
            if ("-2147483648".equals(bucketId)) {
                // Both queries keep rows whose DATA path compares greater than '/0' as text, and
                // sort by _ID descending so higher ids come first.
                return new HotfixCursorLoader(
                        getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Images.Media.DATA + ">'/0'",
                        null,
                        MediaStore.Images.Media._ID + " DESC"
                );
            } else {
                // 部分图片
                return new HotfixCursorLoader(
                        getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Images.Media.BUCKET_ID + "=? AND " + MediaStore.Images.Media.DATA + ">'/0'",
                        new String[]{bucketId},
                        MediaStore.Images.Media._ID + " DESC"
                );
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (loader.getId() == 0) {
            if (adapter == null) {
                // Gets the host's own selectedPaths list when the host is SelectPicActivity,
                // otherwise a fresh empty list.
                adapter = new ImageGridAdapter(
                        getActivity(), cursor,
                        getActivity() instanceof SelectPicActivity ? ((SelectPicActivity) getActivity()).selectedPaths : new ArrayList<String>(),
                        false);
                gridView.setAdapter(adapter);
            } else {
                // Later deliveries reuse the adapter and only replace its cursor.
                adapter.swapCursor(cursor);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (adapter != null) {
            // Drops the cursor the loader is about to invalidate so the grid stops reading it.
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set; showImageGrid in SelectPicActivity supplies both keys.
        bucketId = getArguments().getString("bucket_id");
        bucketName = getArguments().getString("bucket_name");

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.beidai_fragment_select_pic_grid, container, false);
        gridView = (GridView) contentView.findViewById(R.id.gridview);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString("bucketId", bucketId);
        bundle.putString("bucketName", bucketName);
    }
}
