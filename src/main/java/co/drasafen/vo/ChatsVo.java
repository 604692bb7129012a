/*
 * Response wrapper holding a list of chats and a separate total count, alongside the shared
 * CallBackBase fields.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.ChatBean;

import java.util.List;

public class ChatsVo extends CallBackBase{

    private List<ChatBean> chats;

    private int total;

    public List<ChatBean> getChats() {
        return chats;
    }

    public void setChats(List<ChatBean> chats) {
        this.chats = chats;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
