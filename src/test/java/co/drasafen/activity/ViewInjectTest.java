package co.drasafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import co.drasafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectTest {

    @Test
    public void settingScreenBindsItsViewsAndRowClicksOpenTheirScreens() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertNotNull(activity.about);
        assertEquals(activity.getString(R.string.Setting), activity.mTvFameTitle.getText().toString());

        activity.remind_switch.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());

        activity.mTvFameBack.performClick();
        assertTrue(activity.isFinishing());
    }
}
