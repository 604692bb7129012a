/*
 * Drives one camera and one MediaRecorder for the recording screen. openCamera starts the preview
 * and the motion watcher that prompts refocus, startRecording and stopRecording cycle a recorder
 * over that same camera, and finishRecording hands the collected segment files to a join on a
 * background thread. The segment list is the state shared by these calls: startMuxer empties it,
 * stopRecording appends only segments that stopped cleanly, and a successful join deletes the
 * files and clears it. Recording needs an open camera, and only one recorder runs at a time.
 */
package co.drasafen.media;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceView;

import co.drasafen.APP;
import co.drasafen.activity.VideoRecordActivity;

import org.media.ffmpeg.EditConfig;
import org.media.ffmpeg.Shell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview plus segmented recording: each startRecording/stopRecording pair writes one
 * camera+microphone segment; finishRecording joins the segments into outputBase.mp4 (the top
 * square of the picture, 480x480) and then tells the finish listener; a failed join closes the
 * screen instead.
 */
public class CameraRecorder {
    private static final String TAG = "CameraRecorder";
    private static final int VIDEO_WIDTH = 640;
    /**
     * Size handed to setVideoSize; the orientation hint set in startRecording tells players to
     * show it turned upright.
     */
    private static final int VIDEO_HEIGHT = 480;

    public interface RecordFinishListener {
        void onRecordFinish();
    }

    private VideoRecordActivity activity;
    private String outputBase;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Starts as the front camera; openCamera updates it, and focusAt and startRecording read it to
     * choose the mirroring and rotation.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private MediaRecorder mediaRecorder;
    private String segmentPath;
    /**
     * Kept segment paths in recording order, which is the order they are joined in.
     */
    private List<String> segments = new ArrayList<String>();
    private RecordFinishListener recordFinishListener;

    public CameraRecorder(VideoRecordActivity activity, String outputBase, SurfaceView surfaceView) {
        this.activity = activity;
        this.outputBase = outputBase;
        this.surfaceView = surfaceView;
    }

    /**
     * Starts a new output: no segments yet.
     */
    public void startMuxer() {
        segments.clear();
    }

    public void setRecordFinishListener(RecordFinishListener listener) {
        this.recordFinishListener = listener;
    }

    public String getOutputPath() {
        return outputBase + ".mp4";
    }

    public void openCamera(int facing) {
        // Any camera already held is released first, since opening a second one while the first is
        // held fails.
        releaseCamera();
        cameraFacing = facing;
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // When no camera faces the requested way, cameraId stays 0 and the first camera is opened.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
            // Rotates the preview 90 degrees to suit portrait display.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            // The motion watcher starts only after the preview is running; any failure above skips
            // it and is only logged.
            CameraSensorController.getInstance().start(activity);
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
        }
    }

    public void releaseCamera() {
        // The sensor watcher is stopped even when no camera is open.
        CameraSensorController.getInstance().stop();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void switchCamera() {
        openCamera(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Focuses on a point of the preview (view coordinates). False when no camera is open.
     */
    public boolean focusAt(Point point, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Skipped when the camera supports no focus areas or the view has no width yet, which
            // also keeps the division below from dividing by zero.
            if (parameters.getMaxNumFocusAreas() > 0 && surfaceView.getWidth() > 0) {
                // Focus areas run from -1000 to 1000 over the camera picture.
                // The preview is shown rotated by 90 degrees (and mirrored for the front camera).
                int viewX = point.x * 2000 / surfaceView.getWidth() - 1000;
                // Example, back camera on a 720x1280 view tapped at (540, 320): viewX =
                // 1080000/720 - 1000 = 500, viewY = 640000/1280 - 1000 = -500, so x = -500 and y =
                // -500, giving the area (-600, -600, -400, -400).
                int viewY = point.y * 2000 / surfaceView.getHeight() - 1000;
                int x = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -viewY : viewY;
                int y = -viewX;
                // A 200-unit square around the point, clamped to the -1000..1000 bounds; weight
                // 1000 is the highest a focus area can take.
                Rect area = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000),
                        Math.min(x + 100, 1000), Math.min(y + 100, 1000));
                List<Camera.Area> areas = new ArrayList<Camera.Area>();
                areas.add(new Camera.Area(area, 1000));
                parameters.setFocusAreas(areas);
                camera.setParameters(parameters);
            }
            // Autofocus runs even when no focus area could be set.
            camera.autoFocus(callback);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "focus failed", e);
            return false;
        }
    }

    public void startRecording() {
        // Needs an open camera, and does nothing while a segment is already recording.
        if (camera == null || mediaRecorder != null) {
            return;
        }
        // Names the file after the number of kept segments: with two kept, the next is
        // outputBase_2.mp4. A dropped segment is never added, so its name is reused.
        segmentPath = outputBase + "_" + segments.size() + ".mp4";
        try {
            // The camera must be unlocked before MediaRecorder.setCamera can use it.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setOnInfoListener(activity);
            mediaRecorder.setOnErrorListener(activity);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioChannels(2);
            mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            mediaRecorder.setVideoFrameRate(24);
            mediaRecorder.setVideoEncodingBitRate(2000000);
            // 270 degrees for the front camera and 90 for the back camera match the preview
            // rotation set in openCamera.
            mediaRecorder.setOrientationHint(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.setOutputFile(segmentPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            // Drops the half-set-up recorder and locks the camera again so preview and focus keep
            // working.
            releaseRecorder();
        }
    }

    /**
     * Ends the current segment; the camera stays open for the next one.
     */
    public void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
            // Only a segment that stopped cleanly is kept for the join.
            segments.add(segmentPath);
        } catch (RuntimeException e) {
            // A segment stopped before any frame was written holds nothing.
            new File(segmentPath).delete();
        }
        releaseRecorder();
    }

    public void finishRecording() {
        // The join runs off the UI thread, and the finish listener is called on this background
        // thread, not the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EditConfig> inputs = new ArrayList<EditConfig>();
                for (String segment : segments) {
                    EditConfig input = new EditConfig();
                    input.path = segment;
                    inputs.add(input);
                }
                EditConfig output = new EditConfig();
                output.path = getOutputPath();
                try {
                    // The segment files are deleted once this call returns without an exception,
                    // so the output must be complete by then.
                    APP.getHelper().joinSegments(inputs, output, new Shell.Callback() {
                        @Override
                        public void shellOut(String shellLine) {
                            Log.d(TAG, shellLine);
                        }

                        @Override
                        public void processComplete(int exitValue) {
                            Log.d(TAG, "segments joined: " + exitValue);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "join failed", e);
                    // The segments stay on disk; the screen closes without a result.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                    return;
                }
                for (String segment : segments) {
                    new File(segment).delete();
                }
                segments.clear();
                if (recordFinishListener != null) {
                    recordFinishListener.onRecordFinish();
                }
            }
        }).start();
    }

    public void release() {
        // Stopping first keeps the segment in progress if it holds frames, before the camera is
        // closed.
        stopRecording();
        releaseCamera();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // After a recorder the camera is locked again, so the app can use it directly for preview
        // and autofocus.
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                Log.e(TAG, "camera lock failed", e);
            }
        }
    }
}
