package co.drasafen.coustom;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements  TextView.OnEditorActionListener {
    final AEditText editText;

    EnterKeyListener(AEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returns true, consuming the action, only for the Enter key while the text is not editable.
        return !this.editText.editable && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
