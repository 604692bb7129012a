/*
 * A Java front end to the native akkamedia library, which is loaded when the class is initialized.
 * init obtains a native handle, and each instance method passes it to its native counterpart. init
 * must therefore succeed before the other instance calls, and release hands the handle back. Video
 * work starts a transform bound to one of two activities, feeds source frames with crop, rotate
 * and scale settings, triggers copies, and fills destination frames. Audio work starts a
 * transform, adds, mixes or converts PCM, and ends it. Every wrapper returns the native int result
 * unchanged.
 */
package co.drasafen.media;

import android.util.Log;

import co.drasafen.activity.VideoMergeActivity;
import co.drasafen.activity.VideoRecordActivity;

import java.nio.ByteBuffer;

public class AKKAMediaUtils {
    /**
     * Handle returned by nativeInit; it stays 0 until init succeeds.
     */
    private long nativeHandle;

    static private String TAG = "AKKAMediaUtils";

    /**
     * Returns -1 when the native side gives back a 0 handle, otherwise 0.
     */
    public int init() {
        nativeHandle = nativeInit();
        if ( nativeHandle == 0 )
            return -1;
        return 0;
    }

    /**
     * Passes the handle on; this object does not reset it to 0 afterwards.
     */
    public int release() {
        return nativeUnInit(nativeHandle);
    }

    /**
     * The merge and record variants reach separate native overloads that differ only in the
     * activity type; both pass the same handle and render size.
     */
    public int startVideoTransformForMerge(VideoMergeActivity activity, int renderWidth, int renderHeight) {
        return nativeStartVideoTransform(nativeHandle, activity, renderWidth, renderHeight);
    }

    public int startVideoTransformForRecord(VideoRecordActivity activity, int renderWidth, int renderHeight) {
        return nativeStartVideoTransform(nativeHandle, activity, renderWidth, renderHeight);
    }

    public int stopVideoTransform() {
        return nativeStopVideoTransform(nativeHandle);
    }

    /**
     * Only input color format 6 reaches the native converter; any other value is logged and gets
     * -1. This method is static and needs no handle, so it can run before init.
     */
    public static int convertColorFormat(ByteBuffer input, int inputColorFormat, ByteBuffer output, int outputColorFormat, int width, int height) {
        if ( inputColorFormat == 6 ) {
            return nativeVideoConvertColorFormat(input, inputColorFormat, output, outputColorFormat, width, height);
        } else {
            Log.e(TAG, "only support RGBA8887");
        }
        return -1;
    }

    public int setSourceFrame(ByteBuffer data, int width, int height, int dataFormat) {
        return nativeSetSourceFrame(nativeHandle, data, width, height, dataFormat);
    }

    /**
     * ts and flag are passed through to the native copy call as given.
     */
    public int triggerVideoCopy(int ts, int flag) {
        return nativeTriggerVideoCopy(nativeHandle, ts, flag);
    }

    /**
     * bufferSize, ts and dataType go to the native side along with the destination buffer; the
     * result is returned unchanged.
     */
    public int setDestinationFrame(ByteBuffer dest, int bufferSize, int ts, int dataType) {
        return nativeSetDestinationFrame(nativeHandle, dest, bufferSize, ts, dataType);
    }

    public int getDestinationFrame() {
        return nativeGetDestinationFrame(nativeHandle);
    }

    public int setVideoCrop(int left, int top, int width, int height) {
        return nativeSetVideoCrop(nativeHandle, left, top, width, height);
    }

    public int setVideoRotate(int degree) {
        return nativeSetVideoRotate(nativeHandle, degree);
    }

    public int setVideoScale(int width, int height) {
        return nativeSetVideoScale(nativeHandle, width, height);
    }

    /**
     * The three arguments are forwarded in order; the native declaration names the first one
     * bitrate.
     */
    public int startAudioTransform(int ts, int inputChannel, int inputSampleRate) {
        return nativeStartAudioTransform(nativeHandle, ts, inputChannel, inputSampleRate);
    }

    public int addAudioTrackPCMData(ByteBuffer pcm, int size, int ts) {
        return nativeAddAudioTrackPCMData(nativeHandle, pcm, size, ts);
    }

    /**
     * Always passes 128 as the third argument, which the native declaration names repeatTime.
     */
    public int addAudioPCM(ByteBuffer pcm, int size) {
        return addAudioTrackPCMData(pcm, size, 128);
    }

    public int audioPCMMix(ByteBuffer pcm, int size) {
        return nativeAudioPCMMix(nativeHandle, pcm, size);
    }

    /**
     * Forwards the target channel count with the buffer and its size.
     */
    public int audioConvertChannelCount(ByteBuffer pcm, int size, int channelCount) {
        return nativeAudioConvertChannelCount(nativeHandle, pcm, size, channelCount);
    }

    public int endAudioTransform() {
        return nativeEndAudioTransform(nativeHandle);
    }

    // native functions
    native static public void onNativeResize(int x, int y, int rotate, float scale);
    /**
     * These static native callbacks take no handle.
     */
    native static public void onNativeSurfaceChanged();
    native static public void onNativeSurfaceDestroyed();


    static {
        // Runs once when the class is initialized, before any native method here can be called; if
        // the library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("akkamedia");
    }

    /**
     * Each instance-level native call takes the handle from init as its first argument.
     */
    private native long nativeInit();
    private native int nativeUnInit(long handle);
    private native int nativeStartVideoTransform(long handle, VideoMergeActivity activity, int renderWidth, int renderHeight);
    private native int nativeStartVideoTransform(long handle, VideoRecordActivity activity, int renderWidth, int renderHeight);
    private native int nativeStopVideoTransform(long handle);
    private static native int nativeVideoConvertColorFormat(ByteBuffer input, int inputColorFormat, ByteBuffer output, int outputColorFormat, int width, int height);
    private native int nativeSetSourceFrame(long handle, ByteBuffer inputData, int width, int height, int dataFormat);
    private native int nativeTriggerVideoCopy(long handle, int ts, int flag);
    private native int nativeSetDestinationFrame(long handle, ByteBuffer dest, int bufferSize, int ts, int dataType);
    private native int nativeGetDestinationFrame(long handle);
    private native int nativeSetVideoCrop(long handle, int left, int top, int width, int height);
    private native int nativeSetVideoRotate(long handle, int degree);
    private native int nativeSetVideoScale(long handle, int width, int height);
    private native int nativeStartAudioTransform(long handle, int bitrate, int channelCount, int sampleRate);
    private native int nativeAddAudioTrackPCMData(long handle, ByteBuffer pcm, int size, int repeatTime);
    private native int nativeAudioPCMMix(long handle, ByteBuffer pcm, int size);
    private native int nativeAudioConvertChannelCount(long handle, ByteBuffer pcm, int size, int channelCount);
    private native int nativeEndAudioTransform(long handle);

}
