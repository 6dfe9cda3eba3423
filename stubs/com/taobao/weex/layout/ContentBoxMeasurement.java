// Stand-in for the Weex SDK's measurement of a component's content: the renderer asks it for the
// size before the component is laid out.
package com.taobao.weex.layout;

public abstract class ContentBoxMeasurement {

    protected float mMeasureWidth;
    protected float mMeasureHeight;

    public abstract void measureInternal(float width, float height, int widthMeasureMode, int heightMeasureMode);

    public abstract void layoutBefore();

    public abstract void layoutAfter(float computedWidth, float computedHeight);

    /** Measures for the width available; the size found is getWidth() by getHeight(). */
    public final void measure(float width, float height, int widthMeasureMode, int heightMeasureMode) {
        measureInternal(width, height, widthMeasureMode, heightMeasureMode);
    }

    public float getWidth() {
        return mMeasureWidth;
    }

    public float getHeight() {
        return mMeasureHeight;
    }
}
