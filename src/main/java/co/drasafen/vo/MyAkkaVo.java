/*
 * Carries a user's videos, that user's UserInfo and a total count beside the CallBackBase fields;
 * none is assigned in this class.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.UserInfo;
import co.drasafen.bean.VideoBean;
import java.util.List;

public class MyAkkaVo extends CallBackBase {

    private List<VideoBean> videos;
    private UserInfo userInfo;
    private int total;

    public List<VideoBean> getVideos() {
        return videos;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getTotal() {
        return total;
    }
}
