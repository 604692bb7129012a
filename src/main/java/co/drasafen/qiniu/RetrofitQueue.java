/*
 * Releases threads one at a time in FIFO order. A thread enqueues an object, then waitOn blocks on
 * that object's monitor until wakeNext polls it off the head and notifies it. This instance's lock
 * guards the list, and the waiter rechecks isQueued while holding the object's lock, so a wakeNext
 * that runs before wait still releases it.
 */
package co.drasafen.qiniu;

import com.android.wave.annotation.utils.DLog;

import java.util.LinkedList;
import java.util.Queue;

public class RetrofitQueue {

    private static RetrofitQueue instance;

    /**
     * True after enqueue or when wakeNext finds nothing to release; false after wakeNext releases
     * an object.
     */
    public boolean hasPending = false;
    private Queue queue = new LinkedList();

    public static RetrofitQueue getInstance() {
        if (instance == null) {
            instance = new RetrofitQueue();
        }
        return instance;
    }

    public synchronized void enqueue(Object t) {
        hasPending = true;
        queue.offer(t);
    }

    public synchronized void clear() {
        if (queue != null) {
            queue.clear();
        }
    }

    public synchronized Object poll() {
        return queue.poll();
    }

    public int size() {
        return queue.size();
    }

    /**
     * Enqueue t before calling this. Returns once t has been taken off the queue by wakeNext.
     */
    public void waitOn(Object t) throws InterruptedException {
        synchronized (t) {
            while (isQueued(t)) {
                t.wait();
            }
        }

    }

    private synchronized boolean isQueued(Object t) {
        for (Object queued : queue) {
            // Identity, not equals, decides a match.
            if (queued == t) {
                return true;
            }
        }
        return false;
    }

    public void wakeNext() {
        hasPending = false;
        Object t = poll();
        if (t != null) {
            synchronized (t) {
                DLog.e("Retrofit ::::" + t + "  week up");
                t.notify();
            }
        } else {
            hasPending = true;
            DLog.e("Retrofit ::::  return");
        }
    }

}
