package co.drasafen.coustom.tag;

import android.graphics.drawable.Drawable;

/**
 * Tag结构体信息
 */
public class TagInfo {
    //选中的Tag信息结构
    public String text;                // 文本内容

    /**
     * The fields are public and get no set values, so unset numbers are 0, flags false and
     * references null.
     */
    public int type;                   // tag样式类型
    public boolean selected;           // 是否选中
    public int textColor;              // 文本颜色
    public float textSize;             // 文本尺寸
    public float strokeWidth;          // 笔触宽度
    public float radius;
    public int borderColor;            // 边框颜色
    public String url;                 // 超链接地址
    public int rank;                   // 等级
    public int backgroundColor;        // 背景颜色
    public Drawable background;        // 背景
    public float alpha;
}
