/*
 * Shows a horizontally scrollable strip of square frame thumbnails on black. setTemplate sets
 * fileCount to the largest number of files in the parent folder of any cell's label path. onDraw
 * asks the template for the bitmap of each visible frame index and places the frames at a stride
 * of view height plus spacing, shifted by scrollOffset, which dragging changes.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import co.drasafen.util.CommonUtil;

import java.io.File;

/**
 * 水平进度条，显示动态帧
 */
public class VSplitBar extends View {


    private VideoTemplate template;

    public VSplitBar(Context context) {
        super(context);

    }

    public VSplitBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public VSplitBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    /**
     * fileCount is only ever raised here, so across calls it keeps the largest count seen.
     */
    public void setTemplate(VideoTemplate template) {
        this.template = template;
        for(TemplateCell cell : this.template.getCells()){
            if(!TextUtils.isEmpty(cell.getLabel())){
                // The label is treated as a file path, and the number of files in its parent
                // folder is taken as the frame count.
                File folder = new File(cell.getLabel());
                folder = folder.getParentFile();
                if(folder != null && folder.exists()){
                    File[] files = folder.listFiles();
                    int lenght = files == null ? 0 : files.length;
                    if(lenght > fileCount)
                        fileCount = lenght;
                }
            }
        }
    }

    int viewHeight;
    /**
     * Field initialisers run after the super constructor, so getContext() is already available.
     */
    int spacing = CommonUtil.dipToPixels(getContext(), 2);
    private int fileCount;



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            viewHeight = canvas.getHeight();
            if (this.template != null) {
                // Tiles per screen, rounded up; e.g. 1000 px wide at 100 px high gives 10, and
                // 1050 px gives 11.
                int countPerScreen = canvas.getWidth() / viewHeight;

                if (canvas.getWidth() % viewHeight > 0)
                    countPerScreen++;

                // First visible index from the scroll offset; e.g. with a stride of 104 px an
                // offset of -520 gives 5, drawn at left 104 * 5 - 520 = 0.
                int first = Math.max(0, (int)(-scrollOffset/(viewHeight+spacing)));
                // Draws one tile beyond a screenful so a partly visible tile at the end is
                // covered, and stops at fileCount.
                for (int i = first; i <= first + countPerScreen && i < fileCount; i++) {
                    Bitmap bmp = this.template.getBitmapByFrame(getContext(), viewHeight, viewHeight, false, true, i);
                    if (bmp != null) {
                        float left = (viewHeight + spacing) * i + scrollOffset;

                        canvas.drawBitmap(bmp, null, new RectF(left, 0, left + viewHeight, viewHeight), paint);
                        // Each bitmap is fetched again on every draw and recycled right after it
                        // is drawn.
                        bmp.recycle();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    float lastTouchX;
    float scrollOffset = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE://移动时
                float offsetX = event.getX();
                Log.d("VFrameBar", "x:" + offsetX);
                // The strip moves by the finger's change in x since the last event; a negative
                // offset shifts it left.
                scrollOffset = scrollOffset + (offsetX - lastTouchX);
                lastTouchX = offsetX;

                // The offset is clamped to plus or minus (fileCount * stride - 1).
                int pos = fileCount * (viewHeight + spacing) - 1;
                float maxPosition = -pos;
                if (scrollOffset > 0 && scrollOffset > pos) {
                    scrollOffset = pos;
                }
                if (scrollOffset < 0 && scrollOffset < maxPosition) {
                    scrollOffset = maxPosition;
                }

                Log.d("VFrameBar", "left:" + scrollOffset);

                postInvalidate();
                break;
        }

        return true;
    }


}
