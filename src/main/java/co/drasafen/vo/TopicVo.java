package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.TopicModelBean;
import java.util.List;

/**
 * Reply of /hottopic (modelTopics), and a topic row of the home feed (imagePath, title).
 */
public class TopicVo extends CallBackBase {

    private List<TopicModelBean> modelTopics;
    private String imagePath;
    private String title;

    public List<TopicModelBean> getModelTopics() {
        return modelTopics;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }
}
