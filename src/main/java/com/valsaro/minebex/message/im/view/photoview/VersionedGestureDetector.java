/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one shared listener,
 * choosing an implementation by the platform's API level. newInstance builds the detector and then
 * sets the listener. Each subclass wraps its parent's onTouchEvent. The Eclair detector follows
 * one active finger so the default drag and fling logic keeps working under multi-touch. The Froyo
 * detector also feeds every event to a ScaleGestureDetector first. Between events the default
 * detector keeps the last position, a drag flag and a VelocityTracker, so each gesture's events
 * must arrive in order, starting with ACTION_DOWN.
 */
package com.valsaro.minebex.message.im.view.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class VersionedGestureDetector {
    /**
     * Set only by newInstance, after the chosen detector's constructor has run; every drag, fling
     * and scale callback goes through it.
     */
    OnGestureListener listener;

    /**
     * Below API 5 (ECLAIR) the single-pointer detector is used, API 5 to 7 the Eclair one, and 8
     * (FROYO) or later the Froyo one; for example, API 7 fails the first test but passes the
     * second, so it gets EclairGestureDetector.
     */
    public static VersionedGestureDetector newInstance(Context context, OnGestureListener onGestureListener) {
        int sdkVersion = Build.VERSION.SDK_INT;

        VersionedGestureDetector gestureDetector;
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            gestureDetector = new DefaultGestureDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            gestureDetector = new EclairGestureDetector(context);
        } else {
            gestureDetector = new FroyoGestureDetector(context);
        }

        gestureDetector.listener = onGestureListener;

        return gestureDetector;
    }

    /**
     * Every shown subclass returns true, consuming each event it is given.
     */
    public abstract boolean onTouchEvent(MotionEvent ev);

    /**
     * Only the Froyo detector can report true, while its ScaleGestureDetector has a pinch under
     * way.
     */
    public abstract boolean isInProgress();

    // 监听接口
    public interface OnGestureListener {
        /**
         * Offsets in pixels from the last reported point, or from the down point for the first
         * drag.
         */
        void onDrag(float dx, float dy);

        /**
         * The start point is where the finger lifted; velocities are in pixels per second and
         * negated, pointing opposite to the finger's motion.
         */
        void onFling(float startX, float startY, float velocityX,
                     float velocityY);

        /**
         * The factor comes from ScaleGestureDetector and is relative to the previous scale
         * callback; the focus is the pinch centre.
         */
        void onScale(float scaleFactor, float focusX, float focusY);
    }

    /**
     * Tracks the single primary pointer: drags start once movement passes the touch slop, and a
     * fling is reported on release if fast enough.
     */
    private static class DefaultGestureDetector extends VersionedGestureDetector {
        // 触摸移动速度记录类
        private VelocityTracker velocityTracker;

        // 是否在拖动
        private boolean isDragging;

        // 变量 最小速度 和 触摸因子
        float lastX;
        /**
         * Holds the down position until dragging starts, so small moves add up against the slop;
         * afterwards it holds the last position sent to onDrag.
         */
        float lastY;
        /**
         * Both come from ViewConfiguration, scaled for screen density: the slop in pixels, the
         * fling minimum in pixels per second.
         */
        final float touchSlop;
        final float minimumFlingVelocity;


        public DefaultGestureDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }


        /**
         * Overridden by the Eclair detector to read the active pointer instead of the primary one.
         */
        float getActiveX(MotionEvent ev) {
            return ev.getX();
        }

        float getActiveY(MotionEvent ev) {
            return ev.getY();
        }


        @Override
        public boolean isInProgress() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                // 按下
                case MotionEvent.ACTION_DOWN:
                    // A fresh tracker is taken for each gesture and released on ACTION_UP or
                    // ACTION_CANCEL.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);

                    lastX = getActiveX(event);
                    lastY = getActiveY(event);
                    isDragging = false;
                    break;

                // 移动
                case MotionEvent.ACTION_MOVE:
                    final float x = getActiveX(event);
                    final float y = getActiveY(event);
                    final float dx = x - lastX, dy = y - lastY;

                    // 标记是否在拖动中
                    if (!isDragging) {
                        // Example: touchSlop 8 and a move of (6, 6) gives sqrt(72) ≈ 8.49, so
                        // dragging starts and the first onDrag gets the full (6, 6) measured from
                        // the down point.
                        isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    // 如果在拖动了，执行回调
                    if (isDragging) {
                        listener.onDrag(dx, dy);

                        // Updated only after dragging has begun, so later deltas are measured from
                        // the last reported point.
                        lastX = x;
                        lastY = y;

                        // The tracker is null if no ACTION_DOWN came first or the gesture was
                        // cancelled.
                        if (null != velocityTracker) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;

                // 取消
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture drops the tracker without reporting a fling.
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;

                // 松开
                case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        if (null != velocityTracker) {
                            // The lift point becomes the fling's start coordinates.
                            lastX = getActiveX(event);
                            lastY = getActiveY(event);

                            // Compute velocity in pixels per second
                            velocityTracker.addMovement(event);
                            // Units of 1000 give pixels per second, the same unit as
                            // minimumFlingVelocity.
                            velocityTracker.computeCurrentVelocity(1000);

                            final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                    .getYVelocity();

                            // If the velocity reaches minVelocity, call
                            // listener
                            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                                listener.onFling(lastX, lastY, -vX, -vY);
                            }
                        }
                    }

                    // Recycle Velocity Tracker
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }

            return true;
        }
    }


    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static class EclairGestureDetector extends DefaultGestureDetector {

        // 激活点
        private int activePointerId = -1;
        private int activePointerIndex = 0;

        public EclairGestureDetector(Context context) {
            super(context);
        }


        @Override
        float getActiveX(MotionEvent ev) {
            // If reading by index throws, for instance when findPointerIndex returned -1, the
            // primary pointer's coordinate is used instead.
            try {
                return ev.getX(activePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        @Override
        float getActiveY(MotionEvent ev) {
            try {
                return ev.getY(activePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }


        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Masking drops the pointer-index bits, so ACTION_POINTER_UP matches whichever finger
            // lifted.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                // 按下
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Pulls the lifting finger's index out of the action, e.g. action 0x0106 gives
                    // index 1 for ACTION_POINTER_UP.
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // Hands tracking to the other of the first two pointers and resets
                        // lastX/lastY to its position, so the next move delta does not jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        lastX = ev.getX(newPointerIndex);
                        lastY = ev.getY(newPointerIndex);
                    }
                    break;
            }

            // Runs before the parent's handling so getActiveX/getActiveY read the finger chosen
            // for this event; with none tracked, pointer id 0 is looked up.
            activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);

            return super.onTouchEvent(ev);
        }
    }


    @TargetApi(Build.VERSION_CODES.FROYO)
    private static class FroyoGestureDetector extends EclairGestureDetector {

        // 缩放的回调监听
        private final ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector detector) {
                // Returning true tells ScaleGestureDetector the factor was used, so the next
                // factor is measured from this event.
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on with the pinch.
                return true;
            }

            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };

        // 缩放手势检测器
        private final ScaleGestureDetector scaleDetector;

        public FroyoGestureDetector(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, mScaleListener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event before drag and fling handling, so a pinch can
            // produce drag callbacks too; isInProgress tells whether a pinch is active.
            scaleDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }

        @Override
        public boolean isInProgress() {
            return scaleDetector.isInProgress();
        }

    }

}
