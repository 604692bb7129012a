/*
 * Carries the home feed lists of videos, topics, singers as users and adverts, plus a total,
 * beside the CallBackBase fields; topic and advert rows use TopicVo and AdvertVo.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.User;
import co.drasafen.bean.VideoBean;
import java.util.List;

public class HomeVo extends CallBackBase {

    private List<VideoBean> videos;
    private List<TopicVo> topics;
    private List<User> singers;
    private List<AdvertVo> adverts;
    private int total;

    public List<VideoBean> getVideos() {
        return videos;
    }

    public List<TopicVo> getTopics() {
        return topics;
    }

    public List<User> getSingers() {
        return singers;
    }

    public List<AdvertVo> getAdverts() {
        return adverts;
    }

    public int getTotal() {
        return total;
    }
}
