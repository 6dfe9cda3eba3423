/*
 * A slot that stacks a center-cropped picture under a centered caption, both filling the slot.
 * setState sets the slot's visibility and caption. None hides the slot; Ready clears the picture
 * and shows a grey placeholder. Uploading and Failed change only the caption, and Done clears it.
 * setImage keeps the picture's path and resets the url; setUrl fills the url in afterwards.
 */
package com.valsaro.minebex.aftersale.uploadimage;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One image slot of an ImageUploader: "添加图片" while it waits for a picture, then the picture
 * with its upload state.
 */
public class UploadImageView extends FrameLayout {

    private final ImageView imageView;
    private final TextView stateView;
    private UploadStatus state = UploadStatus.None;
    private String path;
    private String url;

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextSize(11);
        // Added after the image so the caption draws on top of the picture.
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A new slot starts hidden until a caller moves it to Ready.
        setState(UploadStatus.None);
    }

    public UploadStatus getState() {
        return state;
    }

    public void setState(UploadStatus state) {
        this.state = state;
        // GONE rather than INVISIBLE, so a None slot takes no room in its parent.
        setVisibility(state == UploadStatus.None ? GONE : VISIBLE);
        switch (state) {
            case Ready:
                imageView.setImageDrawable(null);
                setBackgroundColor(0xFFF2F2F2);
                stateView.setTextColor(0xFF999999);
                stateView.setText("添加图片");
                break;
            // The picture and background are left as they are, so the caption shows over the
            // chosen image.
            case Uploading:
                stateView.setTextColor(Color.WHITE);
                stateView.setText("上传中");
                break;
            case Failed:
                stateView.setTextColor(0xFFFF4965);
                stateView.setText("上传失败");
                break;
            // None and Done both clear the caption.
            default:
                stateView.setText(null);
                break;
        }
    }

    /** The picture of the slot (a file path or content uri), shown at once. */
    public void setImage(String path) {
        this.path = path;
        // A new picture never keeps the url of the previous one.
        this.url = null;
        // A null path clears the picture.
        imageView.setImageURI(path == null ? null : Uri.parse(path));
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
