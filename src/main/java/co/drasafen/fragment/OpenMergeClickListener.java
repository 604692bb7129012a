/*
 * Button handler that opens VideoMergeActivity from NewAkkaFragment. It takes the context from the
 * fragment's stored root view, so initViews must have set mRootView before any click.
 */
package co.drasafen.fragment;

import android.content.Intent;
import android.view.View;

import co.drasafen.activity.VideoMergeActivity;

class OpenMergeClickListener implements View.OnClickListener {

    final NewAkkaFragment fragment;

    OpenMergeClickListener(NewAkkaFragment newAkkaFragment) {
        this.fragment = newAkkaFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.startActivity(new Intent(this.fragment.mRootView.getContext(), VideoMergeActivity.class));
    }
}
