/*
 * Lists the image albums in the media store behind a leading "all images" row, and opens one in
 * the image grid when it is tapped. Loader -1 fetches bucket ids and names. For each row the
 * adapter binds, it stores the row's AlbumHolder in holders under a loader id and starts a
 * per-album loader; onLoadFinished then uses that cursor's last row as the cover and its size as
 * the count. The all-images row uses loader id Integer.MIN_VALUE and other albums use their cursor
 * position, so these ids never clash with -1. Opening an album saves it in preferences and asks
 * SelectPicActivity to show the grid.
 */
package com.valsaro.minebex.selectpic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.PrefUtils;

import java.util.HashMap;

public class ImageListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    private ListView listView;

    private BucketAdapter adapter;

    /**
     * Holders waiting for their album loader, keyed by loader id. An entry is removed once that
     * loader delivers or is reset, so each registration fills a holder at most once.
     */
    private HashMap<Integer, AlbumHolder> holders = new HashMap<>();

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id == -1) {
            // load bucket
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns.BUCKET_ID + " AS " + MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
            return new HotfixCursorLoader(
                    getActivity(),
                    uri,
                    projection,
                    null,
                    null,
                    null
            );
        } else if (bundle.containsKey("bucketId")) {
            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA
            };
            // 所有图片
            if ("-2147483648".equals(bundle.getString("bucketId"))) {
                // No sort order is given, so the cover read in onLoadFinished is the last row in
                // the provider's default order.
                return new HotfixCursorLoader(
                        getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Images.Media.DATA + ">'/0'",
                        null, null
                );
            } else {
                // 部分图片
                return new HotfixCursorLoader(
                        getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Images.Media.BUCKET_ID + "=? AND " + MediaStore.Images.Media.DATA + ">'/0'",
                        new String[]{bundle.getString("bucketId")},
                        null
                );
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (loader != null) {
            int id = loader.getId();
            if (id == -1) {
                // load bucket
                if (adapter == null) {
                    adapter = new BucketAdapter(getActivity(), cursor);
                    listView.setAdapter(adapter);
                } else {
                    adapter.swapCursor(cursor);
                }
                // With "jumpAlbum" set, the "all images" grid opens once, right after the album
                // list first loads.
                if (getArguments() != null) {
                    boolean openAlbum = getArguments().getBoolean("jumpAlbum", false);
                    if (openAlbum) {
                        openBucket("-2147483648", "全部图片");
                        getArguments().remove("jumpAlbum");
                    }
                }
                return;
            }

            // The holder is removed before the checks, so later deliveries from the same loader
            // are ignored until a bind registers a holder again.
            AlbumHolder holder = holders.remove(id);
            if (holder == null) {
                return;
            }
            if (cursor == null) {
                return;
            }
            // moveToLast fails on an empty cursor, leaving the cover and the cleared count
            // untouched; for 12 images the count reads "(12)".
            if (cursor.moveToLast()) {
                ImageLoader.with(this).load("file://" + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))).into(holder.cover);
                holder.countView.setText("(" + cursor.getCount() + ")");
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (loader == null) {
            return;
        }
        int id = loader.getId();
        if (id == -1) {
            if (adapter != null) {
                adapter.swapCursor(null);
            }
        } else {
            // Forgets the holder so a reset loader cannot write into a row view later.
            holders.remove(id);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the bucket loader starts here; album loaders start as rows are bound.
        getLoaderManager().initLoader(-1, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.beidai_fragment_select_pic_list, container, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the AlbumHolder set in newView, whose bucketId was filled when the
                // row was bound.
                AlbumHolder holder = (AlbumHolder) view.getTag();
                openBucket(holder.bucketId, holder.nameView.getText().toString());
            }
        });
        return listView;
    }

    /**
     * Requires the host to be SelectPicActivity. The bucket is also saved in preferences, where
     * SelectPicActivity reads it to reopen the last album.
     */
    private void openBucket(String bucketId, String bucketName) {
        if (getActivity() == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("bucket_id", bucketId);
        extras.putString("bucket_name", bucketName);
        PrefUtils.putString(AppContextHolder.getContext(), "bucket_id", bucketId);
        PrefUtils.putString(AppContextHolder.getContext(), "bucket_name", bucketName);
        ((SelectPicActivity) getActivity()).showImageGrid(extras);
    }

    /**
     * Shifts the bucket cursor down one row so that position 0 is a synthetic "all images" entry
     * and position p > 0 shows cursor row p - 1.
     */
    final class BucketAdapter extends CursorAdapter {

        private ImageListFragment owner;

        public BucketAdapter(Context context, Cursor cursor) {
            super(context, cursor, false);
            this.owner = ImageListFragment.this;
        }

        @Override
        public final int getCount() {
            // Adds one row for the all-images entry, even when the cursor is empty or null.
            return super.getCount() + 1;
        }

        @Override
        public final Object getItem(int position) {
            if (position == 0) {
                // The synthetic row has no cursor item.
                return null;
            }
            return super.getItem(position - 1);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                if (convertView == null) {
                    // Row 0 is built here instead of through super.getView, which would bind a
                    // cursor row to it.
                    convertView = newView(mContext, mCursor, parent);
                }
                AlbumHolder holder = (AlbumHolder) convertView.getTag();
                holder.bucketId = "-2147483648";
                holder.nameView.setText("全部图片");
                holder.countView.setText(null);
                Bundle b = new Bundle();
                b.putString("bucketId", holder.bucketId);
                // The holder is stored before initLoader because LoaderManager may deliver an
                // existing loader's data at once, and onLoadFinished needs the holder by then.
                // initLoader also reuses a loader already registered under this id and ignores the
                // new bundle.
                owner.holders.put(Integer.MIN_VALUE, holder);
                owner.getLoaderManager().initLoader(Integer.MIN_VALUE, b, owner);
                return convertView;
            }
            return super.getView(position - 1, convertView, parent);
        }

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.beidai_item_select_pic_list, parent, false);
            AlbumHolder holder = new AlbumHolder();
            holder.cover = (ImageView) view.findViewById(R.id.iv_bucket_cover);
            holder.nameView = (TextView) view.findViewById(R.id.tv_bucket_name);
            holder.countView = (TextView) view.findViewById(R.id.tv_image_count);

            view.setTag(holder);
            return view;
        }

        @Override
        public final void bindView(View view, Context context, Cursor cursor) {
            AlbumHolder holder = (AlbumHolder) view.getTag();
            holder.bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            holder.nameView.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
            holder.countView.setText(null);
            Bundle b = new Bundle();
            b.putString("bucketId", holder.bucketId);
            // Cursor positions start at 0, so these ids never clash with -1 or Integer.MIN_VALUE;
            // a recycled view bound at a new position is registered under that position's id.
            owner.holders.put(cursor.getPosition(), holder);
            owner.getLoaderManager().initLoader(cursor.getPosition(), b, owner);
        }
    }

    final static class AlbumHolder {

        /**
         * The row's bucket id, or the Integer.MIN_VALUE string for the all-images row.
         */
        String bucketId;
        ImageView cover;
        TextView nameView;
        TextView countView;
    }
}
