/*
 * Shows a screen whose button opens VideoMergeActivity, and also opens that activity as soon as
 * the views are set up.
 */
package co.drasafen.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import co.drasafen.BaseFragment;
import co.drasafen.R;
import co.drasafen.activity.VideoMergeActivity;

import com.android.wave.annotation.ViewInject;

public class NewAkkaFragment extends BaseFragment {
    View mRootView;

    @ViewInject(id = R.id.btnAKKA)
    Button btnAKKA;

    @Override
    public void initLayout() {
        super.initLayout();
        layoutId = R.layout.fragment_new_akka_view;
    }


    @Override
    public void initViews(View mRootView) {
        super.initViews(mRootView);

        // Kept so that OpenMergeClickListener can take its context from it.
        this.mRootView = mRootView;

        btnAKKA.setOnClickListener(new OpenMergeClickListener(this));

        // Opens the merge screen right away, without waiting for the button.
        startActivity(new Intent(this.mRootView.getContext(), VideoMergeActivity.class));
    }
}
