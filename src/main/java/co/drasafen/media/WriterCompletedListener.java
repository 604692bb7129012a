/*
 * Marks its MediaConcatenator finished and wakes every thread waiting on that object's monitor,
 * which is how awaitCompletion returns.
 */
package co.drasafen.media;

class WriterCompletedListener implements AKKAAVWriter.CompletionListener {
    final MediaConcatenator owner;

    WriterCompletedListener(MediaConcatenator owner) {
        this.owner = owner;
    }

    @Override
    public void onWriterCompleted() {
        synchronized (owner) {
            owner.finished = true;
            owner.notifyAll();
        }
    }
}
