/*
 * Response wrapper carrying a single chat along with the shared CallBackBase fields.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.ChatBean;

public class ChatVo extends CallBackBase{

    private ChatBean chats;

    public ChatBean getChats() {
        return chats;
    }

    public void setChats(ChatBean chats) {
        this.chats = chats;
    }
}
