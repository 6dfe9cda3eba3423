package com.minebex.android.hbautumn.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minebex.android.hbautumn.AutumnEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Draws a share image: a template with its data, off screen, as wide as the screen.
 */
public class ShareImageManager {

    private static final int QR_SIZE = 300;

    public final Context context;
    private final AutumnEngine engine;
    public RenderListener renderListener;
    public List<String> imageUrls;
    public int renderType;
    private View view;

    public ShareImageManager(Context context, AutumnEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    /**
     * The address of a QR code image (a PNG in the app's cache) of url; "" when it cannot be made.
     */
    public static String generateQrCode(Context context, String url, int renderType, String packageName) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            File file = new File(context.getCacheDir(), "share_qrcode_" + Integer.toHexString(url.hashCode()) + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file).toString();
        } catch (WriterException | IOException | RuntimeException e) {
            return "";
        }
    }

    /**
     * Draws the template named key with data, then tells the listener whether it could.
     */
    public void render(String key, Map data) {
        view = engine.createView(null, key, data);
        if (view != null) {
            layout(context.getResources().getDisplayMetrics().widthPixels);
        }
        if (renderListener != null) {
            renderListener.onRenderFinish(view != null);
        }
    }

    private void layout(int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * The drawn image; null before render or when nothing could be drawn.
     */
    public Bitmap getBitmap() {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The drawn image laid out at that width. */
    public Bitmap getBitmap(int width) {
        if (view != null) {
            layout(width);
        }
        return getBitmap();
    }
}
