/*
 * Looks up the views of a friend row once, when the holder is built, through
 * ViewHolder.findViewById, so a binder can set the icon, name, status text and delete action
 * without searching the layout again.
 */
package co.drasafen.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.drasafen.R;
import co.drasafen.coustom.ATextView;

public class FriendViewHolder extends ViewHolder {
    public LinearLayout container;
    public ImageView icon;
    public ATextView name;
    public ATextView facebookStatus;
    public ATextView deleteButton;

    public FriendViewHolder(View itemView) {
        super(itemView);
        container = findViewById(R.id.mLLParent);
        icon = findViewById(R.id.mIVIcon);
        name = findViewById(R.id.mTVName);
        facebookStatus = findViewById(R.id.mTvFameFaceBookStatus);
        deleteButton = findViewById(R.id.btn_delect3);
    }
}
