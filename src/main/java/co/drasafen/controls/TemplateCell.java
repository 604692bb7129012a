/*
 * Describes one cell of a grid template by its index, column, row and spans, plus a tag, label,
 * margin and priority, and turns that position into a rectangle. computeBounds scales the grid to
 * any canvas size with gaps between cells. getCellRect looks up a fixed rectangle on a 480 by 480
 * area from hard-coded layouts. Instances are Serializable together with all their fields.
 */
package co.drasafen.controls;

import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateCell implements Serializable {

    private String tag;
    private String label;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Defaults to 12; computeBounds does not read it and uses its own fixed gap instead.
     */
    private int margin = 12;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private int priority;

    //第几个视频或者第几个格子，从0开始
    private int index;
    public int getIndex() {
        return index;
    }
    //第一列column=0
    public int getColumn() {
        return column;
    }
    //横着占几个格子
    public int getColumnSpan() {
        return columnSpan;
    }
    //第一行row=0
    public int getRow() {
        return row;
    }
    //竖排占几个格子
    public int getRowSpan() {
        return rowSpan;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Zero-based grid position and spans counted in cells; the constructor sets them with no range
     * checks.
     */
    private int column, columnSpan, row, rowSpan;

    /**
     * Arguments come in the order index, column, columnSpan, row, rowSpan. A span of 0 produces a
     * width or height of -5 in computeBounds, because the span formula subtracts one gap.
     */
    public TemplateCell(int index, int column, int columnSpan, int row, int rowSpan){
           this.index = index;
           this.column = column;
           this.columnSpan = columnSpan;
           this.row = row;
           this.rowSpan = rowSpan;
    }

    // cells are separated by a fixed 5px gap
    public RectF computeBounds(int width, int height, int templateColumnCount, int templateRowCount){

        // Cell size is what remains after columnCount + 1 gaps, split evenly: a width of 480 with
        // 2 columns gives (480 - 15) / 2 = 232.5. Width is cast to float first, so no integer
        // truncation happens. A column or row count of 0 gives an infinite size.
        float templateWidth = ((float)width - (templateColumnCount + 1) * 5) / templateColumnCount;
        float templateHeight = ((float)height - (templateRowCount + 1) * 5) / templateRowCount;

        // Each cell starts after the leading gap plus one cell and one gap for every column before
        // it. In the example above, column 1 starts at 232.5 + 10 = 242.5.
        float left = column * templateWidth + (column + 1) * 5;
        float top = row * templateHeight + (row + 1) * 5;

        float origin_width = templateWidth * columnSpan;
        float origin_height = templateHeight * rowSpan;

        // A spanning cell also covers the gaps it crosses. With columnSpan 2 at column 0, the
        // width is 465 + 5 = 470, so the cell ends at 475 and leaves the trailing 5 px gap before
        // 480.
        float final_width = origin_width + (columnSpan - 1) * 5;
        float final_height = origin_height + (rowSpan - 1) * 5;

        float statX = left;
        float startY = top;
        float endX = statX + final_width;
        float endY = startY + final_height;

        RectF rect = new RectF(statX, startY, endX, endY);
        return rect;
    }

    /**
     * Picks a layout by the index argument, which shadows the field, then returns the rectangle
     * for this cell's own index within that layout. Layout 0 ignores the cell index and returns
     * the whole 480 by 480 square. An argument outside 0 to 6 returns null, and a cell index
     * beyond the layout's size throws IndexOutOfBoundsException.
     */
    public Rect getCellRect(int index){

        // A new list is built on every call, so the clear() calls in each case find it empty.
        ArrayList<Rect> rectList=new ArrayList<Rect>();
        Rect videoRect=null;
        switch (index) {
            case 0: {
                videoRect=new Rect(0, 0, 480, 480);
                break;
            }
            case 1: {
                rectList.clear();
                rectList.add(new Rect(0, 0, 240, 480));
                rectList.add(new Rect(240, 0, 480, 480));
                videoRect = rectList.get(this.index);
                break;
            }
            case 2: {
                rectList.clear();
                rectList.add(new Rect(0, 0, 160, 480));
                rectList.add(new Rect(160, 0, 320, 480));
                rectList.add(new Rect(320, 0, 480, 480));
                videoRect=rectList.get(this.index);
                break;

            }
            // Quadrants in reading order: top-left, top-right, bottom-left, bottom-right.
            case 3: {
                rectList.clear();
                rectList.add(new Rect(0, 0, 240, 240));
                rectList.add(new Rect(240, 0, 480, 240));

                rectList.add(new Rect(0, 240, 240, 480));
                rectList.add(new Rect(240, 240, 480, 480));
                videoRect = rectList.get(this.index);
                break;
            }
            case 4: {
                // Five cells in the same order as template 4 in VideoTemplate: the left column
                // split top and bottom, a full-height middle column, then the right column split
                // top and bottom.
                rectList.clear();
                rectList.add(new Rect(0, 0, 160, 240));
                rectList.add(new Rect(0, 240, 160, 480));
                rectList.add(new Rect(160, 0, 320, 480));
                rectList.add(new Rect(320, 0, 480, 240));
                rectList.add(new Rect(320, 240, 480, 480));
                videoRect = rectList.get(this.index);
                break;

            }
            case 5: {
                // Two rows of three cells, filled row by row.
                rectList.clear();
                rectList.add(new Rect(0, 0, 160, 240));
                rectList.add(new Rect(160, 0, 320, 240));
                rectList.add(new Rect(320, 0, 480, 240));
                rectList.add(new Rect(0, 240, 160, 480));
                rectList.add(new Rect(160, 240, 320, 480));
                rectList.add(new Rect(320, 240, 480, 480));
                videoRect = rectList.get(this.index);
                break;
            }
            case 6: {
                rectList.clear();

                // Seven cells in the order of template 6 in VideoTemplate: the left column in
                // three rows, a full-height middle column, then the right column in three rows.
                rectList.add(new Rect(0, 0, 160, 160));
                rectList.add(new Rect(0, 160, 160, 320));
                rectList.add(new Rect(0, 320, 160, 480));

                rectList.add(new Rect(160, 0, 320, 480));

                rectList.add(new Rect(320, 0, 480, 160));
                rectList.add(new Rect(320, 160, 480, 320));
                rectList.add(new Rect(320, 320, 480, 480));

                videoRect = rectList.get(this.index);
                break;
            }
        }

        return videoRect;
    }
}
