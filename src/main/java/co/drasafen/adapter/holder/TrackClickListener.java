/*
 * Opens the account screen of a track's user when a track in a video tag is tapped. The track's
 * user id and user name go in as extras.
 */
package co.drasafen.adapter.holder;

import android.app.Activity;
import android.content.Intent;

import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.bean.TrackBean;
import co.drasafen.coustom.tag.VideoTag;

class TrackClickListener implements VideoTag.OnTrackClickListener {
    final ViewHolder holder;
    final Activity activity;

    TrackClickListener(ViewHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onTrackClick(TrackBean track) {
        // Unlike the @ mention path, the current screen is kept even when it is itself an account
        // screen.
        activity.startActivity(new Intent(activity, OtherAccountActivity.class).putExtra("userId", track.getUserId()).putExtra("userName", track.getUserName()));
    }
}
