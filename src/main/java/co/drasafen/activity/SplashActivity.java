/*
 * Shows the splash layout, then after 2000 ms sends the user to login or main based on the stored
 * token and finishes. onDestroy removes the pending runnable so it cannot open a screen after the
 * splash has gone. login is a second route: it signs in with the stored email, password and app
 * version and chooses the screen from the server's reply.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.bean.UserInfo;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.UserPrefs;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 启动activity
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Routes by the stored token after the splash delay. An empty token opens the login screen,
	 * otherwise the main screen opens; either way this one finishes.
	 */
	private Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (TextUtils.isEmpty(UserPrefs.getUserInfo().getToken())) {
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
			} else {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Delay in milliseconds, so routing happens 2 seconds after creation.
		handler.postDelayed(runnable, 2000);
	}

	/**
	 * An errCode of 0 opens the main screen and any other code opens login; a network failure
	 * opens login and shows an error. Both paths finish this screen.
	 */
	private void login() {

		ApiClient.getDefaultService().login(UserPrefs.getEmail(""),
				UserPrefs.getPassword(""), CommonUtil.getAppVersion(getApplication()), new AkkaCallBack<UserInfo>() {

					@Override
					public void success(UserInfo messageBean, Response arg1) {
						// A reply that arrives while the activity is finishing is ignored, so no
						// second screen opens.
						if (!isFinishing()) {
							super.success(messageBean, arg1);
							LoadingDialog.dismiss();
							if (messageBean.getErrCode() == 0) {
								startActivity(new Intent(SplashActivity.this, MainActivity.class));
							} else {
								startActivity(new Intent(SplashActivity.this, LoginActivity.class));
							}
							finish();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (!isFinishing()) {
							super.failure(error);
							startActivity(new Intent(SplashActivity.this, LoginActivity.class));
							CommonUtil.showNetworkError(getApplication());
							finish();
						}
					}

				});
	}

	@Override
	protected void onDestroy() {
		// The runnable is removed before the base teardown so a pending route cannot start after
		// destruction.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}
}
