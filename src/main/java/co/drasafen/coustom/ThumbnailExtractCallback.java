/*
 * Logs each output line of an ffmpeg shell run under the view's tag. On exit code 0 it posts a
 * ThumbRunnable holding this callback's command, position, layout, paths and index to the view's
 * handler. Any other exit code logs an image-extraction error.
 */
package co.drasafen.coustom;

import android.widget.RelativeLayout;

import com.android.wave.annotation.utils.DLog;

import org.media.ffmpeg.EditConfig;
import org.media.ffmpeg.Shell;

class ThumbnailExtractCallback implements Shell.Callback {
	final VideoTrimTimeSelectView view;
	final EditConfig command;
	final float position;
	final RelativeLayout layout;
	final String videoPath;
	final String outputPath;
	final int index;
	ThumbnailExtractCallback(VideoTrimTimeSelectView view, 
			EditConfig command, 
			float position, 
			RelativeLayout layout, 
			String videoPath, 
			String outputPath, 
			int index) {
		this.view = view;
		this.command = command;
		this.position = position;
		this.layout = layout;
		this.videoPath = videoPath;
		this.outputPath = outputPath;
		this.index = index;
	}

	@Override
	public void shellOut(String shellLine) { 
		DLog.i(view.TAG, shellLine);
	}

	@Override
	public void processComplete(int exitValue) {
		// Posting defers the follow-up to the handler's looper thread instead of running it inside
		// processComplete.
		if (exitValue == 0) view.handler.post(new ThumbRunnable(this));
		else DLog.e(view.TAG, "图片提取失败~~~~~~！！！");
	}
}
