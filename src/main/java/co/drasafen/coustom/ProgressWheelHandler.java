/*
 * Drives a spinner loop. Each message redraws the view; while spinning it also adds spinSpeed to
 * progress, resets it to 0 once past 360, and schedules the next message after delayMillis.
 */
package co.drasafen.coustom;

import android.os.Handler;
import android.os.Message;

class ProgressWheelHandler extends Handler {
	final ProgressWheelCoustom view;
	ProgressWheelHandler(ProgressWheelCoustom view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
		if(view.spinning) {
			view.progress += view.spinSpeed;
			if (view.progress > 360) {
				view.progress = 0;
			}
			view.handler.sendEmptyMessageDelayed(0, view.delayMillis);
		}
	}
}
