/*
 * Turns touches on VideoMedia into actions: a short tap toggles controls, a mostly vertical drag
 * changes brightness on the left half or volume on the right, and a mostly horizontal drag seeks.
 */
package co.drasafen.media;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
	final VideoMedia media;

	VideoTouchListener(VideoMedia video) {
		media = video;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int vertical;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// touchStart holds the last handled move point, while seekStartPosition and
			// progressStep keep the press point for the tap test.
			media.touchStartX = x;
			media.touchStartY = y;
			media.seekStartPosition = (int) x;
			media.progressStep = (int) y;
			break;
		case MotionEvent.ACTION_UP:
			// 滑动距离太大，不算点击
			if (Math.abs(x - media.seekStartPosition) > media.controlPadding
					|| Math.abs(y - media.progressStep) > media.controlPadding) {
				// controlsVisible doubles as a tap flag here: a long drag clears it, and it is
				// reset to true after the test.
				media.controlsVisible = false;
			}

			media.touchStartX = 0;
			media.touchStartY = 0;
			media.seekStartPosition = 0;
			if (media.controlsVisible) {
				media.toggleControls();
			}
			media.controlsVisible = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// step1: 分析用户的触摸意图
			float dx = x - media.touchStartX;
			float dy = y - media.touchStartY;
			float absDx = Math.abs(dx);
			float absDy = Math.abs(dy);
			if (absDx > media.controlPadding && absDy > media.controlPadding) {
				// 两个都移动，那么谁变化大 就属于哪种意图
				if (absDx < absDy) {
					vertical = 1;
				} else {
					vertical = 0;
				}
			} else if (absDx < media.controlPadding && absDy > media.controlPadding) {
				// 我要改变音量或亮度
				vertical = 1;
			} else if (absDx > media.controlPadding && absDy < media.controlPadding) {
				// 我要改变进度,
				vertical = 0;
			} else {
				// Neither axis passed controlPadding, or one equals it exactly: touchStart is left
				// unchanged, so small moves add up until one crosses.
				break;
			}

			// step2: 真正的执行
			if (vertical != 0) {
				// 音量和亮度
				if (x < media.screenWidth / 2.0F) {
					if (dy > 0) {
						media.decreaseBrightness(absDy);
					} else if (dy < 0) {
						media.increaseBrightness(absDy);
					}
				} else {
					if (dy > 0) {
						media.decreaseVolume(absDy);
					} else if (dy < 0) {
						media.increaseVolume(absDy);
					}
				}
			} else {
				// 快进
				if (dx > 0) {
					media.fastForward(absDx);
				} else if (dx < 0) {
					media.seekBy(absDx);
				}
			}
			media.touchStartX = x;
			media.touchStartY = y;
			break;
		default:
			break;
		}
		// Consuming ACTION_DOWN is what keeps MOVE and UP events coming.
		return true;
	}
}
