/*
 * Builds, decorates and shows one confirm dialog at a time from a layout resource, through a
 * shared instance whose methods chain. create must come first, because it builds the Dialog and
 * inflates the content view that setClickListener, setText, setBottom, setFullScreen and show all
 * use. A new create closes any dialog still showing, so at most one is on screen.
 */
package co.drasafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * The shared confirm dialog: create it from a tip_* layout, wire its buttons, show it; a button
 * handler closes it with getInstance().dismiss().
 */
public class TipDialog2 {

    private static TipDialog2 instance;

    private Dialog dialog;
    private View contentView;

    public static synchronized TipDialog2 getInstance() {
        if (instance == null) {
            instance = new TipDialog2();
        }
        return instance;
    }

    public TipDialog2 create(Context context, int layoutId) {
        return create(context, layoutId, 0);
    }

    /**
     * @param style the dialog theme, 0 for the default
     */
    public TipDialog2 create(Context context, int layoutId, int style) {
        // Closes a dialog left over from an earlier create before its reference is replaced.
        dismiss();
        dialog = style == 0 ? new Dialog(context) : new Dialog(context, style);
        // The title feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, layoutId, null);
        dialog.setContentView(contentView);
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public TipDialog2 setClickListener(int viewId, View.OnClickListener listener) {
        // Looks the view up in the inflated layout, so the id must belong to that layout.
        contentView.findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    public TipDialog2 setText(int viewId, String text) {
        ((TextView) contentView.findViewById(viewId)).setText(text);
        return this;
    }

    /**
     * Shows the dialog as a sheet along the bottom of the screen.
     */
    public TipDialog2 setBottom() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width with wrap-content height makes the dialog span the screen edge to edge at the
        // bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public TipDialog2 setFullScreen() {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        // A dialog that was never created or is already closed is left alone; the reference is
        // kept until the next create.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
