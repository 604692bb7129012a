/*
 * Sets the bottom control panel of a VideoMedia to GONE once its closing animation ends.
 */
package co.drasafen.media;

import android.view.View;
import android.view.animation.Animation;

/**
 * 视频控制面板 关闭动画监听
 */
class HideBottomLayoutListener extends VideoMedia.EmptyAnimationListener {

    final VideoMedia media;

    HideBottomLayoutListener(VideoMedia media) {
        // The qualified super call supplies media as the enclosing instance that the inner
        // listener class needs.
        media.super();
        this.media = media;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        media.bottomLayout.setVisibility(View.GONE);
    }

}
