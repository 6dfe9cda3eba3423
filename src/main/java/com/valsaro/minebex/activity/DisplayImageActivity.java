/*
 * Shows a swipeable full-screen gallery of the image paths or URLs in the "images" extra, each
 * page with an optional caption from "title", opening at the "index" page. When the
 * "args_transition_item" extra is non-empty on API 21+, onCreate postpones a fade enter transition
 * and the adapter resumes it once the start page exists. On leaving, exitActivity gives the shared
 * transition name to the page on screen before finishing. The adapter records each page's image in
 * itemViews for that hand-off. A long press offers to save the image to the media store, and a
 * single tap closes the page.
 */
package com.valsaro.minebex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;
import com.valsaro.minebex.imageloader.ImageStyles;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AdViewPager;
import com.valsaro.minebex.views.TouchImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Router(bundleName = "Compat", value = {"bb/other/display_image"}, isPublic = false)
@PageTrack(name = "图片观赏页", enabled = true)
public class DisplayImageActivity extends BaseActivity {

    // Source paths or URLs; a null list gives the pager zero pages.
    protected List<String> images;
    // Captions matched to images by position; the list may be null or shorter than images, and any
    // missing caption shows blank.
    protected List<String> titles;
    protected AdViewPager pager;
    protected CirclePageIndicator indicator;
    // Index 0 saves and index 1 cancels; the dialog listener compares the tapped entry against
    // these two positions, so reordering them changes behaviour.
    final String[] dialogOptions = {"保存图片到相册", "取消"};
    // Page shown first, and the only page that gets the transition name on entry; defaults to 0
    // when the extra is missing.
    private int startIndex = -1;
    // Image views by page position, held weakly so pages the pager has destroyed can be collected,
    // which is why exitActivity skips cleared entries.
    private HashMap<Integer, WeakReference<ImageView>> itemViews = new HashMap<>();
    // Shared element transition name from the intent; null or empty turns off all transition
    // handling.
    private String transitionItem;

