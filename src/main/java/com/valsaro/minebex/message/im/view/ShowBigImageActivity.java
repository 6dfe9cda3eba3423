package com.valsaro.minebex.message.im.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.views.TouchImageView;

import java.io.File;

/**
 * A chat picture at full size: the local file when it is still there ("localpath"), else the
 * sent address ("remotepath"); a tap closes it.
 */
public class ShowBigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        TouchImageView image = new TouchImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        String local = getIntent().getStringExtra("localpath");
        String remote = getIntent().getStringExtra("remotepath");
        ImageLoader.with(this).load(!TextUtils.isEmpty(local) && new File(local).exists() ? "file://" + local : remote).into(image);
    }
}
