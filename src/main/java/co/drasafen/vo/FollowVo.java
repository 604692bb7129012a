/*
 * Carries the follows and followers user lists and a total beside the CallBackBase fields; none is
 * assigned here.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.User;
import java.util.List;

public class FollowVo extends CallBackBase {

    private List<User> follows;
    private List<User> followers;
    private int total;

    public List<User> getFollows() {
        return follows;
    }

    public List<User> getFollowers() {
        return followers;
    }

    public int getTotal() {
        return total;
    }
}
