/*
 * Request body holding a user name and password for login.
 */
package co.drasafen.vo;

public class LoginVo {

    public String userName;
    public String passWord;

    public LoginVo(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }
}
