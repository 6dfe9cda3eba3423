package com.calnerex.beidai.gesturelock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The 3x3 grid the user draws a gesture on. A cell joins the gesture when the finger comes within
 * a third of a cell's size of its centre; each cell counts once. Cells are numbered 0 to 8, row by
 * row.
 */
public class GestureLockView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder gesture = new StringBuilder();
    private GestureLockListener listener;
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setGestureLockListener(GestureLockListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the drawn gesture.
     */
    public void clear() {
        removeCallbacks(clearTask);
        gesture.setLength(0);
        invalidate();
    }

    /**
     * Removes the drawn gesture after delay milliseconds, so the user sees it until then.
     */
    public void clearDelayed(long delay) {
        removeCallbacks(clearTask);
        postDelayed(clearTask, delay);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        return (getWidth() - 3 * cellSize()) / 2 + (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (getHeight() - 3 * cellSize()) / 2 + (cell / 3 + 0.5f) * cellSize();
    }

    private int cellAt(float x, float y) {
        float reach = cellSize() / 3;
        for (int cell = 0; cell < 9; cell++) {
            if (Math.abs(x - centerX(cell)) <= reach && Math.abs(y - centerY(cell)) <= reach) {
                return cell;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                // fall through: the first point may already be a cell
            case MotionEvent.ACTION_MOVE:
                int cell = cellAt(event.getX(), event.getY());
                if (cell >= 0 && gesture.indexOf(String.valueOf(cell)) < 0) {
                    gesture.append(cell);
                    invalidate();
                    if (listener != null) {
                        listener.onGestureDrawing(gesture.toString());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null && gesture.length() > 0) {
                    listener.onGestureComplete(gesture.toString());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() / 6;
        for (int cell = 0; cell < 9; cell++) {
            boolean drawn = gesture.indexOf(String.valueOf(cell)) >= 0;
            paint.setStyle(drawn ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(drawn ? 0xFF4A6EE0 : 0xFFBBBBBB);
            canvas.drawCircle(centerX(cell), centerY(cell), radius, paint);
        }
        paint.setColor(0xFF4A6EE0);
        for (int i = 1; i < gesture.length(); i++) {
            int from = gesture.charAt(i - 1) - '0';
            int to = gesture.charAt(i) - '0';
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
    }
}
