/*
 * Shows one image file full screen in a zoomable single-page pager, with the path taken from the
 * "pick_url" extra. When "pick_single_select" is true, a send bar appears, and its button returns
 * that same path under "pick_url" in a RESULT_OK intent and closes the screen. PicPagerAdapter
 * holds the path and builds the one page, loading it as a file URI.
 */
package com.valsaro.minebex.message.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.views.TouchImageView;

import java.io.File;

public class PicPreviewActivity extends BaseActivity{

    private ViewPager viewPager;
    private PicPagerAdapter adapter;
    private Button pickButton;
    private String pickUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useMyOwnGesture = false;
        useToolBarHelper(false);
        setContentView(R.layout.c2c_activity_pic_preview);
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        pickButton = (Button) findViewById(R.id.pick);

        pickUrl = getIntent().getStringExtra("pick_url");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //需要显示拾取按钮
        if (getIntent().getBooleanExtra("pick_single_select",false)){
            // The extra defaults to false, so without it the send bar keeps its layout visibility
            // and the pick button has no listener.
            findViewById(R.id.ll_send).setVisibility(View.VISIBLE);
            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //返回拾取图片
                    Intent data = new Intent();
                    // The result reuses the "pick_url" key this screen was started with, so the
                    // caller reads the path back under the same key.
                    data.putExtra("pick_url",pickUrl);
                    setResult(Activity.RESULT_OK,data);
                    finish();
                }
            });
        }

        adapter = new PicPagerAdapter(this,pickUrl);
        viewPager.setAdapter(adapter);
    }

    private static class PicPagerAdapter extends PagerAdapter {

        private Context context;

        private String url;

        private PicPagerAdapter(Context context,String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public int getCount() {
            // The pager always holds exactly one page, the single image.
            return 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough here.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild the page on notifyDataSetChanged
            // instead of keeping the old view.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TouchImageView imageView = new TouchImageView(context);
            imageView.setMaxZoom(4f);
            imageView.setDoubleTapZoom(1.5f);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The view joins the container here, and destroyItem removes the same object, so
            // adding and removing stay paired.
            container.addView(imageView);

            ImageLoader.with(context).load("file://" + url).into(imageView);

            return imageView;
        }
    }
}
