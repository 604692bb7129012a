package co.drasafen.coustom.tag;

/**
 * Tag change的通知
 */
public interface TagChangeListener {
    /**
     * 标签内容发生变化时
     *
     * @param info Tag结构
     * @param pos  第几个View
     */
    void onItemChanged(TagInfo info, int pos);
}
