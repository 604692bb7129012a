/*
 * Runs the main tab screen. The RadioGroup's check changes go to showTab, which maps a tab id to a
 * fragment tag, then hides the fragment that is showing and shows or adds the chosen one in a
 * single transaction. currFragment is the state shared between these calls. A receiver is
 * registered in onCreate and unregistered in onDestroy. It handles forced re-login and the switch
 * back to Home, refreshes messages, and passes comment and share count changes to every attached
 * BaseFragment. onNewIntent and closeMune also reach the fragments through the fragment manager,
 * by tag or by walking all of them.
 */
package co.drasafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.BaseFragment;
import co.drasafen.R;
import co.drasafen.fragment.AccountFragment;
import co.drasafen.fragment.HomeFragment;
import co.drasafen.fragment.MessageFragment;
import co.drasafen.fragment.NewAkkaFragment;
import co.drasafen.fragment.SearchFragment;
import co.drasafen.util.UserPrefs;

import com.android.wave.annotation.ViewInject;

/**
 * 主页
 * <p/>
 * Five tabs: Home, Search, new AKKA, Message and Account. Each fragment is made the first time its
 * tab is chosen and kept afterwards, hidden while another tab shows.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Filled through ViewInject from R.id.main_tabs_bar. onCreate uses it right after
     * setContentView, so it must be set by then.
     */
    @ViewInject(id = R.id.main_tabs_bar)
    RadioGroup mTabsBar;

    /**
     * The fragment on screen. It is null until the first showTab, and only showTab assigns it. It
     * is compared by identity so that choosing the same tab again does nothing.
     */
    BaseFragment currFragment;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The isFinishing check skips the logout work once this activity is already closing.
            if ("login_again".equals(action)) {
                // The server refused the token: as on log out, the session is dropped, every screen
                // closes and the user logs in again.
                if (!isFinishing()) {
                    UserPrefs.clearUserInfo();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    APP.exitApp();
                }
            } else if ("change_tab_home".equals(action)) {
                // check() fires onCheckedChanged, which calls showTab, so this takes the normal
                // tab path.
                mTabsBar.check(R.id.main_tab_home);
            } else if ("newMessage".equals(action)) {
                // Uses the same tag that showTab gives the Message tab. It is null if that tab was
                // never opened, and then nothing needs refreshing.
                MessageFragment fragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag("myMessage");
                if (fragment != null && fragment.isAdded()) {
                    fragment.refresh();
                }
            } else if ("update_comment_count".equals(action)) {
                // -1 when the extra is missing.
                int videoId = intent.getIntExtra("videoId", -1);
                // Only the exact string "update_comment_count_add" gives +1. Any other value, or a
                // missing extra, gives -1.
                int count = "update_comment_count_add".equals(intent.getStringExtra("comment")) ? 1 : -1;
                // Hidden tabs are updated too. A null entry in the list fails instanceof and is
                // skipped.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).updateCommentCount(0, videoId, count);
                    }
                }
            } else if ("update_share_count".equals(action)) {
                int videoId = intent.getIntExtra("videoId", -1);
                // Same rule as for comments: only "update_share_count_add" gives +1, anything else
                // gives -1.
                int count = "update_share_count_add".equals(intent.getStringExtra("share")) ? 1 : -1;
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).updateShareCount(0, videoId, count);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        mTabsBar.setOnCheckedChangeListener(this);
        // The first tab shows before any click. If no button is checked, the id is -1, which falls
        // to the default case and shows Home.
        showTab(mTabsBar.getCheckedRadioButtonId());

        // Only actions added here reach onReceive, so a new action needs both an addAction and a
        // branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_again");
        filter.addAction("change_tab_home");
        filter.addAction("newMessage");
        filter.addAction("update_comment_count");
        filter.addAction("update_share_count");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * A push notification reopens this screen (CustomReceiver, FLAG_ACTIVITY_SINGLE_TOP): the
     * Message tab shows, with the newest messages.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent and not the one that first created the
        // screen.
        setIntent(intent);
        MessageFragment fragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag("myMessage");
        if (fragment != null && fragment.isAdded()) {
            fragment.refresh();
        }
        // If the Message fragment did not exist yet, this check creates it through showTab. If
        // Message is already checked, no change fires and the tab stays as it is.
        mTabsBar.check(R.id.main_tab_message);
    }

    /**
     * "close_mune" (BaseActivity): the swipe rows of every tab close.
     */
    @Override
    public void closeMune() {
        super.closeMune();
        // Visits every attached fragment, hidden tabs included.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).closeMenu();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId);
    }

    /**
     * For example, picking Search for the first time gives the tag "mySearch". No fragment has
     * that tag yet, so the current one is hidden and a new SearchFragment is added under
     * "mySearch". Picking Search later finds it and only shows it.
     */
    void showTab(int tabId) {
        String tag;
        switch (tabId) {
            case R.id.main_tab_search:
                tag = "mySearch";
                break;
            case R.id.main_tab_new:
                tag = "myNewAkka";
                break;
            case R.id.main_tab_message:
                tag = "myMessage";
                break;
            case R.id.main_tab_account:
                tag = "myAccount";
                break;
            default:
                tag = "myHome";
                break;
        }
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
        // Choosing the tab that is already showing returns without a transaction.
        if (fragment != null && fragment == currFragment) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Without this hide, the old and new fragments would both be visible in the container.
        if (currFragment != null) {
            ft.hide(currFragment);
        }
        if (fragment == null) {
            fragment = newFragment(tag);
            // The tag is what later findFragmentByTag calls look up. It must match the mapping in
            // newFragment.
            ft.add(R.id.main_tabs_content, fragment, tag);
        } else {
            ft.show(fragment);
        }
        // Lets the switch go through even after the activity state is saved, for example from a
        // broadcast, at the cost that this change may not be restored.
        ft.commitAllowingStateLoss();
        currFragment = fragment;
    }

    /**
     * Any tag not matched here, like the switch default, gives Home.
     */
    BaseFragment newFragment(String tag) {
        if ("mySearch".equals(tag)) {
            return new SearchFragment();
        } else if ("myNewAkka".equals(tag)) {
            return new NewAkkaFragment();
        } else if ("myMessage".equals(tag)) {
            return new MessageFragment();
        } else if ("myAccount".equals(tag)) {
            return new AccountFragment();
        }
        return new HomeFragment();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so the receiver is not left registered after this activity is
        // gone.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
