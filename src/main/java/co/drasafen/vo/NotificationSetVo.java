/*
 * Response wrapper holding a notification settings object alongside the shared CallBackBase
 * fields, with a plain getter and setter.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.NotificationSetBean;

public class NotificationSetVo extends CallBackBase{

    private NotificationSetBean notificationSettings;

    public NotificationSetBean getNotificationSettings() {
        return notificationSettings;
    }

    public void setNotificationSettings(NotificationSetBean notificationSettings) {
        this.notificationSettings = notificationSettings;
    }
}
