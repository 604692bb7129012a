/*
 * Returns a decoder's held video output buffer to its codec when a sample is released. It finds
 * the buffer's index by comparing references against the decoder's current outputBuffers array and
 * releases it without rendering. Nothing happens once stop has set the codec to null.
 */
package co.drasafen.media;

import android.util.Log;

class DecoderReleaseCallback implements AKKAAVDataSource.ReleaseActionCallback {
    final AKKAMediaDecoder decoder;

    DecoderReleaseCallback(AKKAMediaDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public synchronized void onSampleReleased(AKKAAVDataSource.BufferSample sample) {
        if (decoder.codec != null) {
            for (int i = 0; i < decoder.outputBuffers.length; i++) {
                if (sample.data == decoder.outputBuffers[i]) {

                    decoder.codec.releaseOutputBuffer(i, false);

                    return;
                }
            }
            Log.e(decoder.logTag, "found no match output buffer, outputbuffers changed?");
        }
    }
}
