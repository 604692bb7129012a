/*
 * Shows the seven notification switches and saves them to the server. The switches first load from
 * stored preferences, then from the server's settings, which are written back to preferences
 * before the switches are reloaded. Each switch listener copies its state into a matching boolean
 * field and moves count up or down by comparing that state with the stored preference. Leaving
 * with count above zero asks whether to save; saving sends all seven flags and, on success, writes
 * them to preferences and closes the screen.
 */
package co.drasafen.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.NotificationSetBean;
import co.drasafen.coustom.ATextView;
import co.drasafen.coustom.ShSwitchView;
import co.drasafen.coustom.ShSwitchView.OnSwitchStateChangeListener;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.dialog.TipDialog2;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.PrefsUtil;
import co.drasafen.util.ToastUtil;
import co.drasafen.vo.NotificationSetVo;

import com.android.wave.annotation.ViewInject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 消息通知页面
 */
public class NoticeActivity extends BaseActivity implements OnClickListener {

	//Notice开关
	@ViewInject(id = R.id.allSwitch)
	ShSwitchView allSwitch;

	@ViewInject(id = R.id.akkaSwitch)
	ShSwitchView akkaSwitch;

	@ViewInject(id = R.id.shareSwitch)
	ShSwitchView shareSwitch;

	@ViewInject(id = R.id.wordSwitch)
	ShSwitchView wordSwitch;

	@ViewInject(id = R.id.followSwitch)
	ShSwitchView followSwitch;

	@ViewInject(id = R.id.likeSwitch)
	ShSwitchView likeSwitch;

	@ViewInject(id = R.id.ssv_activity_notice_atswitch)
	ShSwitchView atSwitch;

	@ViewInject(id = R.id.mTvFameTitle)
	ATextView mTvFameTitle;

	@ViewInject(id = R.id.mTvFameBack, click = "onClick")
	public ImageButton mTvFameBack;

	/**
	 * Holds the last settings object the server returned; it is only assigned in getNotice.
	 */
	NotificationSetBean bean;

	/**
	 * These flags mirror the switches and are what updateNotice sends; the true defaults are
	 * replaced by initSwitch before any save can happen.
	 */
	boolean push = true;
	boolean notificationAKKA = true;
	boolean notificationShare = true;
	boolean notificationComment = true;
	boolean notificationFollow = true;
	boolean notificationLike = true;
	boolean notificationAt = true;
	
	/**
	 * Counts change events: plus one when a switch moves away from its stored preference, minus
	 * one when it moves back to it. For example, turning akka off while akka_notice is true gives
	 * 1, and turning it on again gives 0.
	 */
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		mTvFameTitle.setText(getString(R.string.NotificationSwitch));

