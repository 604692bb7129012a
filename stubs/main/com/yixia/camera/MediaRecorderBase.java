package com.yixia.camera;

/**
 * Stand-in for the VCamera SDK's recorder base: only its listener interfaces, which the
 * recording screen implements (a = error listener, b = prepared listener).
 */
public abstract class MediaRecorderBase {

    public interface a {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface b {
        void onPrepared();
    }
}
