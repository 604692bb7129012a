/*
 * Holder with getters only. No code here assigns the fields, so any field left unset reads as 0 or
 * null.
 */
package co.drasafen.bean;

public class ChatBean {

    private int chatId;
    private String content;
    private int isFromUser;

    public int getChatId() {
        return chatId;
    }

    public String getContent() {
        return content;
    }

    public int getIsFromUser() {
        return isFromUser;
    }
}
