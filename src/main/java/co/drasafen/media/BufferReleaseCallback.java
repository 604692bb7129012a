/*
 * Hands encoder output buffers back to the codec once a consumer releases a sample wrapping one,
 * matching by reference identity against encoder.outputBuffers.
 */
package co.drasafen.media;

import android.util.Log;

class BufferReleaseCallback implements AKKAAVDataSource.ReleaseActionCallback {
	final AvEncoder encoder;

	BufferReleaseCallback(AvEncoder avEncoder) {
		encoder = avEncoder;
	}

	@Override
	public synchronized void onSampleReleased(AKKAAVDataSource.BufferSample sample) {
		// After stop sets codec to null, releases are ignored.
		if (encoder.codec != null) {
			for (int i = 0; i < encoder.outputBuffers.length; i++) {
				if (sample.data == encoder.outputBuffers[i]) {
					encoder.codec.releaseOutputBuffer(i, false);
					return;
				}
			}
			// not found
			Log.e(encoder.tag, 
					"found no match output buffer, outputbuffers changed?");
		}
	}
}
