package co.drasafen.vo;

/**
 * Points earned on one day (time is yyyy-MM-dd); kept as fastjson in the prefs.
 */
public class PointVo {

    private int point;
    private String time;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
