/*
 * Keeps the text colours of the fragment's two message tabs in step with the checked radio button:
 * the checked one of radioHold and radioFresh gets #fdfcf9, the other #787878.
 */
package co.drasafen.fragment;

import android.graphics.Color;
import android.widget.RadioGroup;

import co.drasafen.R;

import com.android.wave.annotation.utils.DLog;

class MessageTabChangeListener implements RadioGroup.OnCheckedChangeListener {
    final MessageFragment fragment;

    MessageTabChangeListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        DLog.e("radio change");
        // Any other id, such as -1 after the group's check is cleared, leaves both colours as they
        // were.
        if(checkedId == R.id.radioHold) {
            this.fragment.radioHold.setTextColor(Color.parseColor("#fdfcf9"));
            this.fragment.radioFresh.setTextColor(Color.parseColor("#787878"));
        } else if(checkedId == R.id.radioFresh) {
            this.fragment.radioFresh.setTextColor(Color.parseColor("#fdfcf9"));
            this.fragment.radioHold.setTextColor(Color.parseColor("#787878"));
        }

    }
}