		// Listeners are attached after initSwitch, so the switch states loaded from preferences
		// are the baseline that later change events are compared with.
		initSwitch();
		switchOption();
		// The server reply may overwrite the preferences and switch states set just above.
		getNotice();

	}

	/**
	 * Every preference defaults to true when the key is absent, so a fresh install shows all
	 * switches on.
	 */
	public void initSwitch() {
		allSwitch.setOn(PrefsUtil.getBoolean("all_notice", true));// 消息开关
		akkaSwitch.setOn(PrefsUtil.getBoolean("akka_notice", true));
		shareSwitch.setOn(PrefsUtil.getBoolean("share_notice", true));
		wordSwitch.setOn(PrefsUtil.getBoolean("word_notice", true));
		likeSwitch.setOn(PrefsUtil.getBoolean("like_notice", true));
		followSwitch.setOn(PrefsUtil.getBoolean("follow_notice", true));
		atSwitch.setOn(PrefsUtil.getBoolean("at_notice", true));
		
		// The fields are read back from the switches so they match what is shown, not the
		// preference calls directly.
		push = allSwitch.isOn();
		notificationAKKA = akkaSwitch.isOn();
		notificationShare = shareSwitch.isOn();
		notificationComment = wordSwitch.isOn();
		notificationFollow = followSwitch.isOn();
		notificationLike = likeSwitch.isOn();
		notificationAt = atSwitch.isOn();
		

		// When the master switch is off, the six category switches are greyed out, but their own
		// stored values are kept and still sent on save.
		if (!allSwitch.isOn()) {
			akkaSwitch.setEnabled(false);
			shareSwitch.setEnabled(false);
			wordSwitch.setEnabled(false);
			likeSwitch.setEnabled(false);
			followSwitch.setEnabled(false);
			atSwitch.setEnabled(false);
		}
	}

	public void switchOption() {

		allSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchStateChange(boolean on) {
				// The six category switches follow the master switch's enabled state each time it
				// changes.
				if (!on) {
					akkaSwitch.setEnabled(false);
					shareSwitch.setEnabled(false);
					wordSwitch.setEnabled(false);
					likeSwitch.setEnabled(false);
					followSwitch.setEnabled(false);
					atSwitch.setEnabled(false);
				} else {
					akkaSwitch.setEnabled(true);
					shareSwitch.setEnabled(true);
					wordSwitch.setEnabled(true);
					likeSwitch.setEnabled(true);
					followSwitch.setEnabled(true);
					atSwitch.setEnabled(true);
				}
				push = on;
				// Comparing with the stored value rather than the previous state lets toggling
				// back cancel an earlier change in count.
				if (push != PrefsUtil.getBoolean("all_notice", true)) {
					count++;
				} else {
					count--;
				}
			}
		});

		akkaSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchStateChange(boolean on) {
				notificationAKKA = on;
				if (notificationAKKA != PrefsUtil.getBoolean("akka_notice", true)) {
					count++;
				} else {
					count--;
				}
			}
		});

		shareSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchStateChange(boolean on) {
				notificationShare = on;
				if (notificationShare != PrefsUtil.getBoolean("share_notice", true)) {
					count++;
				} else {
					count--;
				}
			}
		});

		wordSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchStateChange(boolean on) {
				notificationComment = on;
				if (notificationComment != PrefsUtil.getBoolean("word_notice", true)) {
					count++;
				} else {
					count--;
				}
			}
		});

		likeSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchStateChange(boolean on) {
				notificationLike = on;
				if (notificationLike != PrefsUtil.getBoolean("like_notice", true)) {
					count++;
				} else {
					count--;
				}
			}
		});

		followSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchStateChange(boolean on) {
				notificationFollow = on;
				if (notificationFollow != PrefsUtil.getBoolean("follow_notice", true)) {
					count++;
				} else {
					count--;
				}
			}
		});

		atSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {

			@Override
			public void onSwitchStateChange(boolean on) {
				notificationAt = on;
				if (notificationAt != PrefsUtil.getBoolean("at_notice", true)) {
					count++;
				} else {
					count--;
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mTvFameBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Booleans become 1 or 0 and are passed in the service's fixed order: push, AKKA, share,
	 * comment, follow, like, at, followed by the token.
	 */
	final void updateNotice() {
		LoadingDialog.show(this);
		ApiClient.getDefaultService().updateNotificationSettings(user.getUser().getUserId(), push ? 1 : 0, notificationAKKA ? 1 : 0,
				notificationShare ? 1 : 0, notificationComment ? 1 : 0, notificationFollow ? 1 : 0, notificationLike ? 1 : 0,
				notificationAt ? 1 : 0, user.getToken(), new AkkaCallBack<CallBackBase>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						super.failure(retrofitError);

						CommonUtil.showNetworkError(NoticeActivity.this);
						LoadingDialog.dismiss();
					}

					@Override
					public void success(CallBackBase callBackBase, Response response) {
						super.success(callBackBase, response);
						LoadingDialog.dismiss();
						// Preferences are written only when the server reports errCode 0; with any
						// other code the loading dialog closes and the screen stays open with no
						// message.
						if (callBackBase.getErrCode() == 0) {
							PrefsUtil.putBoolean2("all_notice", push);
							PrefsUtil.putBoolean2("word_notice", notificationComment);
							PrefsUtil.putBoolean2("share_notice", notificationShare);
							PrefsUtil.putBoolean2("akka_notice", notificationAKKA);
							PrefsUtil.putBoolean2("like_notice", notificationLike);
							PrefsUtil.putBoolean2("follow_notice", notificationFollow);
							PrefsUtil.putBoolean2("at_notice", notificationAt);
							ToastUtil.showToast(NoticeActivity.this, getString(R.string.SaveSuccess));
							// Closing here skips the unsaved-change check in onBackPressed, whose
							// count still reflects the changes just saved.
							finish();
						}
					}
				});

	}

	/**
	 * The server marks a setting as on only with the value 1; any other number is stored as off.
	 */
	private void getNotice() {
		LoadingDialog.show(this);
		ApiClient.getDefaultService().getNotificationSettings(user.getUser().getUserId(), user.getToken(),
				new AkkaCallBack<NotificationSetVo>() {

					@Override
					public void success(NotificationSetVo callBackBase, Response response) {
						super.success(callBackBase, response);
						LoadingDialog.dismiss();
						if (callBackBase.getErrCode() == 0) {
							bean = callBackBase.getNotificationSettings();
							PrefsUtil.putBoolean2("all_notice", bean.getPush() == 1);
							PrefsUtil.putBoolean2("word_notice", bean.getNotificationComment() == 1);
							PrefsUtil.putBoolean2("share_notice", bean.getNotificationShare() == 1);
							PrefsUtil.putBoolean2("akka_notice", bean.getNotificationAKKA() == 1);
							PrefsUtil.putBoolean2("like_notice", bean.getNotificationLike() == 1);
							PrefsUtil.putBoolean2("follow_notice", bean.getNotificationFollow() == 1);
							PrefsUtil.putBoolean2("at_notice", bean.getNotificationAT() == 1 ? true : false);
							// Re-reading the switches makes the server values the new baseline
							// that the change listeners compare against.
							initSwitch();
						}
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						super.failure(retrofitError);
						// On failure the preferences are left as they were, so the switches keep
						// their locally stored states.
						CommonUtil.showNetworkError(NoticeActivity.this);
						LoadingDialog.dismiss();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A positive count means more changes away from the stored values than back to them, so
		// the save prompt is shown.
		if (count > 0) {
			TipDialog2.getInstance().create(this, R.layout.tip_edit_user).setClickListener(R.id.mTvCancel, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cancel button discards the edits and closes the screen without sending
					// anything.
					TipDialog2.getInstance().dismiss();
					finish();
				}
			}).setClickListener(R.id.mTvSure, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirm button saves; the screen only closes if that save succeeds with
					// errCode 0.
					TipDialog2.getInstance().dismiss();
					updateNotice();
				}
			}).show().setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface di) {
					// Cancelling the dialog itself only dismisses it, leaving the user on the
					// screen with their edits.
					di.dismiss();
				}
			});
		} else {
			// finish() is called before the superclass handler, which then runs its own back
			// handling on an activity that is already finishing.
			finish();
			super.onBackPressed();
		}

	}

}
