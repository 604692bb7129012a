/*
 * Request body with five registration fields, each set by the constructor and publicly readable.
 */
package co.drasafen.vo;

public class RegisterVo {
    public String email;
    public String passWord;
    public String userName;
    public String realName;
    public String mobileNumber;

    public RegisterVo(String email, String passWord, String userName, String realName, String mobileNumber) {
        this.email = email;
        this.passWord = passWord;
        this.userName = userName;
        this.realName = realName;
        this.mobileNumber = mobileNumber;
    }
}
