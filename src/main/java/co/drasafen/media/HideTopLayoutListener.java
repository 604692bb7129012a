/*
 * Sets the top control panel of a VideoMedia to GONE once its closing animation ends, so the panel
 * stops taking space and touches.
 */
package co.drasafen.media;

import android.view.View;
import android.view.animation.Animation;

/**
 * 视频控制面板 关闭动画监听
 */
class HideTopLayoutListener extends VideoMedia.EmptyAnimationListener {

    final VideoMedia media;

    HideTopLayoutListener(VideoMedia media) {
        media.super();
        this.media = media;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        media.topLayout.setVisibility(View.GONE);
    }
}
