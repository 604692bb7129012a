package co.drasafen.vo;

/**
 *  分页参数
 */
public class PageVo {
    public  int pageIndex;
    public  int pageSize;
    /**
     * Set only by the constructor taking a third int; the others leave it 0, and videoId stays
     * null unless the String constructor is used.
     */
    public  int dateType;
    public String videoId;

    public PageVo(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public PageVo(int pageIndex, int pageSize,int dataType) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.dateType = dataType;
    }

    public PageVo(int pageIndex, int pageSize,String videoId) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.videoId = videoId;
    }
}
