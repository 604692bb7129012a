/*
 * Keeps the cache record of media's video in step with the download: state 1 is saved when it
 * starts and state 2 when it finishes.
 */
package co.drasafen.media;

import android.util.Log;

import java.io.File;

class DownloadListener extends cn.a.a.b.b {
	final VideoMedia1 media;

	DownloadListener(VideoMedia1 videoMedia1) {
		super();
		media = videoMedia1;
	}

	// download started
	@Override
	public void a(String url, String errorMsg, int errorCode) {
		Log.e(media.logTag, "============== video start =================");
		media.saveCacheInfo(1);
	}

	// download progress
	@Override
	public void a(int percent) {

	}

	// download error
	@Override
	public void a(int errorCode, String errorMsg) {
		// The superclass handler runs first; the cases below only add cache bookkeeping.
		super.a(errorCode, errorMsg);
		// Error code 101 is recorded like a finish, with state 2, and the cached file is kept.
		if (errorCode == 101) {
			media.saveCacheInfo(2);
			return;
		}

		Log.e(media.logTag,
				"============== video down error =================" + errorMsg);
		// Any other error drops both the cached file for videoUrl and its cacheDb entry keyed by
		// getVideoName.
		media.deleteCache(media.videoUrl);
		media.cacheDb.deleteCache(media.getVideoName());
		Log.e(media.logTag,
				"============== video down error delete!!!!=================");
	}

	// download finished
	@Override
	public void a(File file) {
		super.a(file);
		Log.e(media.logTag,
				"============== video down finish ================="
						+ file.length());
		media.saveCacheInfo(2);
	}

	// download prepared
	@Override
	public void a() {
		super.a();
		Log.e(media.logTag,
				"============== video down prepare =================");
	}

	// download stopped
	@Override
	public void b(int state) {
		super.b(state);
		Log.e(media.logTag,
				"============== video down stop =================");
	}
}
