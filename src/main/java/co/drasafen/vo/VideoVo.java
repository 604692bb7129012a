/*
 * Carries one VideoBean beside the CallBackBase fields; it stays null until set.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.VideoBean;

public class VideoVo extends CallBackBase {

    private VideoBean video;

    public VideoBean getVideo() {
        return video;
    }
}
