/*
 * Request body carrying only an email address.
 */
package co.drasafen.vo;

public class EmailVo {
    public String email;

    public EmailVo(String email) {
        this.email = email;
    }
}
