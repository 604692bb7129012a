/*
 * Looks up, through ViewHolder.findViewById, the views of a swipeable row that shows a user's
 * icon, name, text and time, plus an option area with its own icon.
 */
package co.drasafen.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import co.drasafen.R;
import co.drasafen.coustom.ATextView;

import com.android.wave.annotation.rounded.RoundedImageView;
import com.privolor.lib.SwipeItemViewAuto;

public class SwipeViewHolder extends ViewHolder {
    public RoundedImageView userIcon;
    public ATextView name;
    public ATextView content;
    public ATextView time;
    public View optionLayout;
    public SwipeItemViewAuto swipeView;
    public ImageView optionIcon;
    /**
     * Content is read from mTvFameContext here, whereas ScoreViewHolder reads mTvFameContent, so
     * the two holders expect different layouts.
     */
    public SwipeViewHolder(View itemView) {
        super(itemView);
        userIcon = findViewById(R.id.mIcoUser);
        name = findViewById(R.id.mTvFameName);
        content = findViewById(R.id.mTvFameContext);
        time =findViewById(R.id.mTvFameTime);
        optionLayout = findViewById(R.id.mRlOption);
        optionIcon = findViewById(R.id.mOptionIcon);
        swipeView = findViewById(R.id.swipe);
    }
}
