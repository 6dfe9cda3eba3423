/*
 * Contract for a request the frame's RequestManager tracks: a tag for de-duplication, loading type
 * and text for the indicator, finish state and a replaceable listener.
 */
package com.valsaro.minebex.frame;

import com.valsaro.minebex.net.RequestListener;

public interface RequestTask<T> {
    public void setLoadingType(int type);

    public int getLoadingType();

    public String getTag();

    String getLoadingText();

    /**
     * 是否需要取消上次的相同Task
     */
    public boolean needCancelLast();

    public boolean isFinish();

    public void finish();

    public RequestTask setRequestListener(RequestListener<T> requestListener);

    public RequestListener<T> getRequestListener();

    public String getCallBackAnnotation();
}
