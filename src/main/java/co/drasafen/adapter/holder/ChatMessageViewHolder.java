/*
 * Holds references to both mirrored halves of a chat row. Each half has a layout, an icon, a user
 * name and a content text. All of them are looked up once in the constructor, so later binding
 * code reads these fields instead of searching the view tree again.
 */
package co.drasafen.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;

import co.drasafen.R;
import co.drasafen.coustom.ATextView;

import com.android.wave.annotation.rounded.RoundedImageView;

public class ChatMessageViewHolder extends ViewHolder {

    public LinearLayout leftLayout;

    public LinearLayout rightLayout;

    public RoundedImageView leftIcon;

    public RoundedImageView rightIcon;

    public ATextView leftUserName;

    public ATextView rightUserName;

    public ATextView leftContent;

    public ATextView rightContent;

    public ChatMessageViewHolder(View itemView) {
        super(itemView);

        // Each cast requires the row layout to declare this id with this view type: a missing id
        // leaves the field null, and a different type throws ClassCastException while the holder
        // is being built.
        leftLayout = (LinearLayout) itemView.findViewById(R.id.mRlLeft);
        rightLayout = (LinearLayout) itemView.findViewById(R.id.mRlRight);
        leftIcon = (RoundedImageView) itemView.findViewById(R.id.mLIcoUser);
        rightIcon = (RoundedImageView) itemView.findViewById(R.id.mRIcoUser);
        leftUserName = (ATextView) itemView.findViewById(R.id.mLTvUserName);
        rightUserName = (ATextView) itemView.findViewById(R.id.mRTvUserName);
        leftContent = (ATextView) itemView.findViewById(R.id.mLTvContent);
        rightContent = (ATextView) itemView.findViewById(R.id.mRTvContent);
    }
}
