/*
 * showPanel switches one layout between three panels: log in, sign up and reset password. onClick
 * reads the fields into value objects and passes them to the method for the button pressed. Each
 * of those methods checks its input locally, shows the LoadingDialog and makes one server call.
 * Sign-up makes two calls in a row: checkEmail and then register, and the loading dialog stays
 * open across both. Replies come back through ScreenCallBack, which handles failures, and through
 * SessionCallBack, which turns a successful login or sign-up into the stored session.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.UserInfo;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ToastUtil;
import co.drasafen.util.UserPrefs;
import co.drasafen.vo.EmailVo;
import co.drasafen.vo.LoginVo;
import co.drasafen.vo.RegisterVo;

import com.android.wave.annotation.ViewInject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 登录 / 注册 / 找回密码
 * <p/>
 * One screen with three panels: log in, sign up and reset password. A successful login or sign-up
 * stores the reply as the session and opens the main screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.login_panel_login)
    LinearLayout mPanelLogin;
    @ViewInject(id = R.id.login_panel_register)
    LinearLayout mPanelRegister;
    @ViewInject(id = R.id.login_panel_reset)
    LinearLayout mPanelReset;

    @ViewInject(id = R.id.login_account)
    EditText mEtAccount;
    @ViewInject(id = R.id.login_password)
    EditText mEtPassword;
    @ViewInject(click = "onClick", id = R.id.login_submit)
    Button mBtnLogin;
    @ViewInject(click = "onClick", id = R.id.login_to_register)
    TextView mTvToRegister;
    @ViewInject(click = "onClick", id = R.id.login_to_reset)
    TextView mTvToReset;
    @ViewInject(click = "onClick", id = R.id.login_to_login)
    TextView mTvToLogin;

    @ViewInject(id = R.id.login_reg_email)
    EditText mEtRegEmail;
    @ViewInject(id = R.id.login_reg_password)
    EditText mEtRegPassword;
    @ViewInject(id = R.id.login_reg_user_name)
    EditText mEtRegUserName;
    @ViewInject(id = R.id.login_reg_real_name)
    EditText mEtRegRealName;
    @ViewInject(id = R.id.login_reg_mobile)
    EditText mEtRegMobile;
    @ViewInject(click = "onClick", id = R.id.login_reg_submit)
    Button mBtnRegister;

    @ViewInject(id = R.id.login_reset_email)
    EditText mEtResetEmail;
    @ViewInject(click = "onClick", id = R.id.login_reset_submit)
    Button mBtnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The account saved by the last successful login or sign-up is filled in; if none is
        // stored, the field starts empty.
        mEtAccount.setText(UserPrefs.getEmail(""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                // The account is trimmed but the password is not, so spaces inside or around the
                // password are sent as typed.
                login(new LoginVo(mEtAccount.getText().toString().trim(), mEtPassword.getText().toString()));
                break;
            case R.id.login_reg_submit:
                checkEmail(new RegisterVo(mEtRegEmail.getText().toString().trim(), mEtRegPassword.getText().toString(),
                        mEtRegUserName.getText().toString().trim(), mEtRegRealName.getText().toString().trim(),
                        mEtRegMobile.getText().toString().trim()));
                break;
            case R.id.login_reset_submit:
                resetPassword(new EmailVo(mEtResetEmail.getText().toString().trim()));
                break;
            case R.id.login_to_register:
                showPanel(mPanelRegister);
                break;
            case R.id.login_to_reset:
                showPanel(mPanelReset);
                break;
            case R.id.login_to_login:
                showPanel(mPanelLogin);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From the sign-up or reset panel, back returns to the login panel and does not leave the
        // screen.
        if (mPanelLogin.getVisibility() != View.VISIBLE) {
            showPanel(mPanelLogin);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Exactly one panel is visible at a time. The link back to login is hidden only while the
     * login panel is the one showing.
     */
    void showPanel(View panel) {
        mPanelLogin.setVisibility(panel == mPanelLogin ? View.VISIBLE : View.GONE);
        mPanelRegister.setVisibility(panel == mPanelRegister ? View.VISIBLE : View.GONE);
        mPanelReset.setVisibility(panel == mPanelReset ? View.VISIBLE : View.GONE);
        mTvToLogin.setVisibility(panel == mPanelLogin ? View.GONE : View.VISIBLE);
    }

    void login(final LoginVo vo) {
        // Only emptiness is checked here. Whether the account and password are correct is left to
        // the server.
        if (TextUtils.isEmpty(vo.userName) || TextUtils.isEmpty(vo.passWord)) {
            ToastUtil.showToast(this, getString(R.string.login_empty));
            return;
        }
        LoadingDialog.show(this);
        // SessionCallBack holds on to the typed credentials so they can be saved once the server
        // accepts them.
        ApiClient.getDefaultService().login(vo.userName, vo.passWord, CommonUtil.getAppVersion(getApplication()),
                new SessionCallBack(vo.userName, vo.passWord));
    }

    /**
     * Sign-up asks first whether the email is free, then registers. Real name and mobile number
     * may stay empty.
     */
    void checkEmail(final RegisterVo vo) {
        if (TextUtils.isEmpty(vo.email) || TextUtils.isEmpty(vo.passWord) || TextUtils.isEmpty(vo.userName)) {
            ToastUtil.showToast(this, getString(R.string.login_empty));
            return;
        }
        if (!CommonUtil.isValidEmail(vo.email)) {
            ToastUtil.showToast(this, getString(R.string.login_invalid_email));
            return;
        }
        // The bounds come from integer resources and are inclusive. A password exactly minPassword
        // or maxPassword long passes, while one character fewer or more is rejected.
        if (vo.passWord.length() < getResources().getInteger(R.integer.minPassword)
                || vo.passWord.length() > getResources().getInteger(R.integer.maxPassword)) {
            ToastUtil.showToast(this, getString(R.string.PasswordValid));
            return;
        }
        LoadingDialog.show(this);
        ApiClient.getDefaultService().checkEmail(vo.email, new ScreenCallBack<CallBackBase>() {

            @Override
            public void success(CallBackBase ret, Response response) {
                super.success(ret, response);
                if (isFinishing()) {
                    return;
                }
                // When the email is accepted, register runs with the loading dialog still up, and
                // SessionCallBack closes it. On any other errCode the dialog is closed and the
                // sign-up panel stays open.
                if (ret.getErrCode() == 0) {
                    register(vo);
                } else {
                    LoadingDialog.dismiss();
                }
            }
        });
    }

    void register(RegisterVo vo) {
        // register opens no dialog of its own; it is only called from checkEmail's success, which
        // leaves the dialog showing.
        ApiClient.getDefaultService().register("", vo.email, vo.passWord, vo.userName, vo.realName, vo.mobileNumber,
                new SessionCallBack(vo.email, vo.passWord));
    }

    void resetPassword(final EmailVo vo) {
        if (TextUtils.isEmpty(vo.email)) {
            ToastUtil.showToast(this, getString(R.string.login_empty));
            return;
        }
        if (!CommonUtil.isValidEmail(vo.email)) {
            ToastUtil.showToast(this, getString(R.string.login_invalid_email));
            return;
        }
        LoadingDialog.show(this);
        ApiClient.getDefaultService().resetPassword(vo.email, new ScreenCallBack<CallBackBase>() {

            @Override
            public void success(CallBackBase ret, Response response) {
                super.success(ret, response);
                if (isFinishing()) {
                    return;
                }
                LoadingDialog.dismiss();
                if (ret.getErrCode() == 0) {
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.login_reset_sent));
                    // After the reset mail is sent, the email goes into the login field and the
                    // login panel is shown, ready for the user to sign in.
                    mEtAccount.setText(vo.email);
                    showPanel(mPanelLogin);
                }
            }
        });
    }

    /**
     * A reply of this screen's calls: a failed call closes the loading dialog and shows the
     * network error.
     */
    class ScreenCallBack<T extends CallBackBase> extends AkkaCallBack<T> {

        /**
         * Both subclasses and the anonymous replies override only success, so every call on this
         * screen handles failure here.
         */
        @Override
        public void failure(RetrofitError error) {
            super.failure(error);
            if (isFinishing()) {
                return;
            }
            LoadingDialog.dismiss();
            CommonUtil.showNetworkError(LoginActivity.this);
        }
    }

    /**
     * The reply of login and register: on errCode 0 it becomes the stored session and the main
     * screen opens; otherwise AkkaCallBack shows the server's message and the screen stays.
     */
    class SessionCallBack extends ScreenCallBack<UserInfo> {
        /**
         * For login this is the typed account and for sign-up it is the email. Either one is saved
         * with saveEmail, so onCreate fills it in next time.
         */
        final String account;
        final String password;

        SessionCallBack(String account, String password) {
            this.account = account;
            this.password = password;
        }

        @Override
        public void success(UserInfo ret, Response response) {
            super.success(ret, response);
            if (isFinishing()) {
                return;
            }
            LoadingDialog.dismiss();
            if (ret.getErrCode() == 0) {
                // The session is stored before MainActivity starts because BaseActivity.onCreate
                // reads the user from UserPrefs.
                UserPrefs.saveUserInfo(ret);
                UserPrefs.saveEmail(account);
                UserPrefs.savePassword(password);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // finish removes this screen, so pressing back on the main screen does not return
                // to the login.
                finish();
            }
        }
    }
}
