/*
 * Plain mutable holder for one user, with no checks in any setter. UserListAdapter treats userId
 * -10000 as its "more" row, shows a null userName as empty text, and turns a userIcon that does
 * not start with "http" into a full URL.
 */
package co.drasafen.bean;

public class User {

    /**
     * -10000 is the marker UserListAdapter tests for its "more" button row, so a real user must
     * never carry that id.
     */
    private int userId;
    private String userName;
    private String userIcon;
    private int level;
    /**
     * follow, follwers and followed are separate ints. No setter updates another, so callers keep
     * them consistent.
     */
    private int follow;
    private int follwers;
    private int point;
    private int followed;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getFollwers() {
        return follwers;
    }

    public void setFollwers(int follwers) {
        this.follwers = follwers;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }
}
