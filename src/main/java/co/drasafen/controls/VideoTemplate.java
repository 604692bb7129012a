/*
 * Builds grid templates of cells from the string keys "0" to "8" and renders them. createTemplate
 * maps each key to a row count, a column count and a list of TemplateCell positions;
 * getDefaultTemplate and getTemplate both go through it. createBitmap asks each cell for its
 * bounds at the requested size and paints a dark grey block for it on a white background.
 * getBitmapByFrame returns a blank bitmap of the given size.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoTemplate implements Serializable{

    //模版按照一到九个移动生成
    private List<TemplateCell> cells;

    /**
     * Key used by getDefaultTemplate; "3" is the 2 by 2 grid of four cells.
     */
    static String defaultTemplateKey="3";
    public static int defaultSize=7;

    /**
     * Returns a new instance on every call. Any key other than "0" to "8" returns null, and a null
     * key throws NullPointerException from the string switch.
     */
    public static VideoTemplate createTemplate(String templateId){
        VideoTemplate videoTemplate = null;
        switch (templateId){
            case "0" : {

                // Constructor order is rows, then columns. Template 1 is therefore one row holding
                // two cells side by side.
                videoTemplate = new VideoTemplate(templateId, 1, 1,
                        new TemplateCell(0,0,1,0,1));
                break;
            }
            case "1" : {

                videoTemplate = new VideoTemplate(templateId, 1, 2,
                        new TemplateCell(0,0,1,0,1),
                        new TemplateCell(1,1,1,0,1));
                break;
            }
            case "2" : {
                videoTemplate = new VideoTemplate(templateId, 1, 3,
                        new TemplateCell(0,0,1,0,1),
                        new TemplateCell(1,1,1,0,1),
                        new TemplateCell(2,2,1,0,1));
                break;
            }
            case "3" : {
                videoTemplate = new VideoTemplate(templateId, 2, 2,
                        new TemplateCell(0,0,1,0,1),  //左上
                        new TemplateCell(1,1,1,0,1),  //右上
                        new TemplateCell(2,0,1,1,1),  //左下
                        new TemplateCell(3,1,1,1,1)); //右下
                break;
            }
            case "4" : {

                // Two rows by three columns, with the middle cell spanning both rows (rowSpan 2),
                // for five cells in all.
                videoTemplate = new VideoTemplate(templateId, 2, 3,
                        new TemplateCell(0,0,1,0,1),  //左上
                        new TemplateCell(1,0,1,1,1),  //左下
                        new TemplateCell(2,1,1,0,2),  //中间
                        new TemplateCell(3,2,1,0,1),  //右上
                        new TemplateCell(4,2,1,1,1)); //右下
                break;
            }
            case "5" : {
                videoTemplate = new VideoTemplate(templateId, 2, 3,
                        new TemplateCell(0,0,1,0,1),  //左上
                        new TemplateCell(1,1,1,0,1),  //中间上
                        new TemplateCell(2,2,1,0,1),  //右上
                        new TemplateCell(3,0,1,1,1),  //左下
                        new TemplateCell(4,1,1,1,1), //中间下
                        new TemplateCell(5,2,1,1,1)); //右下
                break;

            }
            case "6" : {
                // Three by three with a middle cell of rowSpan 3, for seven cells in all.
                videoTemplate = new VideoTemplate(templateId, 3, 3,
                        new TemplateCell(0,0,1,0,1),  //左上
                        new TemplateCell(1,0,1,1,1),  //左中
                        new TemplateCell(2,0,1,2,1),  //左下
                        new TemplateCell(3,1,1,0,3),  //中间（包括三个格子）
                        new TemplateCell(4,2,1,0,1),  //右上
                        new TemplateCell(5,2,1,1,1), //右中
                        new TemplateCell(6,2,1,2,1));  //右下
                break;
            }
            case "7" : {
                // Plain three-by-three grid of nine equal cells; key "8" builds the same layout.
                videoTemplate = new VideoTemplate(templateId, 3, 3,
                        new TemplateCell(0,0,1,0,1),  //左上
                        new TemplateCell(1,1,1,0,1), //中间横排上面
                        new TemplateCell(2,2,1,0,1),  //右边
                        new TemplateCell(3,0,1,1,1),  //左中
                        new TemplateCell(4,1,1,1,1),  //中间
                        new TemplateCell(5,2,1,1,1), //右边
                        new TemplateCell(6,0,1,2,1),  //左下
                        new TemplateCell(7,1,1,2,1),  //中间下面
                        new TemplateCell(8,2,1,2,1)); //右边下面
                break;
            }
            case "8" : {

                videoTemplate = new VideoTemplate(templateId, 3, 3,
                        new TemplateCell(0,0,1,0,1),  //左上
                        new TemplateCell(1,1,1,0,1),  //中间横排上面
                        new TemplateCell(2,2,1,0,1),  //右边
                        new TemplateCell(3,0,1,1,1),  //左中
                        new TemplateCell(4,1,1,1,1),  //正中
                        new TemplateCell(5,2,1,1,1), //右中
                        new TemplateCell(6,0,1,2,1),  //左下
                        new TemplateCell(7,1,1,2,1),  //中间下面
                        new TemplateCell(8,2,1,2,1)); //右边下面
                break;

            }
        }

        // Still null when no case matched.
        return videoTemplate;
    }

    private String templateId;

    public static VideoTemplate getDefaultTemplate(){
        return createTemplate(defaultTemplateKey);
    }

    public static VideoTemplate getTemplate(String key){
        return createTemplate(key);
    }

    public String getTemplateId() {
        return templateId;
    }

    //TEMPLATE总行数
    public int getRows() {
        return rows;
    }

    //TEMPLATE总列数
    public int getColumns() {
        return columns;
    }

    //模版的格子
    public List<TemplateCell> getCells() {
        // Returns the stored list itself, not a copy, so a caller's changes alter the template.
        return cells;
    }

    private int rows;
    private int columns;

    /**
     * Copies the varargs into a new ArrayList in argument order, so later changes to the array do
     * not reach the template.
     */
    public VideoTemplate(String templateId, int rows, int columns, TemplateCell... cellList){
        this.templateId = templateId;
        this.rows = rows;
        this.columns = columns;
        this.cells = new ArrayList<TemplateCell>();
        for(int i=0;i<cellList.length;i++){
            this.cells.add(cellList[i]);
        }
    }

    public Bitmap createBitmap(int width, int height){
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white background shows through as the gaps between cells.
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);

        // Each cell is scaled to the full canvas. For template 3 on a 305 by 305 bitmap, each cell
        // is (305 - 15) / 2 = 145 px square, with 5 px gaps.
        for(TemplateCell templateCell:getCells()){
            RectF bounds = templateCell.computeBounds(canvas.getWidth(), canvas.getHeight(),
                    getColumns(), getRows());
            canvas.drawRect(bounds, paint);
        }
        return bitmap;
    }

    /**
     * Returns a new transparent ARGB_8888 bitmap of the given size. context, edge, shadow and
     * frameNumber do not change the pixels.
     */
    public Bitmap getBitmapByFrame(Context context, int width, int height, boolean edge, boolean shadow, int frameNumber){
        Log.d("VTemplate", String.format("getBitmapByFrame:%dx%d,frame:%d",width,height,frameNumber));
        Bitmap bitmap = null;
        Canvas canvas = null;
        try {
            // A width or height of 0 or less makes createBitmap throw IllegalArgumentException,
            // which is caught here, so null is returned. An OutOfMemoryError is an Error, not an
            // Exception, so it is not caught.
            bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        } catch (Exception e){
            e.printStackTrace();
        }


        return bitmap;
    }
}
