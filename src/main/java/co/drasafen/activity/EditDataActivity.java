/*
 * Fills the profile form with the stored user name, then on back uses isChanged to either close at
 * once or ask first. Confirming calls update, which sends every field along with the stored user
 * id, icon and token. On errCode 0 it writes the new name into the stored session and closes the
 * screen. A failed call shows the network error, and the screen stays open so the edits are kept.
 */
package co.drasafen.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.coustom.AEditText;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.dialog.TipDialog2;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ToastUtil;
import co.drasafen.util.UserPrefs;

import com.android.wave.annotation.ViewInject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 个人信息: edits one's own profile. Like the other settings screens it saves on back, after the
 * tip_edit_user confirm dialog, through AkkaService.updateProfile.
 */
public class EditDataActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.mTvFameTitle)
	ATextView mTvFameTitle;
	@ViewInject(click = "onClick", id = R.id.mTvFameBack)
	public ImageButton mTvFameBack;

	@ViewInject(id = R.id.edit_user_name)
	AEditText userName;
	@ViewInject(id = R.id.edit_real_name)
	AEditText realName;
	@ViewInject(id = R.id.edit_city)
	AEditText city;
	@ViewInject(id = R.id.edit_mobile)
	AEditText mobileNumber;
	@ViewInject(id = R.id.edit_description)
	AEditText description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_data);
		mTvFameTitle.setText(getString(R.string.edit_data_title));
		// Only the user name is filled in. The other fields start empty, so isChanged counts any
		// text typed into them as a change.
		userName.setText(user.getUser().getUserName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvFameBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * A field left empty is sent as null, which Retrofit leaves out, so the server keeps its value.
	 */
	static String valueOf(AEditText field) {
		String text = field.getText().toString().trim();
		return TextUtils.isEmpty(text) ? null : text;
	}

	final void update() {
		// Kept final so the callback can write the same value back into the session; it is null
		// when the field was left empty.
		final String name = valueOf(userName);
		LoadingDialog.show(this);
		// The icon goes back unchanged from the stored user, so this screen never alters it.
		ApiClient.getDefaultService().updateProfile(user.getUser().getUserId(), name, valueOf(realName),
				user.getUser().getUserIcon(), valueOf(city), valueOf(mobileNumber), valueOf(description),
				user.getToken(), new AkkaCallBack<CallBackBase>() {

					@Override
					public void success(CallBackBase ret, Response response) {
						super.success(ret, response);
						LoadingDialog.dismiss();
						// The reply can arrive after the screen has closed; the loading dialog is
						// dismissed first so it is not left showing.
						if (isFinishing()) {
							return;
						}
						// On a nonzero errCode nothing here runs, so the screen stays open with
						// the edits in place.
						if (ret.getErrCode() == 0) {
							// Only the name is copied into the stored session; the other fields
							// are sent to the server but not saved locally.
							if (name != null) {
								user.getUser().setUserName(name);
								UserPrefs.saveUserInfo(user);
							}
							ToastUtil.showToast(EditDataActivity.this, getString(R.string.SaveSuccess));
							finish();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						LoadingDialog.dismiss();
						if (isFinishing()) {
							return;
						}
						CommonUtil.showNetworkError(EditDataActivity.this);
					}
				});
	}

	boolean isChanged() {
		// The name is compared trimmed against the stored name, with a null stored name treated as
		// "". For example, a stored "Bob" and a field holding " Bob " count as unchanged, while
		// any non-blank text in the other fields counts as changed.
		return !userName.getText().toString().trim().equals(user.getUser().getUserName() == null ? "" : user.getUser().getUserName())
				|| valueOf(realName) != null || valueOf(city) != null || valueOf(mobileNumber) != null
				|| valueOf(description) != null;
	}

	@Override
	public void onBackPressed() {
		if (!isChanged()) {
			finish();
			return;
		}
		// Cancel throws the edits away and closes. Sure only starts the save, and the screen
		// closes later, and only when the server returns errCode 0.
		TipDialog2.getInstance().create(this, R.layout.tip_edit_user).setClickListener(R.id.mTvCancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TipDialog2.getInstance().dismiss();
				finish();
			}
		}).setClickListener(R.id.mTvSure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TipDialog2.getInstance().dismiss();
				update();
			}
		}).show().setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Dismissing the dialog with back or a tap outside keeps the screen open with its
			// edits.
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}
}
