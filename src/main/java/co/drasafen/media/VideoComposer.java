/*
 * Composes several decoded video streams and fixed overlays into a stream of 480x480 YUV frames,
 * which it queues as a data source. Overlays are mixed once into per-pixel arrays when they are
 * added; the worker thread waits until every source is ready, then for each output frame time
 * keeps the latest due frame of each source, draws each into its cell, adds the overlays, packs
 * the planes and queues the result. configure, the overlays and every addSource must come before
 * start. The loop ends when no source gives a new frame and all of them have finished.
 */
package co.drasafen.media;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import co.drasafen.activity.VideoMergeActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays the decoded videos of the cells into one 480x480 picture at a fixed frame rate, each
 * source centre-cropped into its cell, then draws the two overlays (labels, corner mark) on top.
 * Frames go out in the colour format given to configure (YUV 4:2:0 planar or semi-planar).
 * start begins, stop ends.
 */
public class VideoComposer extends AKKAAVDataSource implements Runnable {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 480;

    private String logTag = "AKKAVideoComposer";
    /**
     * One thread per object, and a Thread can be started only once, so each composer runs a single
     * time.
     */
    private Thread thread = new Thread(this);
    private volatile boolean stopRequested;
    private boolean ready = false;
    private int fps;
    /**
     * Output layout: planar unless configure sets another; packPicture writes interleaved chroma
     * for any value other than planar.
     */
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    private VideoMergeActivity activity;

    private List<AKKAAVDataSource> sources = new ArrayList<AKKAAVDataSource>();
    private List<Rect> rects = new ArrayList<Rect>();

    /** Overlay contribution per output pixel (premultiplied) and its alpha 0..255. */
    private int[] overlayY = new int[WIDTH * HEIGHT];
    /**
     * Overlay alpha for each luma pixel; the chroma arrays hold one entry per 2x2 block.
     */
    private int[] overlayYAlpha = new int[WIDTH * HEIGHT];
    private int[] overlayU = new int[WIDTH * HEIGHT / 4];
    private int[] overlayV = new int[WIDTH * HEIGHT / 4];
    private int[] overlayUVAlpha = new int[WIDTH * HEIGHT / 4];

    /**
     * Working planes for one output frame, refilled for every frame.
     */
    private byte[] planeY = new byte[WIDTH * HEIGHT];
    private byte[] planeU = new byte[WIDTH * HEIGHT / 4];
    private byte[] planeV = new byte[WIDTH * HEIGHT / 4];

    public VideoComposer(int fps) {
        this.fps = fps;
        setCapacity(10);
    }

    public void setActivity(VideoMergeActivity activity) {
        this.activity = activity;
    }

    public void setFirstInput(ByteBuffer pixels, Rect rect, Bitmap.Config config) {
        addOverlay(pixels, rect, config);
    }

    public void setSecondInput(ByteBuffer pixels, Rect rect, Bitmap.Config config) {
        addOverlay(pixels, rect, config);
    }

