/*
 * Carries matching users and matching videos as two lists beside the CallBackBase fields; neither
 * is assigned here.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.User;
import co.drasafen.bean.VideoBean;
import java.util.List;

public class SearchVo extends CallBackBase {

    private List<User> users;
    private List<VideoBean> videos;

    public List<User> getUsers() {
        return users;
    }

    public List<VideoBean> getVideos() {
        return videos;
    }
}
