/*
 * Runs RequestTasks for a FrameView, keeping one tracked task per tag and tying each to a loading
 * indicator. addRequest registers the task, shows its LoadingStrategy at once and posts the start
 * to a Handler after an optional one-shot delay. When the start runs, it wraps the task's listener
 * so that completion, success and error also update the loading UI, the refresh view, the tag map
 * and the event dispatcher. cancelRequest and clearRequests finish tasks and drop them from the
 * map.
 */
package com.valsaro.minebex.frame;

import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.frame.loading.LoadingStrategy;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.frame.event.RequestEventDispatcher;

import java.util.HashMap;
import java.util.Map;

public interface RequestManager {

    void clearRequests();

    <T> void addRequest(RequestTask<T> requestTask);

    void cancelRequest(RequestTask request);

    /**
     * 设置下一次添加任务的延迟，添加后恢复为0。
     */
    void setDelay(int delay);

    class RequestManagerImpl implements RequestManager {

        private FrameView frameView;

        /**
         * Tasks are keyed by getTag(). An entry leaves on completion, cancelRequest or
         * clearRequests. The map is also handed to each LoadingStrategy.
         */
        private Map<String, RequestTask> requestMap = new HashMap<>();

        private int delay = 0;

        /**
         * Built with the no-argument constructor, so it posts to the Looper of the thread that
         * creates the manager, which is the thread running onCreate.
         */
        private Handler handler = new Handler();

        /**
         * Holds only the latest posted start. clearRequests checks it just to see whether anything
         * was ever posted.
         */
        private Runnable pendingRunnable;

        public RequestManagerImpl(FrameView frameView) {
            this.frameView = frameView;
        }

        @Override
        public <T> void addRequest(final RequestTask<T> requestTask) {
            if (requestTask == null)
                return;

            final String tag = requestTask.getTag();
            // Example: a task tagged "list" is still running and another "list" task arrives. If
            // the new task's needCancelLast() is false it is dropped and the old one keeps
            // running. Otherwise the old one is finished and replaced. A finished entry under the
            // same tag is simply overwritten.
            if (requestMap.containsKey(tag) && !requestMap.get(tag).isFinish()) {
                if (!requestTask.needCancelLast()) {
                    return;
                } else {
                    // 需要取消上次的请求
                    requestMap.get(tag).finish();
                }
            }
            requestMap.put(tag, requestTask);

            final RequestListener<T> originalListener = requestTask.getRequestListener();

            // The indicator is shown immediately, before any delay, while the actual start waits
            // for the handler.
            final LoadingStrategy strategy = LoadingStrategy.create(requestTask, requestMap, frameView);
            strategy.show();

            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // The task's own listener, captured above, is replaced by a wrapper that calls
                    // it alongside the frame bookkeeping.
                    requestTask.setRequestListener(new RequestListener<T>() {

                        @Override
                        public void onComplete() {
                            strategy.hide();

                            PullToRefreshBase refreshBase = frameView.getRefreshView();
                            if (refreshBase != null) {
                                refreshBase.onRefreshComplete();
                            }
                            requestMap.remove(tag);

                            if (originalListener != null) {
                                originalListener.onComplete();
                            }

                            if (frameView != null) {
                                RequestEventDispatcher.dispatchComplete(frameView, requestTask);
                            }
                        }

                        @Override
                        public void onSuccess(T result) {
                            if (originalListener != null) {
                                // A null result is not passed to the original listener or
                                // dispatched, but strategy.onResult still receives it.
                                if (result != null) {
                                    originalListener.onSuccess(result);
                                }
                            }

                            strategy.onResult(result);

                            if (frameView != null && result != null) {
                                RequestEventDispatcher.dispatchSuccess(frameView, requestTask, result);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            strategy.reset();

                            if (originalListener != null) {
                                originalListener.onError(e);
                            }

                            if (frameView != null) {
                                frameView.handleError(e);
                                RequestEventDispatcher.dispatchError(frameView, requestTask, e);
                            }
                        }
                    });

                    // Only NetRequest tasks are started here. Other RequestTask types get the
                    // wrapped listener but are not executed by this manager.
                    if (requestTask instanceof NetRequest) {
                        NetExecutor.execute((NetRequest) requestTask);
                    }
                }
            };
            handler.postDelayed(pendingRunnable, delay);
            delay = 0;
        }

        @Override
        public void setDelay(int delay) {
            this.delay = delay;
        }

        @Override
        public void cancelRequest(RequestTask request) {
            try {
                // Any exception, including one from a null request, is printed and not rethrown.
                request.finish();
                requestMap.remove(request.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void clearRequests() {
            try {
                for (Map.Entry<String, RequestTask> entry : requestMap.entrySet()) {
                    entry.getValue().finish();
                }
                requestMap.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pendingRunnable != null) {
                // Removes every callback and message on this handler, so tasks whose delayed start
                // has not yet run are never executed.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
