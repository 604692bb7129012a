/*
 * Carries the blocked-user list beside the CallBackBase fields; it stays null until set.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.User;
import java.util.List;

public class BlackUserVo extends CallBackBase {

    private List<User> blockedUser;

    public List<User> getBlockedUser() {
        return blockedUser;
    }
}
