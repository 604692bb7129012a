package co.drasafen.coustom;

import com.android.wave.annotation.utils.DLog;

import org.a.a.a;

class FfmpegTrimCallback implements org.a.a.b.a {
	final VideoTrimTimeSelectView view;
	final a command;
	FfmpegTrimCallback(VideoTrimTimeSelectView view, a command) {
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
		// Only exit value 0 reports the trim finished. Other codes are only logged.
		if (exitValue == 0) view.onTrimFinished(command.k);
	}
}
