/*
 * Holds the views of a user header: icon, name, level, a "more" text and the header layout. Unlike
 * the other holders it extends RecyclerView.ViewHolder and casts each findViewById result
 * explicitly, so a view of the wrong type fails with ClassCastException in this constructor.
 */
package co.drasafen.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import co.drasafen.R;
import co.drasafen.coustom.ATextView;

import com.android.wave.annotation.rounded.RoundedImageView;

public class UserHeaderHolder extends RecyclerView.ViewHolder {
    public RoundedImageView userIcon;
    public ATextView userName;
    public ATextView userLevel;
    public ATextView moreText;
    public LinearLayout header;
    public UserHeaderHolder(View itemView) {
        super(itemView);
        userIcon = (RoundedImageView) itemView.findViewById(R.id.mIcoUser);
        userName = (ATextView) itemView.findViewById(R.id.mTvUserName);
        userLevel = (ATextView) itemView.findViewById(R.id.mTvUserLevel);
        moreText = (ATextView) itemView.findViewById(R.id.mTvMore);
        header = (LinearLayout) itemView.findViewById(R.id.header);
    }
}
