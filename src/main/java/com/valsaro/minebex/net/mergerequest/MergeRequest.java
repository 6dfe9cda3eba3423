/*
 * Groups several requests and waits for all of them. Each member calls putResult or putError and
 * then onRequestDone. When the atomic counter reaches the number of requests, the listener is
 * notified and the group removes itself from MergeRequestManager.
 */
package com.valsaro.minebex.net.mergerequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MergeRequest {

    private String tag;
    private MergeBaseApiRequest[] requests;
    // 已完成的请求数
    private AtomicInteger completedCount = new AtomicInteger(0);
    private MergeListener listener;
    // 结果集和错误集
    private Map<MergeBaseApiRequest, String> results;
    private Map<MergeBaseApiRequest, Exception> errors;

    public MergeRequest(MergeBaseApiRequest... requests) {
        // A null array is rejected, but individual elements are not checked.
        if (requests == null) {
            throw new IllegalArgumentException("requests is null");
        }

        this.requests = requests;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setListener(MergeListener listener) {
        this.listener = listener;
    }

    /**
     * 通知监听器结果集和错误集
     */
    private void notifyListener() {
        // Without a listener nothing is reported, and the group stays in pendingMerges.
        if (listener != null) {
            listener.onComplete();
            listener.onResults(errors, results);
            // 通知完成后取消注册
            MergeRequestManager.unregister(this);
        }
    }

    /**
     * 构造时传入的请求
     */
    MergeBaseApiRequest[] getRequests() {
        return requests;
    }

    /**
     * 记录一个请求完成，全部完成后通知监听器
     */
    int onRequestDone() {
        int count = completedCount.incrementAndGet();

        // The equality test fires once: with 3 requests, only the completion that makes the count
        // 3 notifies. An empty array never fires.
        if (count == requests.length) {
            notifyListener();
        }

        return count;
    }

    void putResult(MergeBaseApiRequest request, String data) {
        // Maps are created on first use, so a group in which every request failed reports a null
        // results map.
        if (results == null) {
            results = new HashMap<>();
        }
        results.put(request, data);
    }

    void putError(MergeBaseApiRequest request, Exception error) {
        if (errors == null) {
            errors = new HashMap<>();
        }
        errors.put(request, error);
    }
}
