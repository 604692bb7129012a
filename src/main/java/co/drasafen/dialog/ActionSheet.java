/*
 * Builds a dialog in code with a centred title over a ListView of strings, sized to the full width
 * along the bottom of the screen. The dialog and the pending dismiss listener are static fields.
 * show first closes any sheet still showing, then takes the pending listener for the new dialog
 * and clears it, so a listener serves one sheet.
 */
package co.drasafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.drasafen.R;
import co.drasafen.util.CommonUtil;

/**
 * A list of actions under a title, along the bottom of the screen; one sheet at a time.
 */
public class ActionSheet {

    public interface OnDismissListener {
        void dismiss();
    }

    /**
     * The sheet most recently shown; null after dismiss.
     */
    private static Dialog dialog;
    private static OnDismissListener onDismissListener;

    /**
     * Told once when the next sheet closes, whichever way.
     */
    public static void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public static void show(Context context, String title, String[] items, AdapterView.OnItemClickListener listener) {
        int padding = CommonUtil.dipToPixels(context, 15);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        content.addView(titleView);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        // An item click goes straight to the caller's listener and does not close the sheet; the
        // listener can call dismiss().
        list.setOnItemClickListener(listener);
        content.addView(list);

        // Closes the previous sheet before its reference is replaced; its own dismiss listener
        // still runs.
        dismiss();
        dialog = new Dialog(context, R.style.ActionSheet);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // Captured and cleared, so a setOnDismissListener call made later applies only to the next
        // sheet.
        final OnDismissListener sheetListener = onDismissListener;
        onDismissListener = null;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (sheetListener != null) {
                    sheetListener.dismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // The isShowing check skips a dialog that was already closed, for example by the back
            // key; the reference is cleared either way.
            dialog.dismiss();
        }
        dialog = null;
    }
}
