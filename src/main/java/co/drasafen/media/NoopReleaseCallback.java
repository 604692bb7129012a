/*
 * Release callback whose onSampleReleased does nothing; it only keeps a reference to its
 * AudioConcatenator.
 */
package co.drasafen.media;

class NoopReleaseCallback implements AKKAAVDataSource.ReleaseActionCallback {
    final AudioConcatenator owner;

    NoopReleaseCallback(AudioConcatenator owner) {
        this.owner = owner;
    }

    @Override
    public void onSampleReleased(AKKAAVDataSource.BufferSample buffer) {

    }
}
