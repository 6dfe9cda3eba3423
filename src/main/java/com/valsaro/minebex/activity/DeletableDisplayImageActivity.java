/*
 * Adds a delete button to the image viewer so the user can remove the image currently shown, after
 * confirming in a dialog. Removed paths are gathered in deletedImages, and finish posts them on
 * EventBus as a DeleteImageEvent so the page that opened the viewer can drop them too. Deleting
 * the last image closes the activity through finish, which sends the event.
 */
package com.valsaro.minebex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.event.DeleteImageEvent;
import com.valsaro.minebex.views.CustomImageView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 一个允许在父页面删除图片的显示图片{@link DisplayImageActivity}。
 *
 */
@Router(value = "bb/base/delete_display_image", bundleName = "Compat", isPublic = false)
public class DeletableDisplayImageActivity extends DisplayImageActivity implements View.OnClickListener{
    private CustomImageView deleteButton;
    /**
     * Paths removed so far, in deletion order; created in onCreate and handed to the event in
     * finish.
     */
    private ArrayList<String> deletedImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deleteButton = (CustomImageView) findViewById(R.id.img_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        deletedImages = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.dialog_title_notice);
        dialog.setMessage(R.string.dialog_message_delete_picture);
        dialog.setNegativeButton(R.string.dialog_btn_cancel, null);
        dialog.setPositiveButton(R.string.dialog_btn_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int cur = pager.getCurrentItem();
                // Guards against a missing list or a page index past its end, e.g. 3 images with
                // current item 3, where get would throw.
                if(images == null || images.size() <= cur)
                    return;

                String imgPath = images.get(cur);
                // 记录下当前图片删除结果
                deletedImages.add(imgPath);

                // The path is saved before this call because remove(cur) shifts every later image
                // down one index.
                images.remove(cur);

                // With no images left there is nothing to page, so the activity closes; otherwise
                // the adapter is told to redraw the pages.
                if(images.isEmpty())
                    finish();
                else
                    pager.getAdapter().notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void finish() {
        // 发出图片被删除通知
        DeleteImageEvent event = new DeleteImageEvent();
        // The event is posted on every finish, also when nothing was deleted, in which case the
        // list is empty.
        event.deletedImages = deletedImages;
        EventBus.getDefault().post(event);
        super.finish();
    }
}
