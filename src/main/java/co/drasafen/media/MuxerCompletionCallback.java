/*
 * Passes a muxer's completion on to the writer's completeCallback, and does nothing when that
 * field is null.
 */
package co.drasafen.media;

class MuxerCompletionCallback implements AKKAAVMuxer.CompleteCallback {
    final AKKAAVWriter writer;

    MuxerCompletionCallback(AKKAAVWriter writer) {
        this.writer = writer;
    }

    @Override
    public void onComplete() {
        if (writer.completeCallback != null) {
            writer.completeCallback.onWriterCompleted();
        }
    }
}