    private boolean hasTransitionName() {
        return !TextUtils.isEmpty(transitionItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the window feature request below must happen before
        // any content is set.
        transitionItem = getIntent().getStringExtra("args_transition_item");
        if (hasTransitionName() && Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Fade enterAnim = new Fade();
            enterAnim.excludeTarget(android.R.id.navigationBarBackground, true);
            enterAnim.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(enterAnim);
            // Held until the start page's image carries the transition name; instantiateItem
            // resumes it 200 ms after that page is built.
            postponeEnterTransition();
        }
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.compat_activity_display_image);

        images = getIntent().getStringArrayListExtra("images");
        titles = getIntent().getStringArrayListExtra("title");

        // Nothing clamps this value; it goes straight to setCurrentItem.
        startIndex = getIntent().getIntExtra("index", 0);
        pager = (AdViewPager) findViewById(R.id.product_detail_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pager.setAdapter(new ImagePagerAdapter(this));
        // setViewPager needs the pager to already have its adapter, so this follows setAdapter.
        indicator.setViewPager(pager);
        pager.setCurrentItem(startIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs the exit path on back, then still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Uses the shared element return only when the entry used one; otherwise it closes with the
    // zoom exit animation.
    private void exitActivity() {
        if (hasTransitionName() && Build.VERSION.SDK_INT >= 21) {
            // Black decor background behind the returning image.
            getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            final int currentIndex = pager.getCurrentItem();
            // Only the visible image keeps the shared transition name for the return animation
            final Iterator<Map.Entry<Integer, WeakReference<ImageView>>> iterator = itemViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, WeakReference<ImageView>> entry = iterator.next();
                int index = entry.getKey();
                ImageView imageView = entry.getValue().get();
                if (imageView == null) {
                    continue;
                }
                // Example: opened at page 2 and swiped to page 4, page 4's image gets the name and
                // page 2's is cleared, so the return animation starts from the image on screen.
                imageView.setTransitionName(index == currentIndex ? transitionItem : null);
            }
            supportFinishAfterTransition();
        } else {
            PageNavigator.finishWithZoomExit(this);
        }
    }

    // Builds one page per image on demand: a RelativeLayout holding a zoomable image that fills
    // the page and a one-line caption near the bottom. The layout itself is the key object
    // returned, which is why isViewFromObject compares by identity and destroyItem removes it
    // directly.
    protected class ImagePagerAdapter extends PagerAdapter {

        private Context context;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all
            // pages instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {

            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.addView(layout);

            TouchImageView image = new TouchImageView(context);
            // Pinch zoom is capped at 4x; a double tap zooms to 1.5x.
            image.setMaxZoom(4f);
            image.setDoubleTapZoom(1.5f);
            image.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            layout.addView(image);

            TextView text = new TextView(context);
            RelativeLayout.LayoutParams txtParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.TRUE);
            // Bottom margin in raw pixels, since setMargins takes pixels.
            txtParams.setMargins(0, 0, 0, 216);
            text.setLayoutParams(txtParams);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setTextColor(Color.WHITE);
            text.setTextSize(15);
            text.setLines(1);
            text.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(text);

            // Guards against a titles list shorter than images, so a missing caption shows empty
            // instead of throwing.
            if (titles != null && position < titles.size())
                text.setText(titles.get(position));
            else
                text.setText("");

            // Replaces any earlier entry for the same position when a page is rebuilt.
            itemViews.put(position, new WeakReference<>(image));
            if (Build.VERSION.SDK_INT >= 21 && hasTransitionName() && position == startIndex) {
                image.setTransitionName(transitionItem);
                // Resumes the enter transition postponed in onCreate on the main thread, 200 ms
                // after the start page is built.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DisplayImageActivity.this.startPostponedEnterTransition();
                    }
                }, 200);
            }
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the tapped item; the save branch also checks
                            // that position still fits images. fetch loads the bitmap without a
                            // target view and hands it to onLoadSuccessed as data.
                            if (TextUtils.equals(dialogOptions[which], dialogOptions[0]) && images != null && position < images.size()) {
                                ImageLoader.with(DisplayImageActivity.this)
                                        .load(images.get(position))
                                        .listener(new ImageLoadListener() {
                                            @Override
                                            public void onLoadStarted(View view) {

                                            }

                                            @Override
                                            public void onLoadFailed(View view, String imageUri, String failInfo) {

                                            }

                                            @Override
                                            public void onLoadSuccessed(View view, String imageUri, Object data) {
                                                try {
                                                    // insertImage returns null when it cannot store the
                                                    // image; throwing then sends that case, like a
                                                    // failed Bitmap cast, to the failure toast. The
                                                    // stored title is the current time in milliseconds.
                                                    if (MediaStore.Images.Media.insertImage(getContentResolver(),
                                                            (Bitmap) data, "" + System.currentTimeMillis(), "description") == null) {
                                                        throw new IllegalStateException();
                                                    }
                                                    ToastUtils.showToast("图片保存到相册成功");
                                                } catch (Exception e) {
                                                    ToastUtils.showToast("图片保存到相册失败");
                                                }
                                            }
                                        }).fetch();
                            } else if (TextUtils.equals(dialogOptions[which], dialogOptions[1])) {
                                // Cancel only closes the dialog.
                                dialog.dismiss();
                            }

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(DisplayImageActivity.this);
                    builder.setItems(dialogOptions, listener);
                    builder.create().show();
                    // Returning true consumes the long press.
                    return true;
                }
            });
            image.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // A confirmed single tap closes the gallery; it fires only once a double tap
                    // has been ruled out.
                    exitActivity();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Returning false leaves double taps unhandled here.
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
            // A null list or a null or missing entry leaves the page blank.
            if (images != null && images.size() > position
                    && images.get(position) != null) {
                if (images.get(position).startsWith("http")) {
                    ImageRequest request;
                    // Defaults to true. For non-square images the style depends on screen width: a
                    // width of 720 or less gives SMALL_SCREEN, and 1080 gives LARGE_SCREEN.
                    if (getIntent().getBooleanExtra("is_square", true))
                        request = ImageLoader.with(DisplayImageActivity.this).load(images.get(position)).withDefaultStyle();
                    else {
                        String size = DensityUtils.getScreenWidth(MinebexApp.getApplication()) <= 720 ? ImageStyles.SMALL_SCREEN : ImageStyles.LARGE_SCREEN;
                        request = ImageLoader.with(DisplayImageActivity.this).load(images.get(position)).withDefaultStyle().style(size);
                    }
                    request.listener(new ImageLoadListener() {
                                @Override
                                public void onLoadStarted(View view) {

                                }

                                @Override
                                public void onLoadFailed(View view, String imageUri, String failInfo) {

                                }

                                @Override
                                public void onLoadSuccessed(View view, String imageUri, Object data) {

                                }
                            })
                            .into(image);
                } else {
                    ImageLoader.with(DisplayImageActivity.this)
                            .load("file://" + images.get(position))
                            .listener(new ImageLoadListener() {
                                @Override
                                public void onLoadStarted(View view) {

                                }

                                @Override
                                public void onLoadFailed(View view, String imageUri, String failInfo) {

                                }

                                @Override
                                public void onLoadSuccessed(View view, String imageUri, Object data) {

                                }
                            })
                            .into(image);
                }
            }
            return layout;
        }
    }
}
