/*
 * Wraps a caller's TextWatcher on an EditText, forwarding every callback to it, and in
 * onTextChanged re-runs MentionUtil.parseMentions when the length differs from
 * MentionUtil.lastLength.
 */
package co.drasafen.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class MentionWatcher implements TextWatcher {
    final TextWatcher delegate;
    final EditText editText;

    MentionWatcher(TextWatcher textWatcher, EditText editText) {
        delegate = textWatcher;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (delegate != null) delegate.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        if (delegate != null) delegate.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (delegate != null) delegate.onTextChanged(s, start, before, count);
        // re-highlight mentions and topics whenever the length changes, keeping the cursor position
        if (s.length() != MentionUtil.lastLength) {
            // Storing the length before parsing stops the setText inside parseMentions from
            // re-entering this branch; the delegate then hears onTextChanged a second time.
            MentionUtil.lastLength = editText.length();
            int temp = editText.getSelectionStart();
            MentionUtil.parseMentions(s + "", editText);
            editText.setSelection(temp);
            if (delegate != null) delegate.onTextChanged(s, start, before, count);
        }
    }
}
