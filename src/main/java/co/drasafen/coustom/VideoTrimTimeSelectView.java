/*
 * Builds a horizontal strip for a video in one of three modes: frame thumbnails with two trim
 * handles, thumbnails with a draggable cover image, or a row of filter previews of the first
 * frame. setTimeSelectBitMap lays out frameCount thumbnail slots. It loads cached files directly
 * and otherwise starts ThumbTask threads that extract frames in turn through RetrofitQueue.
 * processVideo captures the first frame, and addFilterViews builds one preview per FilterConfig
 * entry. onTouchEvent drags the handles or cover, converts pixels to milliseconds through
 * frameWidth, frameCount and duration, and reports the result to the listeners. setDuration must
 * run with a non-zero duration before any pixel or time conversion, because each one divides by
 * it.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.drasafen.APP;
import co.drasafen.R;
import co.drasafen.filter.FilterConfig;
import co.drasafen.qiniu.RetrofitQueue;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ImageUtil;

import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

import org.media.ffmpeg.EditConfig;
import org.wysaid.view.ImageGLSurfaceView;

public class VideoTrimTimeSelectView extends LinearLayout {

    /**
     * startPlay receives the trimmed range in milliseconds, read from the handle positions when a
     * drag ends, plus the play-type string.
     */
    public interface OnTrimPlayListener {        //按截取范围播放
        void startPlay(float start, float end, String stype);
    }

    /**
     * Receives the cover's left-edge time in milliseconds, the thumbnail path and index under the
     * finger, and the shared thumbBitmaps map.
     */
    public interface OnThumbPlayListener {        //按缩略图位置播放
        void startPlay(float start, String type, String thunPath, int currentIndex, Map<Integer, Bitmap> thumbBitmaps);
    }

    String TAG = "VideoTrimTimeSelectView";
    private RelativeLayout container;
    private float frameWidth = 0;
    /**
     * Number of thumbnail slots; the strip width is frameWidth * frameCount everywhere in this
     * class.
     */
    private int frameCount = 10;
    private float margin = 0;
    private int screenWidth = 0;
    /**
     * Video length in milliseconds; computeRatio, pixelToTime and timeToPixel all divide by it.
     */
    private float duration = 0;
    private float ratio = 0;
    /**
     * Minimum trim range in milliseconds, turned into pixels as ratio * maxPlayTime while a handle
     * moves.
     */
    private int maxPlayTime = 4000;
    /**
     * Prefix for the cached cover and thumbnail file names.
     */
    private String tempFolderName = "";
    private int loadCount = 0;
    /**
     * Set once addFilterViews has run, so a later processVideo call can reuse videoBg.jpg when the
     * file still exists.
     */
    private boolean bgCached = false;
    /**
     * Decoded first frame shared by every FilterCallback.
     */
    Bitmap bgBitmap = null;
    private String filterType = null;
    private RelativeLayout filterLayout;

    public VideoTrimTimeSelectView(Context context) {
        super(context);
        init();
    }

    public VideoTrimTimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoTrimTimeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Widens the side margin so the usable width divides evenly among frameCount slots. With
     * screenWidth 1085 and a 15 px margin, (1085 - 30) % 10 = 5, so margin becomes 17.5 and
     * frameWidth becomes (1085 - 35) / 10 = 105.
     */
    void init() {
        setOrientation(HORIZONTAL);
        margin = CommonUtil.dpToPx(getContext(), 5);
        screenWidth = CommonUtil.getScreenWidth(getContext());
        float right = (screenWidth - margin * 2) % frameCount;
        if (right > 0) {
            margin = margin + right / 2;
        }
        frameWidth = (screenWidth - margin * 2) / frameCount;
    }

    public void setTempVideoFoldName(String temp) {
        tempFolderName = temp;
    }

    /**
     * Creates the RelativeLayout that holds every child of the strip only when none exists; the
     * float margin is truncated to whole pixels here.
     */
    public void addContainer() {
        if (container == null) {
            container = new RelativeLayout(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) margin, 0, (int) margin, 0);
            container.setLayoutParams(lp);
            addView(container);
            container.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Drops the container along with the handle and cover references, so onTouchEvent no longer
     * finds those views.
     */
    public void clearContainer() {
        if (container != null) {
            if (selectLayout != null) {
                selectLayout.removeAllViews();
            }
            container.removeAllViews();
            removeView(container);
            container = null;
            leftHandle = null;
            rightHandle = null;
            bgImage = null;
            System.gc();
        }
    }

    /**
     * 设置视频总时长
     *
     * @param duration
     */
    public void setDuration(float duration) {
        this.duration = duration;
        // ratio is refreshed only here, from the frameWidth current at this call, whereas
        // pixelToTime and timeToPixel read frameWidth each time.
        computeRatio();
    }

    /**
     * 生成视频背景图并添加滤镜预览
     *
     * @param tempName
     * @param type
     */
    public void processVideo(String tempName, String type) {
        filterType = type;
        clearContainer();
        addContainer();
        // Filter previews use fixed 80 dp slots; setTimeSelectBitMap restores the strip-derived
        // width.
        frameWidth = CommonUtil.dpToPx(getContext(), 80);
        tempFolderName = tempName;
        // Once previews have been built and the first-frame file is still there, the capture is
        // skipped.
        if (bgCached) {
            File file = new File(VideoFileUtils.getInstance().getVideoBgTemp() + tempName + "videoBg.jpg");
            if (file != null && file.exists()) {
                addFilterViews(file.getAbsolutePath());
                return;
            }
        }
        // Otherwise the first frame of the temp video is captured into videoBg.jpg and
        // FfmpegTrimCallback receives the target. A thrown exception is only logged, so no
        // previews are built.
        EditConfig source = new EditConfig();
        source.path = VideoFileUtils.getInstance().videoOut(tempName + "akka_temp.mp4");
        EditConfig target = new EditConfig();
        target.path = VideoFileUtils.getInstance().getVideoBgTemp() + tempName + "videoBg.jpg";
        try {
            APP.getHelper().captureFirstFrame(source, target, new FfmpegTrimCallback(this, target));
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    void addBgImage(View imgsLay, String tempName) {
        String bgPath = VideoFileUtils.getInstance().getVideoBgTemp() + tempFolderName + "videoBg.jpg";
        String bgBlur15Path = VideoFileUtils.getInstance().getVideoBgTemp() + tempFolderName + "filtersVideoBg.jpg";
        bgImage = new ImageView(getContext());
        container.addView(bgImage);
        // An empty tempName shows the plain first frame. Any other value shows filtersVideoBg.jpg,
        // the same path that filter clicks save to.
        if (TextUtils.equals(tempName, "")) {
            Bitmap bgBitmap = ImageUtil.loadBitmap(bgPath);
            bgImage.setImageBitmap(bgBitmap);
        } else {
            Bitmap bgBitmap = ImageUtil.loadBitmap(bgBlur15Path);
            bgImage.setImageBitmap(bgBitmap);
        }
        // The cast works because RelativeLayout.addView gave the image default RelativeLayout
        // params. The cover is 1.5 slots square, and the int cast applies before the multiply, so
        // frameWidth 105.5 gives 105 * 3 / 2 = 157.
        RelativeLayout.LayoutParams bgParam = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        bgParam.width = (int) frameWidth * 3 / 2;
        bgParam.height = (int) frameWidth * 3 / 2;
        DLog.e("selectTime", "width:" + bgParam.width + " height:" + bgParam.height);
        bgParam.addRule(RelativeLayout.ABOVE, imgsLay.getId());
        bgImage.setLayoutParams(bgParam);
        // onTouchEvent recognises the cover by this tag.
        bgImage.setTag("img");
    }

    public void setTimeSelectBitMap(String videoPath, String type, String videoName) {
        hideIndicator();
        filterType = type;
        // Undoes processVideo's 80 dp width so the frameCount slots again fill the strip.
        frameWidth = (screenWidth - margin * 2) / frameCount;
        clearContainer();
        addContainer();
        RelativeLayout imgsLay = new RelativeLayout(getContext());
        container.addView(imgsLay);
        RelativeLayout.LayoutParams imgsLp = (RelativeLayout.LayoutParams) imgsLay.getLayoutParams();
        imgsLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgsLay.setGravity(Gravity.LEFT);
        imgsLay.setLayoutParams(imgsLp);
        // frameIndex counts the thumbnails that must be extracted. Only the first of them starts
        // at once; the others are enqueued on RetrofitQueue, and their threads call waitOn before
        // extracting.
        int frameIndex = 0;
        boolean canEncode = false;
        for (int i = 0; i < frameCount; i++) {
            String thumPath = VideoFileUtils.getInstance().getImgThum() + videoPath + "thum_" + i + ".jpg";
            // Times are in seconds for the extractor: with duration 20000 and ten slots, index 3
            // gives "6.00" and the last index gives "18" without decimals.
            DecimalFormat format = new DecimalFormat("##0.00");
            String time = format.format(getThumbTime(i));
            if (i == frameCount - 1) {
                format = new DecimalFormat("##0");
                time = format.format(getThumbTime(i));
            }
            File thunFloder = new File(VideoFileUtils.getInstance().getImgThum());
            float left = (frameWidth * i);
            // An existing file for this particular index counts as a cache hit.
            if (thunFloder != null && new File(thumPath).exists()) {
                addThumbnail(thumPath, left, imgsLay, videoName, videoPath, i);
            } else {
                frameIndex++;
                if (frameIndex > 1) {
                    canEncode = false;
                    RetrofitQueue.getInstance().enqueue(thumPath);
                } else {
                    canEncode = true;
                }
                ThumbTask thumbTask = new ThumbTask(thumPath, canEncode, i, time, videoPath, left, imgsLay, videoName);
                thumbTask.start();
            }
        }
        if (type == null) {   //普通截取视频背景
            addBgImage(imgsLay, videoName);
            updateBgMargin();//刷新背景img的margin
        } else {    //截取时间范围
            setupSelection(imgsLay, type);
        }
    }

    /**
     * Builds one filtered thumbnail view at the given left offset, then lets the next queued
     * extraction proceed. It creates and adds views, so it must run on the UI thread.
     */
    public void addThumbnail(String path, float left, RelativeLayout imgsLay, String videoName, String videoPath, int currentIndex) {
        try {
            // When com.yixia.camera.a.b.a(path) returns false, the previous index's thumbnail file
            // is loaded in place of path.
            Bitmap bitmap = ImageUtil.loadBitmap(!com.yixia.camera.a.b.a(path) ? VideoFileUtils.getInstance().getImgThum() + videoPath + "thum_" + (currentIndex - 1) + ".jpg" : path);
            if (bitmap != null) {
                ImageGLSurfaceView imgFilterView = new ImageGLSurfaceView(getContext());
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams((int) frameWidth, (int) frameWidth);
                params.leftMargin = (int) left;
                imgFilterView.setLayoutParams(params);
                imgsLay.addView(imgFilterView);
                // videoName is passed as the filter config string. currentIndex becomes the key
                // under which BitmapCallback stores this view's bitmap in thumbBitmaps.
                imgFilterView.setSurfaceCreatedCallback(new FilterReadyCallback(this, imgFilterView, bitmap, videoName, currentIndex));
            }
            // Runs even when no bitmap was decoded, then posts updateRunnable 100 ms later.
            RetrofitQueue.getInstance().wakeNext();
            isLoading = false;
            handler.postDelayed(updateRunnable, 100);
        } catch (Exception e) {
            DLog.e(TAG, e);
            isLoading = false;
        }
    }

    /**
     * Adds handles for any non-null type, then moves them back to the saved range when an earlier
     * drag set startTime or endTime.
     */
    void setupSelection(View imgsLay, String s) {
        if (s != null) {
            addHandles(imgsLay);
            if (startTime > 0 || endTime > 0) {      //如有设置改变起始截取时间
                restoreHandles();
            }
        }
    }

    /**
     * Views of the trim overlay; leftHandle, rightHandle and bgImage are hit-tested by
     * onTouchEvent and cleared by clearContainer.
     */
    RelativeLayout selectLayout;
    ImageView leftHandle;
    ImageView rightHandle;
    ImageView bgImage;
    ImageView bottomLine;
    ImageView topLine;

    /**
     * Overlays a strip-wide, one-slot-high layout with 10 dp handles pinned to each end. The 2 dp
     * top and bottom lines are inset by the handle width, so they span only the gap between the
     * handles. The -1 passed to the alignment rules is RelativeLayout.TRUE. Handle drags later
     * change the handle margins, and syncHandles moves the lines' margins to match.
     */
    void addHandles(View imgsLay) {
        int hwidth = CommonUtil.dipToPixels(getContext(), 10);
        int hHeight = CommonUtil.dipToPixels(getContext(), 2);
        selectLayout = new RelativeLayout(getContext());
        container.addView(selectLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (frameWidth * frameCount), (int) (frameWidth));
        layoutParams.addRule(RelativeLayout.ABOVE, imgsLay.getId());
        selectLayout.setLayoutParams(layoutParams);
        leftHandle = new ImageView(getContext());
        leftHandle.setBackgroundResource(R.mipmap.trim_left);
        leftHandle.setScaleType(ImageView.ScaleType.FIT_XY);
        leftHandle.setTag("left");
        selectLayout.addView(leftHandle);
        RelativeLayout.LayoutParams leftParam = (RelativeLayout.LayoutParams) leftHandle.getLayoutParams();
        leftParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        leftParam.width = hwidth;
        leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        leftHandle.setLayoutParams(leftParam);
        rightHandle = new ImageView(getContext());
        rightHandle.setBackgroundResource(R.mipmap.trim_right);
        rightHandle.setScaleType(ImageView.ScaleType.FIT_XY);
        rightHandle.setTag("right");
        selectLayout.addView(rightHandle);
        RelativeLayout.LayoutParams rightParam = (RelativeLayout.LayoutParams) rightHandle.getLayoutParams();
        rightParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        rightParam.width = hwidth;
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rightHandle.setLayoutParams(rightParam);
        topLine = new ImageView(getContext());
        topLine.setImageResource(R.color.color_FEEE00);
        selectLayout.addView(topLine);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        topParams.height = hHeight;
        topParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        topParams.leftMargin = hwidth;
        topParams.rightMargin = hwidth;
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        topLine.setLayoutParams(topParams);
        bottomLine = new ImageView(getContext());
        bottomLine.setImageResource(R.color.color_FEEE00);
        selectLayout.addView(bottomLine);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        bottomParams.height = hHeight;
        bottomParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomParams.leftMargin = hwidth;
        bottomParams.rightMargin = hwidth;
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        bottomLine.setLayoutParams(bottomParams);
    }

    /**
     * Bitmaps from BitmapCallback keyed by thumbnail index; created lazily, so null until the
     * first thumbnail view delivers one.
     */
    Map<Integer, Bitmap> thumbBitmaps;
    /**
     * True while a ThumbTask is extracting; addThumbnail and the failure paths reset it.
     */
    boolean isLoading = false;

    /**
     * Pixels per millisecond: a 1050 px strip over 20000 ms gives 0.0525, so maxPlayTime 4000
     * becomes a 210 px minimum range.
     */
    float computeRatio() {
        ratio = (frameWidth * frameCount) / duration;
        return ratio;
    }

    /**
     * Inverse of timeToPixel: with the same numbers, pixel 525 maps to 10000 ms.
     */
    float pixelToTime(int pixel) {
        return duration / (frameWidth * frameCount) * pixel;
    }

    float timeToPixel(float time) {
        return (frameWidth * frameCount) / duration * time;
    }

    /**
     * lastPath holds the thumbnail path last reported during a cover drag. startTime and endTime
     * are the trim range in milliseconds, kept across rebuilds so restoreHandles can reapply them.
     * bgLeftMargin is the cover's last left margin.
     */
    String lastPath = "";
    float startTime = 0;
    float endTime = 0;
    int bgLeftMargin = 0;

    /**
     * Extracts one frame at thumbTime seconds from the temp video for inputPath into outputPath.
     * ThumbnailExtractCallback gets everything addThumbnail needs to place the result. If the call
     * throws, isLoading is cleared and no view is added for that slot.
     */
    void transcodeThumb(String outputPath, String thumbTime, String inputPath, final float left, RelativeLayout imgsLay, final int currentIndex, final String videoName) {
        EditConfig source = new EditConfig();
        source.path = VideoFileUtils.getInstance().videoOut(inputPath + "akka_temp.mp4");
        EditConfig target = new EditConfig();
        target.path = outputPath;

        try {
            APP.getHelper().captureFrameAt(source, target, thumbTime, new ThumbnailExtractCallback(this, target, left, imgsLay, videoName, inputPath, currentIndex));
        } catch (Exception e) {
            DLog.e(e);
            isLoading = false;
        }
    }

    /**
     * Touch state recorded on ACTION_DOWN: the finger's x and the dragged view's left and right
     * edges.
     */
    float downX = 0;
    int leftStart = 0;
    int rightStart = 0;

    /**
     * Compares the touch X, which is relative to this view, with the view's X relative to this
     * view. The match is horizontal only.
     */
    boolean isTouchInView(View view, float touchX) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int[] self = new int[2];
        getLocationInWindow(self);
        // Both edges are inclusive: a view 30 px wide at window x 130, inside this view at window
        // x 30, matches touches from 100 through 130.
        if (location[0] - self[0] + view.getWidth() >= touchX && touchX >= location[0] - self[0]) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the top and bottom lines between the handles: a left handle at margin 40 with 10 dp
     * (30 px) handles puts the lines' left margins at 70. Any other position string only reapplies
     * the lines' current params.
     */
    void syncHandles(RelativeLayout.LayoutParams lp, String position) {
        if (selectLayout != null && bottomLine != null && topLine != null) {
            int hwidth = CommonUtil.dipToPixels(getContext(), 10);
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
            if ("left".equals(position)) {
                topParams.leftMargin = lp.leftMargin + hwidth;
                bottomParams.leftMargin = lp.leftMargin + hwidth;
            } else if ("right".equals(position)) {
                bottomParams.rightMargin = lp.rightMargin + hwidth;
                topParams.rightMargin = lp.rightMargin + hwidth;
            }
            bottomLine.setLayoutParams(bottomParams);
            topLine.setLayoutParams(topParams);
        }
    }

    /**
     * View being dragged; it stays set from the first hit until ACTION_UP, so the drag continues
     * even when the finger leaves the view.
     */
    View touchedView;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parents such as scroll containers from taking over a gesture that started here.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Hit tests run on every event in this order, so where views overlap horizontally the
        // cover wins over the handles and the right handle wins over the left.
        if (leftHandle != null && isTouchInView(leftHandle, event.getX())) {
            touchedView = leftHandle;
        }
        if (rightHandle != null && isTouchInView(rightHandle, event.getX())) {
            touchedView = rightHandle;
        }
        if (bgImage != null && isTouchInView(bgImage, event.getX())) {
            touchedView = bgImage;
        }
        if (touchedView != null) {
            // Offsets are measured from the down position against the edges the view had then, not
            // accumulated per move.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                leftStart = touchedView.getLeft();
                rightStart = touchedView.getRight();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) touchedView.getLayoutParams();
                float offsetX = event.getX() - downX;
                // Minimum range in pixels, e.g. 0.0525 px/ms * 4000 = 210.
                float reMinValue = ratio * maxPlayTime;
                if (touchedView.getTag() != null && "left".endsWith(touchedView.getTag().toString())) {
                    // A move that would leave less than the minimum range keeps the previous
                    // margin: with a 30 px handle and the right handle at 800, leftX can reach 560
                    // at most.
                    int leftX = (int) (offsetX + leftStart);
                    if (leftX < 0) {
                        leftX = 0;
                    }
                    if (leftX + touchedView.getWidth() + reMinValue <= rightHandle.getLeft()) {    //确保截取范围不小于最小播放时长
                        lp.leftMargin = leftX;
                    } else {
                        DLog.e("timeSelect", "left is min play time");
                    }
                    touchedView.setLayoutParams(lp);
                    syncHandles(lp, "left");
                } else if (touchedView.getTag() != null && "right".endsWith(touchedView.getTag().toString())) {
                    // The right edge is clamped to the strip width and turned into a right margin:
                    // rightX 900 on a 1050 px strip gives rightMargin 150.
                    float maxWidth = frameWidth * frameCount;
                    int rightX = (int) (rightStart + offsetX);
                    if (rightX >= maxWidth) {
                        rightX = (int) maxWidth;
                    }

                    //确保截取范围不小于最小播放时长
                    if (leftHandle.getLeft() + touchedView.getWidth() + reMinValue <= rightX - touchedView.getWidth()) {
                        lp.rightMargin = (int) (maxWidth - rightX);
                    } else {
                        DLog.e("timeSelect", "right is min play time");
                    }
                    touchedView.setLayoutParams(lp);
                    syncHandles(lp, "right");
                } else if (touchedView.getTag() != null && "img".endsWith(touchedView.getTag().toString())) {
                    // The cover is clamped inside the strip, from 0 to the strip width minus its
                    // own width.
                    int leftX = (int) (offsetX + leftStart);
                    if (leftX > 0) {
                        if (leftX >= frameWidth * frameCount - touchedView.getWidth()) {
                            leftX = (int) (frameWidth * frameCount - touchedView.getWidth());
                        }
                    } else {
                        leftX = 0;
                    }
                    lp.leftMargin = leftX;
                    bgLeftMargin = leftX;       //记录背景左侧位置

                    touchedView.setLayoutParams(lp);
                    // Path and index come from the slot under the finger. The image and listener
                    // update only when that path changes, so small moves within one slot do
                    // nothing.
                    String currentPath = getThumbPath(event.getX(), touchedView);
                    int currentIndex = getThumbIndex(event.getX(), touchedView);
                    Log.d(TAG, "onTouchEvent++event.getX()>>>>>>>>>: " + event.getX());
                    if (!currentPath.equals(lastPath)) {
                        if (new File(currentPath).exists()) {
                            ((ImageView) touchedView).setImageBitmap(thumbBitmaps.get(currentIndex));
                        }
                        // Only cover mode (null filterType) reports the cover time, flagged
                        // "disallow_play".
                        if (filterType == null) {
                            if (thumbPlayListener != null) {
                                thumbPlayListener.startPlay(pixelToTime(touchedView.getLeft()), "disallow_play", currentPath, currentIndex, thumbBitmaps);
                            }
                        }
                        Log.d(TAG, "onTouchEvent+view.getLeft())>>>>>>>>>: " + pixelToTime(touchedView.getLeft()));
                        lastPath = currentPath;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // On release, the range is read back from the handles' positions inside the
                // overlay and converted to milliseconds. Only trim mode (non-null filterType) asks
                // playListener to play it with "allow_play".
                touchedView = null;
                if (leftHandle != null) {
                    startTime = pixelToTime(leftHandle.getLeft());
                }
                if (rightHandle != null) {
                    endTime = pixelToTime(rightHandle.getRight());
                }
                if (playListener != null && filterType != null) {
                    playListener.startPlay(startTime, endTime, "allow_play");
                }
            }
        }
        // Every event is consumed, including ones that hit no view.
        return true;
    }

    /**
     * Converts milliseconds to seconds: a startTime of 10000 returns 10.
     */
    public float getStartTime() {
        return startTime / 1000;
    }

    public float getEndTime() {
        return endTime / 1000;
    }

    /**
     * Thread that extracts one missing thumbnail. Every task except the first calls
     * RetrofitQueue.waitOn(path) before extracting. If that throws InterruptedException, isLoading
     * is cleared and the frame is not extracted.
     */
    public class ThumbTask extends Thread {
        public String path;
        /**
         * True only for the first missing thumbnail in a setTimeSelectBitMap pass.
         */
        public boolean firstThumb = false;
        String thumbTime;
        float left;
        RelativeLayout imgsLay;
        int currentIndex;
        String videoPath;
        String videoName;

        public ThumbTask(String outputPath, boolean firstThumb, int currentIndex, String thumbTime, String videoPath, float left, RelativeLayout imgsLay, String videoName) {
            this.path = outputPath;
            this.firstThumb = firstThumb;
            this.thumbTime = thumbTime;
            this.left = left;
            this.imgsLay = imgsLay;
            this.videoPath = videoPath;
            this.currentIndex = currentIndex;
            this.videoName = videoName;
        }

        @Override
        public void run() {
            DLog.e(TAG, "正在切图：" + firstThumb);
            try {
                if (!firstThumb) {
                    RetrofitQueue.getInstance().waitOn(path);
                }
                isLoading = true;
                transcodeThumb(path, thumbTime, videoPath, left, imgsLay, currentIndex, videoName);
            } catch (InterruptedException e) {
                e.printStackTrace();
                isLoading = false;
            }
        }
    }

    /**
     * Builds one filter preview per FilterConfig.filters entry from the first-frame file. Each
     * preview is frameWidth minus 5 dp square and placed at left i * frameWidth, so neighbours are
     * separated by a 5 dp gap. All previews share bgBitmap, decoded here at frameWidth size, and
     * the filtersVideoBg.jpg path that a click saves to.
     */
    public void addFilterViews(String firstThun) {
        String bgPath = VideoFileUtils.getInstance().getVideoBgTemp() + tempFolderName + "filtersVideoBg.jpg";
        RelativeLayout filterLayout = new RelativeLayout(getContext());
        container.addView(filterLayout);
        // Marks the first frame as cached so processVideo can skip the capture next time.
        bgCached = true;
        bgBitmap = ImageUtil.decodeSampledBitmap(firstThun, frameWidth, frameWidth);//对原图进行压缩截取
        // count always equals i; it is the index reported to the apply listener.
        int count = -1;
        for (int i = 0; i < FilterConfig.filters.length; i++) {
            Log.d(TAG, "run: length++++++>" + FilterConfig.filters.length);
            count++;
            float left = (frameWidth * i);
            String filterName = FilterConfig.filters[i];
            try {
                ImageGLSurfaceView imgFilterView = new ImageGLSurfaceView(getContext());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) frameWidth - CommonUtil.dipToPixels(getContext(), 5), (int) frameWidth - CommonUtil.dipToPixels(getContext(), 5));
                lp.leftMargin = (int) left;
                imgFilterView.setLayoutParams(lp);
                filterLayout.addView(imgFilterView);
                // The field must be set before the showIndicator call below, which adds the
                // indicator to this.filterLayout.
                this.filterLayout = filterLayout;
                imgFilterView.setSurfaceCreatedCallback(new FilterCallback(this, imgFilterView, filterName));
                if (!"circle_bg".equals(filterType))//非circle_bg类型时背景为透明色
                    imgFilterView.setBackgroundResource(R.color.transparent);
                imgFilterView.setTag(filterName);
                // The first preview becomes the selection only if nothing was selected earlier,
                // and the indicator is drawn under whichever view is selected.
                if (count == 0) {
                    if (selectedView == null) {
                        selectedView = imgFilterView;
                    }
                    showIndicator(selectedView);
                }
                imgFilterView.setOnClickListener(new FilterClickListener(this, imgFilterView, bgPath, filterName, count));
            } catch (Exception e) {
                DLog.e(TAG, e);
            }
        }
    }

    /**
     * apply receives the filter name from FilterConfig.filters, despite the parameter name,
     * together with its position in the row.
     */
    public interface OnFilterApplyListener {
        void apply(String path, int index);
    }

    public void setVideoFilterApplyListener(OnFilterApplyListener l) {
        applyListener = l;
    }

    /**
     * Returns seconds: duration 20000 over 10 slots gives 2 s per slot, so index 3 returns 6.
     */
    float getThumbTime(int index) {
        float thumbTime = (duration / 1000 / frameCount) * index;
        if (thumbTime >= duration) {           //不超过视频总时长
            thumbTime = duration;
        }
        return thumbTime;
    }

    /**
     * Returns the first slot i with i * frameWidth < touchX < i * frameWidth + view width. It uses
     * the dragged view's width, so slots overlap for the wider cover: with frameWidth 105 and a
     * 157 px cover, touchX 200 fails slot 0 and matches slot 1. No match gives an empty string.
     */
    String getThumbPath(float touchX, View view) {
        for (int i = 0; i < frameCount; i++) {
            if (i * frameWidth + view.getWidth() > touchX && touchX > i * frameWidth) {
                return VideoFileUtils.getInstance().getImgThum() + tempFolderName + "thum_" + i + ".jpg";
            }
        }
        return "";
    }

    /**
     * Uses the same slot test as getThumbPath, so the index always matches the path; no match
     * gives -1.
     */
    private int getThumbIndex(float touchX, View view) {
        for (int i = 0; i < frameCount; i++) {
            if (i * frameWidth + view.getWidth() > touchX && touchX > i * frameWidth) {
                return i;
            }
        }
        return -1;
    }

    /**
     * playListener serves trim mode and thumbPlayListener serves cover mode; applyListener is read
     * by FilterClickListener.
     */
    private OnTrimPlayListener playListener;
    OnFilterApplyListener applyListener;
    private OnThumbPlayListener thumbPlayListener;

    /**
     * Turns the saved range back into handle margins: on a 1050 px strip over 20000 ms, endTime
     * 15000 maps to pixel 787.5, giving a right margin of (int) 262.5 = 262. The handle params are
     * changed in place, and syncHandles updates the lines; addHandles must have run first.
     */
    void restoreHandles() {
        RelativeLayout.LayoutParams leftParam = (RelativeLayout.LayoutParams) leftHandle.getLayoutParams();
        leftParam.leftMargin = (int) (timeToPixel(startTime));
        syncHandles(leftParam, "left");
        RelativeLayout.LayoutParams rightParam = (RelativeLayout.LayoutParams) rightHandle.getLayoutParams();
        rightParam.rightMargin = (int) (frameWidth * frameCount - timeToPixel(endTime));
        syncHandles(rightParam, "right");
    }

    /**
     * Changes the cover's params in place; the new margin takes effect when the freshly added
     * cover is laid out.
     */
    void updateBgMargin() {
        RelativeLayout.LayoutParams bgParam = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        bgParam.leftMargin = bgLeftMargin;
    }

    public void setOnRedyPlayListener(OnTrimPlayListener ltn) {

        playListener = ltn;
    }

    public void setOnRedyPlayListener2(OnThumbPlayListener ltn) {

        thumbPlayListener = ltn;
    }

    ImageGLSurfaceView selectedView = null;        //被选中的控件

    /**
     * Moves the single indicator bar under the given preview. It is first detached from any
     * previous parent, since a view can have only one. It is then placed in filterLayout with the
     * preview's width and left margin, 10 dp high and 3 dp below the preview's bottom. On any
     * exception, filterLayout is emptied and the method calls itself again.
     */
    public void showIndicator(ImageGLSurfaceView seletedView) {
        if (seletedView != null) {
            try {
                this.selectedView = seletedView;
                if (indicator != null && indicator.getParent() != null) {
                    ((ViewGroup) indicator.getParent()).removeView(indicator);
                }
                if (indicator == null) {
                    indicator = new TextView(getContext());
                    indicator.setBackgroundResource(R.color.color_EECE7C);
                }
                filterLayout.addView(indicator);
                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) seletedView.getLayoutParams();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(llp.width, CommonUtil.dipToPixels(getContext(), 2));
                lp.topMargin = llp.height + llp.topMargin + CommonUtil.dipToPixels(getContext(), 3);
                // This height replaces the 2 dp given to the constructor.
                lp.height = CommonUtil.dipToPixels(getContext(), 10);
                lp.leftMargin = llp.leftMargin;
                DLog.e("left right:" + llp.leftMargin);
                indicator.setLayoutParams(lp);
            } catch (Exception e) {
                if (filterLayout != null) {
                    filterLayout.removeAllViews();
                }
                showIndicator(seletedView);
                e.printStackTrace();
            }
        }

    }


    /**
     * Created once and reused across selections.
     */
    TextView indicator = null;

    /**
     * Only detaches the bar; the next showIndicator re-adds it.
     */
    public void hideIndicator() {
        if (indicator != null) {
            filterLayout.removeView(indicator);
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view; addThumbnail posts updateRunnable through it.
     */
    Handler handler = new Handler();
    Runnable updateRunnable = new VideoTrimPollTask(this);


    /**
     * The cover frame is ready (called off the UI thread): the filter previews are built from it.
     */
    void onTrimFinished(final String jpgPath) {
        // Posting moves the view work onto the handler's thread, since views must not be built off
        // the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                addFilterViews(jpgPath);
            }
        });
    }
}
