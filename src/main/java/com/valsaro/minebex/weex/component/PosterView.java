package com.valsaro.minebex.weex.component;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The weex poster (a page drawn to an image). Its Semaphore counts what a snapshot still waits
 * for: the keys enqueued and not yet released, and the permits it was made with.
 */
public class PosterView {

    public static class Semaphore {
        private final Set<String> pending = new LinkedHashSet<>();
        private int permits;

        public Semaphore(int permits) {
            this.permits = permits;
        }

        public synchronized void enqueue(String key) {
            pending.add(key);
        }

        public synchronized void release(String key) {
            if (!pending.remove(key)) {
                permits++;
            }
        }

        /** Nothing is waited for any more. */
        public synchronized boolean isReleased() {
            return pending.isEmpty() && permits >= 0;
        }
    }
}
