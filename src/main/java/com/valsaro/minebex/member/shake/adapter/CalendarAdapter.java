/*
 * Shows a list of ShakeData.Award entries as calendar cells, each with a week label, a day number
 * cut from the award's date string and, when the award has an image URL, an image loaded
 * asynchronously. RecyclerView reuses holders, so each bind records its award in the holder and
 * the image callbacks check it before touching views. Tapping a cell whose award has a message
 * opens a gift dialog sized by ShakeDialogs.setupDialogWindow. getMonth exposes characters 4 and 5
 * of any row's date.
 */
package com.valsaro.minebex.member.shake.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.frame.adapter.LoadMoreRecyclerAdapter;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.shake.dialog.ShakeDialogs;
import com.valsaro.minebex.member.shake.model.ShakeData;

import java.util.List;

public class CalendarAdapter extends LoadMoreRecyclerAdapter<ShakeData.Award> {

    public CalendarAdapter(Activity activity, List<ShakeData.Award> dataList) {
        super(activity, dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.member_item_shake_calendar, parent, false);
        return new CalendarViewHolder(view);
    }

    @Override
    public int getItemViewType2(int position) {
        // There is a single view type, so onCreateViewHolder2 never branches on viewType.
        return 0;
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        CalendarViewHolder viewHolder = (CalendarViewHolder)holder;
        final ShakeData.Award award = mData.get(position);
        // The image callbacks below compare against this field, so a load started for an earlier
        // binding is ignored once the holder shows another award.
        viewHolder.boundAward = award;

        viewHolder.weekText.setText(award.mWeek);

        // Only position 9 without an image gets the date background. Resource 0 clears it in every
        // other case, which matters because a reused holder may still carry it from an earlier
        // row.
        if (position == 9 && TextUtils.isEmpty(award.mImg))
            viewHolder.dateText.setBackgroundResource(R.drawable.member_shake_bg_date);
        else
            viewHolder.dateText.setBackgroundResource(0);

        // With no URL the cell shows text only. With a URL the image view is shown at once and
        // dateText is hidden only when isCheckIn equals "0". A failed load later switches back to
        // text.
        if (TextUtils.isEmpty(award.mImg)) {
            viewHolder.dateImage.setVisibility(View.GONE);
            viewHolder.dateText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dateImage.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(award.mImg).listener(new ImageLoadListener() {
                @Override
                public void onLoadStarted(View view) {

                }

                @Override
                public void onLoadFailed(View view, String url, String errorMessage) {
                    if (viewHolder.boundAward != award)
                        return;
                    viewHolder.dateImage.setVisibility(View.GONE);
                    viewHolder.dateText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadSuccessed(View view, String url, Object obj) {
                    if (viewHolder.boundAward != award)
                        return;
                    if (obj instanceof Bitmap) {
                        viewHolder.dateImage.setVisibility(View.VISIBLE);
                        viewHolder.dateImage.setImageBitmap((Bitmap)obj);
                    }
                }
            }).fetch();

            if (TextUtils.equals(award.isCheckIn, "0"))
                viewHolder.dateText.setVisibility(View.GONE);
            else
                viewHolder.dateText.setVisibility(View.VISIBLE);
        }

        // For "ABCDEFGH" this gives "GH". A null or shorter string throws inside the try, leaving
        // date null, so no day number shows.
        String date = null;
        try {
            date = award.mDate.substring(6, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Follows the same precedence as the background: position 9 without an image is white.
        // Otherwise isCheckIn "0" picks text_main_33, and any other value, null included, picks
        // text_main_99.
        if (position == 9 && TextUtils.isEmpty(award.mImg))
            viewHolder.dateText.setTextColor(mContext.getResources().getColor(R.color.white));
        else if (TextUtils.equals(award.isCheckIn, "0"))
            viewHolder.dateText.setTextColor(mContext.getResources().getColor(R.color.text_main_33));
        else
            viewHolder.dateText.setTextColor(mContext.getResources().getColor(R.color.text_main_99));
        viewHolder.dateText.setText(date);

        // Each bind replaces the listener left by the holder's previous row. If the award's
        // message is empty, the tap does nothing.
        viewHolder.dateFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(award.mMessage)) {
                    showGiftDialog(award.mMessage);
                }
            }
        });
    }

    @Override
    public int getItemCount2() {
        return mData.size();
    }

    private class CalendarViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout dateFrame;
        private ImageView dateImage;
        private TextView weekText;
        private TextView dateText;
        private ShakeData.Award boundAward;

        public CalendarViewHolder(View view) {
            super(view);

            dateFrame = (FrameLayout)view.findViewById(R.id.fl_date);
            dateImage = (ImageView)view.findViewById(R.id.iv_date);
            weekText = (TextView)view.findViewById(R.id.tv_week);
            dateText = (TextView)view.findViewById(R.id.tv_date);
        }
    }

    // 查看奖励消息
    private void showGiftDialog(String message) {
        // A new dialog is built on each tap. The close icon and the OK button both only dismiss
        // it, and setupDialogWindow makes it non-cancelable, so the back key does not close it.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_dim);

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.member_dialog_shake_gift, null);
        TextView messageText = (TextView) contentView.findViewById(R.id.tv_msg);
        ImageView closeIcon = (ImageView) contentView.findViewById(R.id.iv_close_dialog);
        Button okButton = (Button) contentView.findViewById(R.id.btn_ok);
        messageText.setText(message);
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ShakeDialogs.setupDialogWindow(dialog, mContext);
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Gives "EF" for a date of "ABCDEFGH". Returns null when position is at or beyond the end of
     * mData, or when the date is null or shorter than six characters.
     */
    public String getMonth(int position) {
        String date = null;
        if (mData.size() > position) {
            date = mData.get(position).mDate;
            try {
                date = date.substring(4, 6);
            } catch (Exception e) {
                e.printStackTrace();
                date = null;
            }
        }

        return date;
    }
}
