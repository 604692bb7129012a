package co.drasafen.coustom.tag;

/**
 * Tag一次被选的通知
 */
public interface TagSelectListener {
    /**
     * 标签的选中状态
     *
     * @param info Tag结构
     * @param pos  第几个View
     */
    void onItemSelected(TagInfo info, int pos);
}
