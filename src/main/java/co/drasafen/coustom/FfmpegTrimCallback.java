/*
 * Logs each output line of an ffmpeg shell run and then its exit code. Only exit code 0 passes the
 * edit config's path on to the view's onTrimFinished.
 */
package co.drasafen.coustom;

import com.android.wave.annotation.utils.DLog;

import org.media.ffmpeg.EditConfig;
import org.media.ffmpeg.Shell;

class FfmpegTrimCallback implements Shell.Callback {
	final VideoTrimTimeSelectView view;
	final EditConfig command;
	FfmpegTrimCallback(VideoTrimTimeSelectView view, EditConfig command) {
		this.view = view;
		this.command = command;
	}

	@Override
	public void shellOut(String shellLine) {
		DLog.i("[FFMPEG]", shellLine);
	}

	@Override
	public void processComplete(int exitValue) {
		DLog.i("[FFMPEG]", String.valueOf(exitValue));
		if (exitValue == 0) view.onTrimFinished(command.path);
	}
}
