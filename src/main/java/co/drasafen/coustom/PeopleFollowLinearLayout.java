package co.drasafen.coustom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.drasafen.R;
import co.drasafen.bean.User;
import co.drasafen.fragment.url.UrlHelper;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ImageUtil;

import com.android.wave.annotation.rounded.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The row of round avatars of the users who made an AKKA of a video.
 */
public class PeopleFollowLinearLayout extends LinearLayout {

    public PeopleFollowLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows one avatar per user. The row is tagged with the list position; each avatar is tagged
     * with its user and, when a listener is given, reports its taps to it.
     */
    public void setCount(List<User> users, int position, View.OnClickListener listener) {
        removeAllViews();
        setTag(position);
        int size = CommonUtil.dipToPixels(getContext(), 30);
        int margin = CommonUtil.dipToPixels(getContext(), 4);
        for (User user : users) {
            RoundedImageView icon = new RoundedImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            icon.setTag(user);
            if (listener != null) {
                icon.setOnClickListener(listener);
            }
            addView(icon, params);
            ImageLoader.getInstance().displayImage(UrlHelper.resolveUrl(user.getUserIcon()), icon,
                    ImageUtil.buildDisplayOptions(R.mipmap.icon1));
        }
    }
}
