/*
 * Plain mutable holder for one user's fame figures: a level and week, month and total fame counts,
 * each an int with a getter and setter.
 */
package co.drasafen.bean;

public class FameBean {

    /**
     * All fields start at 0 until set, and no setter checks that the week, month and total counts
     * agree with each other.
     */
    private int level;
    private int monthFame;
    private int totalFame;
    private int userId;
    private int weekFame;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMonthFame() {
        return monthFame;
    }

    public void setMonthFame(int monthFame) {
        this.monthFame = monthFame;
    }

    public int getTotalFame() {
        return totalFame;
    }

    public void setTotalFame(int totalFame) {
        this.totalFame = totalFame;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getWeekFame() {
        return weekFame;
    }

    public void setWeekFame(int weekFame) {
        this.weekFame = weekFame;
    }
}
