/*
 * Carries a list of notifications as MessageBean items and a total beside the CallBackBase fields.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.MessageBean;
import java.util.List;

public class MessageVo extends CallBackBase {

    private List<MessageBean> notifications;
    private int total;

    public List<MessageBean> getNotifications() {
        return notifications;
    }

    public int getTotal() {
        return total;
    }
}
