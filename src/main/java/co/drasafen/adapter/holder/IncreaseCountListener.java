/*
 * Follow callback that adds one point to the stored user's points when the target video belongs to
 * another user.
 */
package co.drasafen.adapter.holder;

import co.drasafen.callback.FollowCallback;
import co.drasafen.util.UserPrefs;

class IncreaseCountListener implements FollowCallback {
    final ViewHolder.FollowTarget outer;

    IncreaseCountListener(ViewHolder.FollowTarget outer) {
        this.outer = outer;
    }

    @Override
    public void onFollow() {
        // When the video is the current user's own, nothing changes, so one's own video never
        // earns a point.
        if (outer.video.getUserId() != UserPrefs.getUserInfo().getUser().getUserId()) {
            UserPrefs.updatePoints(1);
        }
    }
}
