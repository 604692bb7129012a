package co.drasafen.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import co.drasafen.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu made from a layout: its clickable views, in layout order, are the items 0, 1, 2…
 * A tap on one tells the ItemClickListener its index.
 */
public class DialogHelper {

    public interface ItemClickListener {
        void onItemClick(int position, DialogHelper dialog, View view);
    }

    private PopupWindow popupWindow;
    private List<View> items = new ArrayList<View>();

    /**
     * @param animationStyle the popup's animation style, -1 for the default
     * @param gravity        where on the screen the popup sits, -1 along the bottom
     */
    public static DialogHelper showPopup(Activity activity, int layoutId, int animationStyle, View anchor,
                                         int gravity, ItemClickListener listener) {
        DialogHelper helper = new DialogHelper(activity, layoutId, animationStyle, listener);
        helper.popupWindow.showAtLocation(anchor, gravity == -1 ? Gravity.BOTTOM : gravity, 0, 0);
        return helper;
    }

    /**
     * The option menu of a video: item 0 (report) for others' videos, item 1 (delete) for the
     * user's own.
     */
    public static DialogHelper showUserPopup(int ownerUserId, Activity activity, int layoutId, int animationStyle,
                                             View anchor, int gravity, ItemClickListener listener) {
        DialogHelper helper = new DialogHelper(activity, layoutId, animationStyle, listener);
        boolean own = UserPrefs.isCurrentUser(ownerUserId);
        helper.items.get(0).setVisibility(own ? View.GONE : View.VISIBLE);
        helper.items.get(1).setVisibility(own ? View.VISIBLE : View.GONE);
        helper.popupWindow.showAtLocation(anchor, gravity == -1 ? Gravity.BOTTOM : gravity, 0, 0);
        return helper;
    }

    DialogHelper(Activity activity, int layoutId, int animationStyle, final ItemClickListener listener) {
        View content = View.inflate(activity, layoutId, null);
        collectItems(content);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, DialogHelper.this, v);
                }
            });
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
    }

    private void collectItems(View view) {
        if (view.isClickable()) {
            items.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectItems(group.getChildAt(i));
            }
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
