/*
 * Holds one cached video record, together with the static table and column names that
 * DatabaseHelper and CacheDaoImpl read whenever they build SQL.
 */
package co.drasafen.media.cache.model;

public class VideoCache {
    public static String TABLE_NAME= "DOWN_VIDEO_CACHE"; //视频缓存表
    public static String COLUMN_ID = "id"; //主键ID
    public static String COLUMN_NAME = "downName";//文件名字
    public static String COLUMN_LOCAL_URL = "downLocalUrl";//文件存放路径
    public static String COLUMN_HTTP_URL = "downHttpUrl";//网络地址
    public static String COLUMN_TYPE = "downType";//是否缓存成功
    public static String COLUMN_BELONG_ID= "belongId";

    /**
     * No code sets this field, so it stays null, and saveCache inserts null for SQLite to replace
     * with a key.
     */
    private String id;
    private String name;
    private String localUrl;
    private String httpUrl;
    /**
     * Defaults to 0, the same value getDownType returns when no row exists.
     */
    private int type=0;

    /**
     * Has no setter here, so it stays null unless assigned through reflection.
     */
    private String belongId;//所有者ID

    public String getBelongId() {
        return belongId;
    }
    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }
}
