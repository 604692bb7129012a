/*
 * Writes the samples of several AvEncoder sources into one output file through MediaMuxer, on a
 * thread of its own. Call addTrack for each source, then startMuxing, which opens the muxer and
 * starts the thread. run waits until every source is ready or finished, then registers one muxer
 * track per unfinished source. It then repeatedly peeks every source and writes the sample with
 * the earliest presentation time, so the tracks are interleaved in time order. The loop ends when
 * all sources have finished or stopMuxing sets stopRequested. stopMuxing joins the thread and then
 * stops and releases the muxer.
 */
package co.drasafen.media;

import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AKKAAVMuxer implements Runnable {
    public interface CompleteCallback {
        public void onComplete();
    }
    /**
     * Volatile so that the write in stopMuxing is seen by the loop in run on the muxer thread.
     */
    private volatile boolean stopRequested;
    private String outputPath;
    private int outputFormat;
    private List<TrackEntry> tracks = new ArrayList<>();
    private MediaMuxer muxer;
    private int trackCount;
    /**
     * The thread is created with the object, so startMuxing can succeed only once per instance;
     * starting the same Thread twice throws IllegalThreadStateException.
     */
    private Thread thread = new Thread(this);
    private CompleteCallback completeCallback = null;

    public AKKAAVMuxer(String path, int format) {
        this.outputPath = path;
        this.outputFormat = format;
        this.trackCount = 0;
    }

    public void setCompleteCallback(CompleteCallback cb) {
        this.completeCallback = cb;
    }

    private class TrackEntry {
        public AKKAAVDataSource source;
        public int trackIndex;

        public TrackEntry(AvEncoder source, int trackIndex) {
            this.source = source;
            this.trackIndex = trackIndex;
        }
    }

    /**
     * Returns -1 without starting the thread if MediaMuxer cannot open the output path. Add tracks
     * before this call, because run iterates the list on the new thread.
     */
    public int startMuxing() {
        try {
            muxer = new MediaMuxer(this.outputPath, this.outputFormat);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        stopRequested = false;
        thread.start();

        return 0;
    }

    /**
     * Blocks until run returns, so the completion callback has finished before the muxer is
     * stopped and released. MediaMuxer.stop is skipped when no track was added, because in that
     * case run never started the muxer.
     */
    public void stopMuxing() {
        stopRequested = true;
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if ( trackCount > 0 ) {
            muxer.stop();
        }
        muxer.release();
    }

    public void addTrack(AvEncoder source) {
        TrackEntry entry = new TrackEntry(source, -1);
        tracks.add(entry);
    }

    @Override
    public void run() {
        Log.e("AKKAAVMuxer", "thread start");

        // Checks every 20 ms until each source either has its format ready or has already
        // finished.
        for ( TrackEntry entry : tracks ) {
            AKKAAVDataSource source = entry.source;
            while ( !source.isReady() && !source.isFinished() ) {
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
        }

        // Sources that finished before becoming ready get no track and keep trackIndex -1. The
        // write loop skips them because isFinished stays true.
        for ( TrackEntry entry : tracks ) {
            if ( entry.source.isFinished() )
                continue;
            entry.trackIndex = muxer.addTrack(entry.source.getFormat());
            trackCount++;
            Log.e("AKKAAVMuxer", "add track " + entry.trackIndex);
        }

        int activeCount;
        if ( trackCount > 0 ) {
            muxer.start();

            // Each pass writes at most one sample. If one track's head sample is at 40000 us and
            // another's is at 33000 us, the 33000 us sample is written first.
            while ( !stopRequested ) {
                activeCount = 0;
                long minTime = -1;
                TrackEntry activeEntry = null;
                // pick the track whose next sample has the smallest timestamp
                for ( TrackEntry entry : tracks ) {
                    AKKAAVDataSource source = entry.source;
                    if ( source.isFinished() )
                        continue;
                    activeCount++;
                    try {
                        // A nonzero timeout makes this a non-blocking peek that returns null when
                        // the queue is empty.
                        AKKAAVDataSource.BufferSample sample = source.peekIfAvailable(1);
                        if (sample != null) {
                            if (minTime == -1) {
                                minTime = sample.info.presentationTimeUs;
                                activeEntry = entry;
                            } else {
                                if (sample.info.presentationTimeUs < minTime) {
                                    minTime = sample.info.presentationTimeUs;
                                    activeEntry = entry;
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Every source has finished, so nothing more can be written.
                if ( activeCount == 0 ) {
                    break;
                }

                // Some sources are still open but none has a sample queued yet, so wait 30 ms and
                // scan again.
                if ( minTime == -1 ) {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                try {
                    AKKAAVDataSource entrySource = activeEntry.source;
                    // Removes the sample that was just peeked, writes it to that entry's track,
                    // and then passes it to the source's release callback.
                    AKKAAVDataSource.BufferSample sample = entrySource.poll();
                    muxer.writeSampleData(activeEntry.trackIndex, sample.data, sample.info);
                    entrySource.notifyRelease(sample);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("AKKAAVMuxer", "EOS");
        // Runs on the muxer thread however the loop ended: end of all streams, stopMuxing, or no
        // tracks at all.
        if ( completeCallback != null ) {
            completeCallback.onComplete();
        }
        Log.e("AKKAAVMuxer", "thread exit");
    }
}