    public void configure(MediaFormat format) {
        if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            // Read by run when it builds the output format and by packPicture, so this must be
            // called before start.
            colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        }
    }

    /**
     * Add every source before start.
     */
    public void addSource(AKKAAVDataSource videoSource, Rect cellRect) {
        sources.add(videoSource);
        rects.add(cellRect);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int start() {
        stopRequested = false;
        thread.start();
        return 0;
    }

    @Override
    public int stop() {
        stopRequested = true;
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The thread is still NEW only when start was never called; end of stream is signalled
        // here then, since run signals it otherwise.
        if (thread.getState() == Thread.State.NEW) {
            signalEndOfStream();
        }
        return 0;
    }

    /**
     * Pixels as Bitmap.copyPixelsToBuffer writes them (ARGB_8888: R,G,B,A bytes, premultiplied;
     * RGB_565: opaque), placed at rect in the output picture.
     */
    private void addOverlay(ByteBuffer pixels, Rect rect, Bitmap.Config config) {
        boolean is565 = config == Bitmap.Config.RGB_565;
        int w = rect.width();
        for (int row = 0; row < rect.height(); row++) {
            int y = rect.top + row;
            if (y < 0 || y >= HEIGHT) {
                continue;
            }
            for (int col = 0; col < w; col++) {
                int x = rect.left + col;
                if (x < 0 || x >= WIDTH) {
                    continue;
                }
                int r, g, b, a;
                if (is565) {
                    // RGB_565 takes two bytes per pixel, read as a little-endian 16-bit value:
                    // 0xF800 gives r = 31*255/31 = 255, g = 0, b = 0.
                    int i = (row * w + col) * 2;
                    int p = (pixels.get(i) & 0xff) | ((pixels.get(i + 1) & 0xff) << 8);
                    r = ((p >> 11) & 0x1f) * 255 / 31;
                    g = ((p >> 5) & 0x3f) * 255 / 63;
                    b = (p & 0x1f) * 255 / 31;
                    a = 255;
                } else {
                    // Four bytes per pixel, indexed by the position inside the rect, not the
                    // output picture.
                    int i = (row * w + col) * 4;
                    r = pixels.get(i) & 0xff;
                    g = pixels.get(i + 1) & 0xff;
                    b = pixels.get(i + 2) & 0xff;
                    a = pixels.get(i + 3) & 0xff;
                }
                if (a == 0) {
                    continue;
                }
                // Later overlays go over earlier ones.
                int o = y * WIDTH + x;
                // Standard BT.601 limited-range luma with offset 16 scaled by alpha, since the
                // colour is premultiplied: opaque white gives (220*255 + 16*255 + 128) >> 8 = 235.
                int yc = (66 * r + 129 * g + 25 * b + 16 * a + 128) >> 8;
                // Source-over stacking: the new colour plus what was there before, scaled by (255
                // - a).
                overlayY[o] = yc + overlayY[o] * (255 - a) / 255;
                overlayYAlpha[o] = a + overlayYAlpha[o] * (255 - a) / 255;
                // Chroma is taken from the top-left pixel of each 2x2 block only.
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * (WIDTH / 2) + x / 2;
                    // For opaque white both chroma sums give (128*255 + 128) >> 8 = 128, neutral
                    // grey.
                    int uc = (-38 * r - 74 * g + 112 * b + 128 * a + 128) >> 8;
                    int vc = (112 * r - 94 * g - 18 * b + 128 * a + 128) >> 8;
                    overlayU[c] = uc + overlayU[c] * (255 - a) / 255;
                    overlayV[c] = vc + overlayV[c] * (255 - a) / 255;
                    overlayUVAlpha[c] = a + overlayUVAlpha[c] * (255 - a) / 255;
                }
            }
        }
    }

    @Override
    public void run() {
        for (AKKAAVDataSource source : sources) {
            // Blocks until every source is ready or stop is requested.
            while (!source.isReady() && !stopRequested) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        MediaFormat outFormat = new MediaFormat();
        outFormat.setInteger("width", WIDTH);
        outFormat.setInteger("height", HEIGHT);
        outFormat.setInteger("color-format", colorFormat);
        outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        setFormat(outFormat);
        // Set only after setFormat, so a reader that sees ready can read the format.
        ready = true;

        int count = sources.size();
        BufferSample[] shown = new BufferSample[count];
        long frameIndex = 0;
        while (!stopRequested) {
            // Frame time in microseconds: at 24 fps frame 3 is at 125000.
            long ts = frameIndex * 1000000L / fps;
            boolean anyNew = false;
            for (int i = 0; i < count; i++) {
                AKKAAVDataSource source = sources.get(i);
                // Takes every frame due by now; the last one is drawn.
                while (true) {
                    BufferSample next = source.fetchSample(0, true);
                    // A source's first frame is always taken; later frames only while their time
                    // is not past ts, so a slower source repeats its last frame.
                    if (next == null || (shown[i] != null && next.info.presentationTimeUs > ts)) {
                        break;
                    }
                    // Only when the check above passes is the same call made with false to take
                    // the frame, and the frame it replaces is released.
                    next = source.fetchSample(0, false);
                    if (shown[i] != null) {
                        source.notifyRelease(shown[i]);
                    }
                    shown[i] = next;
                    anyNew = true;
                }
            }
            // A finished source keeps its last frame on screen until every source has finished.
            if (!anyNew && allFinished()) {
                break;
            }
            clearPicture();
            for (int i = 0; i < count; i++) {
                if (shown[i] != null) {
                    drawSource(sources.get(i).getFormat(), shown[i], rects.get(i));
                }
            }
            drawOverlays();
            ByteBuffer out = packPicture();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.offset = 0;
            info.size = out.remaining();
            info.presentationTimeUs = ts;
            enqueueBuffer(out, info);
            frameIndex++;
        }
        for (int i = 0; i < count; i++) {
            if (shown[i] != null) {
                sources.get(i).notifyRelease(shown[i]);
            }
        }
        Log.e(logTag, "composed " + frameIndex + " frames");
        signalEndOfStream();
    }

    private boolean allFinished() {
        for (AKKAAVDataSource source : sources) {
            if (!source.isFinished()) {
                return false;
            }
        }
        return true;
    }

    private void clearPicture() {
        java.util.Arrays.fill(planeY, (byte) 16);
        java.util.Arrays.fill(planeU, (byte) 128);
        java.util.Arrays.fill(planeV, (byte) 128);
    }

    private static int getInt(MediaFormat format, String key, int defaultValue) {
        return format.containsKey(key) ? format.getInteger(key) : defaultValue;
    }

    /**
     * Nearest-neighbour scale of the centre part of the decoded frame that has the cell's aspect.
     */
    private void drawSource(MediaFormat format, BufferSample sample, Rect rect) {
        int width = getInt(format, MediaFormat.KEY_WIDTH, WIDTH);
        int height = getInt(format, MediaFormat.KEY_HEIGHT, HEIGHT);
        int stride = getInt(format, "stride", width);
        int sliceHeight = getInt(format, "slice-height", height);
        int srcColor = getInt(format, MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        boolean planar = srcColor == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        ByteBuffer data = sample.data;
        int base = sample.info.offset;
        // Chroma follows a luma plane of stride times slice height.
        int uvBase = base + stride * sliceHeight;
        // For planar input the V plane follows a U plane of a quarter of that size.
        int vBase = uvBase + (stride / 2) * (sliceHeight / 2);

        int cropW = width;
        // Keeps the cell's aspect: a 640x480 source into a 240x480 cell gives cropH = 1280, over
        // 480, so cropH = 480 and cropW = 240, and cropX = (640 - 240)/2 = 200.
        int cropH = width * rect.height() / rect.width();
        if (cropH > height) {
            cropH = height;
            cropW = height * rect.width() / rect.height();
        }
        int cropX = (width - cropW) / 2;
        int cropY = (height - cropH) / 2;

        for (int y = Math.max(rect.top, 0); y < Math.min(rect.bottom, HEIGHT); y++) {
            // Nearest-neighbour row in the crop; the crop width is scaled the same way across the
            // columns.
            int sy = cropY + (y - rect.top) * cropH / rect.height();
            for (int x = Math.max(rect.left, 0); x < Math.min(rect.right, WIDTH); x++) {
                int sx = cropX + (x - rect.left) * cropW / rect.width();
                planeY[y * WIDTH + x] = data.get(base + sy * stride + sx);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * (WIDTH / 2) + x / 2;
                    if (planar) {
                        int s = (sy / 2) * (stride / 2) + sx / 2;
                        planeU[c] = data.get(uvBase + s);
                        planeV[c] = data.get(vBase + s);
                    } else {
                        // Semi-planar chroma holds U and V pairs in rows of stride bytes, so the
                        // pair sits at two bytes per chroma column.
                        int s = uvBase + (sy / 2) * stride + (sx / 2) * 2;
                        planeU[c] = data.get(s);
                        planeV[c] = data.get(s + 1);
                    }
                }
            }
        }
    }

    private void drawOverlays() {
        for (int i = 0; i < planeY.length; i++) {
            int a = overlayYAlpha[i];
            if (a != 0) {
                // Mixes the premultiplied overlay over the video as overlay + video*(255 - a)/255;
                // Math.min keeps the sum within one byte.
                planeY[i] = (byte) Math.min(255, overlayY[i] + (planeY[i] & 0xff) * (255 - a) / 255);
            }
        }
        for (int i = 0; i < planeU.length; i++) {
            int a = overlayUVAlpha[i];
            if (a != 0) {
                planeU[i] = (byte) Math.min(255, overlayU[i] + (planeU[i] & 0xff) * (255 - a) / 255);
                planeV[i] = (byte) Math.min(255, overlayV[i] + (planeV[i] & 0xff) * (255 - a) / 255);
            }
        }
    }

    private ByteBuffer packPicture() {
        // 480*480*3/2 = 345600 bytes: a full luma plane and two quarter-size chroma planes.
        ByteBuffer out = ByteBuffer.allocateDirect(WIDTH * HEIGHT * 3 / 2);
        out.put(planeY);
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            out.put(planeU);
            out.put(planeV);
        } else {
            // Interleaves chroma as U then V for each 2x2 block.
            for (int i = 0; i < planeU.length; i++) {
                out.put(planeU[i]);
                out.put(planeV[i]);
            }
        }
        // The flip sets the limit to the bytes written, so info.size in run becomes 345600.
        out.flip();
        return out;
    }
}
