/*
 * Looks up the views of a score row once, through ViewHolder.findViewById, for a binder to fill.
 * The row wraps a SwipeItemViewAuto with a front layout, so besides the user icon, name, text,
 * video image and score it exposes the swipe container and its layers.
 */
package co.drasafen.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.drasafen.R;
import co.drasafen.coustom.ATextView;

import com.android.wave.annotation.rounded.RoundedImageView;
import com.privolor.lib.SwipeItemViewAuto;

public class ScoreViewHolder extends ViewHolder {
    public RoundedImageView userIcon;
    public ATextView name;
    public ATextView content;
    public ImageView videoImage;
    public ATextView score;
    public LinearLayout scoreContainer;
    public SwipeItemViewAuto swipeView;
    public RelativeLayout frontLayout;
    public RelativeLayout container;
    /**
     * Each id must exist in the inflated layout with a matching view type; a missing id leaves its
     * field null instead of failing here.
     */
    public ScoreViewHolder(View itemView) {
        super(itemView);
        userIcon =findViewById(R.id.mIcoUser);
        name =findViewById(R.id.mTvFameName);
        content =findViewById(R.id.mTvFameContent);
        videoImage = findViewById(R.id.mTvFameVideoImg);
        score =findViewById(R.id.mTVScore);
        scoreContainer =findViewById(R.id.mRlScoreContainer);
        swipeView = findViewById(R.id.swipe);
        frontLayout = findViewById(R.id.front);
        container = findViewById(R.id.mRlContainer);
    }

}
