package com.googlecode.javacv;

/**
 * Stand-in for javacv's FrameRecorder (native ffmpeg, not served): only its nested exception
 * a = FrameRecorder.Exception, which a frame encoder's record throws.
 */
public abstract class b {

    public static class a extends Exception {
        public a(String message) {
            super(message);
        }
    }
}
