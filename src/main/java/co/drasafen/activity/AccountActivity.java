/*
 * Security-settings screen that lets the signed-in user change the password and sign out. On start
 * it asks the server whether a password exists, and hides the current-password field when it does
 * not, which in turn turns off the current-password check in update. Leaving with any field filled
 * opens a save prompt whose confirm button runs update, the only route to it in this class. The
 * quit button opens a logout prompt that ends the session both locally and on the server. Every
 * network call uses the user field inherited from BaseActivity, and its AkkaCallBack callbacks run
 * after the calling method has already moved on.
 */
package co.drasafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.UserInfo;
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
import com.avos.avoscloud.AVInstallation;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.mTvFameTitle)
    ATextView mTvFameTitle;
    @ViewInject(click = "onClick", id = R.id.mTvFameBack)
    public ImageButton mTvFameBack;

    /**
     * Hidden by the isAllowCreatePwd callback when the server reports no password; update then
     * reads its visibility to decide whether a current password is required.
     */
    @ViewInject(id = R.id.mTvFameInitPwd)
    AEditText mTvFameInitPwd;
    @ViewInject(id = R.id.mTvFameNewPwd)
    AEditText mTvFameNewPwd;
    @ViewInject(id = R.id.mTvFameRepeatPwd)
    AEditText mTvFameRepeatPwd;
    @ViewInject(click = "onClick", id = R.id.quit)
    public ATextView quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        mTvFameTitle.setText(getString(R.string.SecuritySettings));
        isAllowCreatePwd();
        // Shown once the request has been started; both of its callbacks dismiss it, because the
        // response arrives after onCreate returns.
        LoadingDialog.show(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mTvFameBack:
            onBackPressed();
            break;
        case R.id.quit:
            // Sign-out prompt; pressing cancel or dismissing the dialog leaves the user signed in.
            TipDialog2.getInstance().create(this, R.layout.tip_account_logout).setClickListener(R.id.mTvCancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TipDialog2.getInstance().dismiss();
                }
            }).setClickListener(R.id.mTvSure, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TipDialog2.getInstance().dismiss();
                    LoadingDialog.show(AccountActivity.this, "");
                    // The steps run in this order: remove the local accounts, start the logout and
                    // device-token requests without waiting for them, open the login screen, clear
                    // the stored user info and password, then exit.
                    APP.removeAllAccounts();
                    // logout and the setDeviceToken("") call that follows only start requests.
                    // setDeviceToken reads UserPrefs.getUserInfo() at the moment it is called, so
                    // both must run before the clearUserInfo call below.
                    logout();
                    // 更新设备token
                    setDeviceToken("");
                    Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                    startActivity(intent);
                    UserPrefs.clearUserInfo();
                    UserPrefs.savePassword("");
                    LoadingDialog.dismiss();
                    APP.exitApp();

                }
            }).show().setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }

            });
            break;
        }
    }

    public void aa() {

    }

    /**
     * 更新设备token注册
     * 
     */
    public void setDeviceToken(String deviceToken) {
        // Takes the user from stored prefs rather than from the user field. The request sends the
        // fixed value 2, the language code, the device model and the OS release. Both callbacks
        // only defer to AkkaCallBack.
        UserInfo user = UserPrefs.getUserInfo();
        ApiClient.getDefaultService().setDeviceToken(user.getUser().getUserId(), deviceToken, 2,
                CommonUtil.getLanguageCode(), Build.MODEL, Build.VERSION.RELEASE, user.getToken(),
                new AkkaCallBack<CallBackBase>() {

                    @Override
                    public void success(CallBackBase ret, Response response) {
                        super.success(ret, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                    }
                });
    }

    /**
     * 退出登录
     */
    public void logout() {

        // Sends the inherited user's id and token, an empty string, this install's AVInstallation
        // id and the fixed value 2; the callbacks add nothing beyond AkkaCallBack's own handling.
        ApiClient.getDefaultService().logout(user.getUser().getUserId(), "",
                AVInstallation.getCurrentInstallation().getInstallationId(), 2,
                user.getToken(), new AkkaCallBack<UserInfo>() {

                    @Override
                    public void success(UserInfo ret, Response response) {
                        super.success(ret, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                    }
                });
    }

    /**
     * Asks the server whether the user already has a password; both the success and the failure
     * path dismiss the loading dialog shown in onCreate.
     */
    public void isAllowCreatePwd() {
        ApiClient.getDefaultService().checkPasswordExist(user.getUser().getUserId(),
                new AkkaCallBack<CallBackBase>() {

                    @Override
                    public void success(CallBackBase ret, Response response) {
                        super.success(ret, response);
                        LoadingDialog.dismiss();
                        // Any other errCode or isExists value leaves the field visible, so a
                        // failed check still requires the current password.
                        if (ret.getErrCode() == 0 && ret.isExists() == 0) {// 未设置密码时隐藏原密码输入框
                            mTvFameInitPwd.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: missing current password
     * (only while that field is visible), missing new password, new and repeat not matching, then
     * length outside the resource range. For example, newPwd "abc123" with repeatPwd "abc124"
     * fails the third check and nothing is sent.
     */
    final void update(final String initPwd, final String newPwd, final String repeatPwd) {
        if (TextUtils.isEmpty(initPwd) && mTvFameInitPwd.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(this, getString(R.string.CurrentPasswords));
            return;
        }

        if (TextUtils.isEmpty(newPwd) && mTvFameNewPwd.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(this, getString(R.string.Newpassword));
            return;
        }

        if (!newPwd.equals(repeatPwd) && mTvFameRepeatPwd.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(this, getString(R.string.PasswordNotMatch));
            return;
        }

        // The bounds come from integer resources and are inclusive: a length exactly equal to
        // minPassword or maxPassword passes.
        if (mTvFameNewPwd.getVisibility() == View.VISIBLE
                && (newPwd.length() < getResources().getInteger(R.integer.minPassword) || newPwd
                        .length() > getResources().getInteger(R.integer.maxPassword))) {
            ToastUtil.showToast(this, getString(R.string.PasswordValid));
            return;
        }

        // initPwd is sent as typed, so it is an empty string when its field was hidden and left
        // unfilled.
        ApiClient.getDefaultService().changePassword(user.getUser().getUserId(),
                initPwd, newPwd, user.getToken(),
                new AkkaCallBack<CallBackBase>() {

                    @Override
                    public void success(CallBackBase ret, Response response) {
                        super.success(ret, response);
                        // The user may have left before the response arrives; returning here
                        // avoids showing a toast on, or finishing, a closing activity.
                        if (isFinishing()) {
                            return;
                        }
                        // Only errCode 0 saves the new password locally and closes the screen. Any
                        // other code leaves the screen and its input as they are, with no handling
                        // here beyond AkkaCallBack's.
                        if (ret.getErrCode() == 0) {
                            ToastUtil.showToast(AccountActivity.this,
                                    getString(R.string.SaveSuccess));
                            UserPrefs.savePassword(newPwd);
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        if (isFinishing()) {
                            return;
                        }
                        CommonUtil.showNetworkError(AccountActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Values are captured now and used by the save button, so the prompt submits what the
        // fields held when back was pressed.
        final String initPwd = mTvFameInitPwd.getText().toString();
        final String newPwd = mTvFameNewPwd.getText().toString();
        final String repeatPwd = mTvFameRepeatPwd.getText().toString();

        // If all fields are empty the screen closes at once. Any text brings up the prompt: its
        // cancel button discards the input and finishes, while dismissing the dialog keeps the
        // screen open.
        if (TextUtils.isEmpty(initPwd) && TextUtils.isEmpty(newPwd)
                && TextUtils.isEmpty(repeatPwd)) {
            finish();
        } else {
            TipDialog2.getInstance().create(this, R.layout.tip_account_save).setClickListener(R.id.mTvCancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TipDialog2.getInstance().dismiss();
                    finish();
                }
            }).setClickListener(R.id.mTvSure, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TipDialog2.getInstance().dismiss();
                    update(initPwd, newPwd, repeatPwd);
                }
            }).show().setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }

            });
        }
    }
}
