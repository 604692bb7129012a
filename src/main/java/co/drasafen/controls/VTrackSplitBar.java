/*
 * Draws a horizontal strip of thumbnail frames read from numbered image files, starting at the
 * current progress, and lets a horizontal drag change that progress. setImageDirectory stores a
 * String.format pattern and counts the files in its folder, and that count caps the progress.
 * onDraw formats the pattern with successive frame numbers. dispatchTouchEvent turns drags into
 * whole-frame steps and reports the final value to the listener on release. The leftmost slot is
 * dimmed and labeled with the progress divided by 15.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.drasafen.APP;
import co.drasafen.util.CommonUtil;

import com.android.wave.annotation.utils.DLog;

import java.io.File;

public class VTrackSplitBar extends View{

    public interface ProgressChangeListener{
         void onProgressChanged(VTrackSplitBar track, int progress);
    }

    private ProgressChangeListener progressListener;
    private int progress = 0;
    private String imagePattern;
    /**
     * Entry count of the pattern's parent folder; it stays 0 until setImageDirectory finds that
     * folder.
     */
    private int fileCount;

    public VTrackSplitBar(Context context) {
        super(context);
    }

    public VTrackSplitBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTrackSplitBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int p){
        // Stores the value as given, with no clamping to the file count and no redraw.
        progress = p;
    }

    private int getFileCount(){
        return fileCount;
    }

    public void setImageDirectory(String filePattern){
        imagePattern = filePattern;
        // The pattern must contain a folder part, because getParentFile returns null for a bare
        // file name. Every entry in that folder is counted, whether or not it matches the pattern.
        File file = new File(imagePattern);
        File parent = file.getParentFile();
        if(parent.exists()){
            fileCount = parent.listFiles().length;
        }
        postInvalidate();
    }

    public void setProcessChangeListener(ProgressChangeListener listener){
        progressListener = listener;
    }

    /**
     * Side of one square frame slot: 50 dp converted to pixels when the view is built. It is also
     * the drag distance that moves progress by one step.
     */
    int frameWidth = CommonUtil.dipToPixels(getContext(), 50);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if(!TextUtils.isEmpty(imagePattern)){
            // Ceiling division, so a partly visible last slot is drawn too: a 1080 px canvas with
            // 150 px slots gives 7 full slots plus one, 8 in all.
            int count = canvas.getWidth()/frameWidth;
            if(canvas.getWidth()%frameWidth > 0) count++;
            int frameIndex = progress;
            for(int i=0;i <count;i++){
                // The pattern is formatted with the frame number, so slot i shows frame progress +
                // i. A missing or undecodable file leaves that slot black.
                File f = new File(String.format(imagePattern, frameIndex));
                if(f.exists()){
                    Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                    if(bmp!=null) {
                        canvas.drawBitmap(bmp, null,
                                new RectF(frameWidth * i,
                                        0,
                                        frameWidth * i + frameWidth,
                                        frameWidth), paint);
                        // Each bitmap is decoded from disk on every draw and released right after
                        // it is drawn.
                        bmp.recycle();
                    }
                }
                frameIndex++;
            }
        }

        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        // The red line marks the right edge of the first slot.
        canvas.drawLine(frameWidth, 0f, frameWidth, canvas.getHeight(), paint);

        RectF bounds = new RectF(0, 0, frameWidth, canvas.getHeight());

        Paint pageTextPaint = new Paint();
        pageTextPaint.setColor(Color.BLACK);
        // Translucent black over the first slot dims the frame behind the label.
        pageTextPaint.setAlpha(150);

        canvas.drawRect(bounds, pageTextPaint); //Black plane

        //SHOW TEXT
        pageTextPaint.setTextSize(CommonUtil.dipToPixels(getContext(),10));
        pageTextPaint.setTypeface(APP.typeface);
        // setColor replaces the whole color, including the alpha set above, so the label text is
        // opaque white.
        pageTextPaint.setColor(Color.WHITE);
        pageTextPaint.setStrokeWidth(2);
        pageTextPaint.setTextAlign(Paint.Align.CENTER);
        pageTextPaint.setAntiAlias(true);

        Paint.FontMetricsInt fm = pageTextPaint.getFontMetricsInt();
        // Centers the text box vertically in bounds. fm.top is negative, so the height minus
        // (fm.bottom - fm.top) is the spare space; half of it is added, then -fm.top moves from
        // the top of the text box to its baseline.
        float baseline = bounds.top + (bounds.bottom-bounds.top-fm.bottom + fm.top)/2 - fm.top;

        // Shows progress divided by 15 with two decimals, with the decimal point replaced by a
        // double quote: progress 30 shows 2"00 and progress 7 shows 0"47.
        canvas.drawText(String.format("%.2f",(float)progress/15f).replace(".","\""), bounds.centerX(), baseline, pageTextPaint);
    }

    /**
     * Raw screen x and progress captured at ACTION_DOWN; each MOVE is measured from these.
     */
    float touchDownX = 0;
    int touchDownProgress = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Uses getAction rather than getActionMasked, so pointer events from a second finger match
        // no case and change nothing.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownProgress = progress;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each MOVE adds the whole offset from the DOWN point, in frameWidth units, to the
                // progress held at DOWN. Dragging left raises it. E.g. frameWidth 150, down at x 600,
                // move to x 300 adds 2.
                progress = (int)((touchDownX-event.getRawX())/frameWidth + touchDownProgress);
                if(progress<0) progress=0;
                int all = getFileCount();
                // Clamps to the last frame index, or to 0 when no files were counted: with 10
                // files, 12 becomes 9.
                if(progress>=all) progress=Math.max(all-1, 0);
                DLog.i("VideoTrackBar", "progress:"+progress);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The listener receives only the value at release, not the value after each MOVE.
                if(progressListener!=null)
                progressListener.onProgressChanged(this, progress);
                break;
        }

        // super is never called, so onTouchEvent and any OnTouchListener on this view are skipped.
        // Returning true keeps the whole gesture coming here.
        return true;
    }


}
