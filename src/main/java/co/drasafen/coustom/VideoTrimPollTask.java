/*
 * While the view is not loading, wakes the next queued request and reruns itself every 100 ms as
 * long as the queue is non-empty; while loading it cancels its pending runs.
 */
package co.drasafen.coustom;

import co.drasafen.qiniu.RetrofitQueue;

class VideoTrimPollTask implements Runnable {
	final VideoTrimTimeSelectView view;
	VideoTrimPollTask(VideoTrimTimeSelectView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.isLoading) {
			RetrofitQueue.getInstance().wakeNext();
			if (RetrofitQueue.getInstance().size() > 0) view.handler.postDelayed(this, 100);
		} else {
			view.handler.removeCallbacks(this);
		}
	}
}
