package co.drasafen.bean;

/**
 * Reply of login, register and the profile calls; stored whole as the session.
 */
public class UserInfo extends CallBackBase {

    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }
}
