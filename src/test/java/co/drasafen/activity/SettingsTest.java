/*
 * Robolectric tests drive the settings screens while signed in. Before each test a FeedSession is
 * started and a fixed user logged in, and after each test the session is stopped. Two helpers do
 * the usual input: sure() confirms whichever dialog was shown last, and tap() sends a down/up
 * touch pair to a view. The tests check that each settings row opens its screen, and that profile,
 * password and notice-switch changes are saved through the back-press confirmation dialog. A
 * social account is also linked and unlinked. Tests that change the name or password log in again
 * with the new values at the end.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import co.drasafen.APP;
import co.drasafen.FeedSession;
import co.drasafen.R;
import co.drasafen.coustom.ShSwitchView;
import co.drasafen.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static co.drasafen.FeedSession.login;
import static co.drasafen.FeedSession.open;
import static co.drasafen.FeedSession.settle;
import static co.drasafen.FeedSession.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // The session is started before login(), because login() runs against that session.
        FeedSession.start();
        login("akka", "akka123");
    }

    @After
    public void tearDown() {
        // Pairs with FeedSession.start() in setUp, so every test's session is stopped even when an
        // assertion fails.
        FeedSession.stop();
    }

    static void sure() throws Exception {
        // Needs a dialog to have been shown first; the dialog's confirm view is mTvSure. settle()
        // follows, so callers read toasts only after it returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        settle();
    }

    static void tap(View view, float x, float y) {
        // Both events share one downTime; the UP event comes 50 ms later, and x and y are relative
        // to the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void settingRowsOpenTheirScreensAndProfileIsEdited() throws Exception {
        SettingActivity setting = open(SettingActivity.class, null);
        // rows and screens are parallel arrays, so the row at index i must open screens[i]. The
        // loop bound is taken from rows, which means both arrays must keep the same length.
        int[] rows = {R.id.edit_data, R.id.social_networks, R.id.remind_switch, R.id.blocked_list, R.id.set_account, R.id.about};
        Class<?>[] screens = {EditDataActivity.class, ShareActivity.class, NoticeActivity.class, BlackActivity.class,
                AccountActivity.class, ProtocolActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            // Each click's launched intent is taken from setting before the next row is clicked.
            Intent intent = started(setting, screens[i]);
            // Only the last row (the About row) is checked for its "title" extra.
            if (i == rows.length - 1) {
                assertEquals(setting.getString(R.string.AboutAkka), intent.getStringExtra("title"));
            }
        }

        EditDataActivity edit = open(EditDataActivity.class, null);
        assertEquals("akka", edit.userName.getText().toString());
        edit.userName.setText("akka2");
        edit.city.setText("Oslo");
        // Backing out of the edited screen raises the save dialog, and sure() confirms it.
        edit.onBackPressed();
        sure();
        assertEquals(edit.getString(R.string.SaveSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The new name is read back from UserPrefs, which shows it was persisted and not only
        // shown.
        assertEquals("akka2", UserPrefs.getUserInfo().getUser().getUserName());
        // The stored profile now has the new name, so the closing login uses it with the unchanged
        // password.
        login("akka2", "akka123");
    }

    @Test
    public void passwordIsCheckedAndChanged() throws Exception {
        AccountActivity account = open(AccountActivity.class, null);
        // The current-password field is visible here and is filled in before the new passwords.
        assertEquals(View.VISIBLE, account.mTvFameInitPwd.getVisibility());
        account.mTvFameInitPwd.setText("akka123");
        // A three-character new password is refused with the PasswordValid toast after confirming.
        account.mTvFameNewPwd.setText("abc");
        account.mTvFameRepeatPwd.setText("abc");
        account.onBackPressed();
        sure();
        assertEquals(account.getString(R.string.PasswordValid), ShadowToast.getTextOfLatestToast());

        // Only the new and repeated fields change; the current password typed earlier stays in
        // place.
        account.mTvFameNewPwd.setText("secret12");
        account.mTvFameRepeatPwd.setText("secret12");
        account.onBackPressed();
        sure();
        assertEquals(account.getString(R.string.SaveSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        // Logs in with the changed password so the session matches the account.
        login("akka", "secret12");
    }

    @Test
    public void noticeSwitchesAreSavedOnBack() throws Exception {
        NoticeActivity notice = open(NoticeActivity.class, null);
        // The first switch starts on, so one tap turns it off.
        assertTrue(notice.akkaSwitch.isOn());
        // The tap lands at (2, 2), just inside the switch's top-left corner.
        tap(notice.akkaSwitch, 2, 2);
        assertFalse(notice.akkaSwitch.isOn());
        notice.onBackPressed();
        sure();
        assertTrue(notice.isFinishing());

        // master off disables the others
        NoticeActivity again = open(NoticeActivity.class, null);
        // A second screen instance shows the saved state: the first switch is off and the like
        // switch is still on.
        assertFalse(again.akkaSwitch.isOn());
        assertTrue(again.likeSwitch.isOn());
        // Turning the master switch off leaves the like switch disabled.
        tap(again.allSwitch, 2, 2);
        assertFalse(again.likeSwitch.isEnabled());
    }

    @Test
    public void socialNetworkIsLinkedAndUnlinked() throws Exception {
        ShareActivity share = open(ShareActivity.class, null);
        // The refresh wrapper's inner view is cast to ListView so rows can be tapped and rebuilt.
        android.widget.ListView list = (android.widget.ListView) share.mTvFameList.getRefreshableView();
        assertFalse(APP.getPlatform("Twitter").isAuthValid());
        // Row 1 is the row that links the platform checked below; settle() lets the link finish.
        PeopleTest.tapRow(list, 1);
        settle();
        assertTrue(APP.getPlatform("Twitter").isAuthValid());
        // The row is rebuilt from the adapter at position 1, and its delete button is clicked to
        // unlink.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_delect3).performClick();
        assertFalse(APP.getPlatform("Twitter").isAuthValid());
    }
}
