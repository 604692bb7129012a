package co.drasafen.coustom.tag;

/**
 * 标签布局的行数变化监听
 */
public interface AkkaLableGroupListener {
    /**
     * 布局换到第二行时回调
     *
     * @param group
     * @param layoutHeight
     * @param rowHeight
     */
    void onRowChanged(AkkaLableGroup group, int layoutHeight, int rowHeight);
}
