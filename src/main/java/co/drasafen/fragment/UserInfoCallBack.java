/*
 * Handles the user-info reply for AccountFragment. On error code 0 it puts the returned user into
 * the fragment's user holder, persists that holder through UserPrefs and redraws through
 * showUiData. A failed request shows a network error on the fragment's activity.
 */
package co.drasafen.fragment;

import co.drasafen.bean.UserInfo;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.UserPrefs;

import retrofit.RetrofitError;
import retrofit.client.Response;

class UserInfoCallBack extends  AkkaCallBack<UserInfo>{

final AccountFragment fragment;

UserInfoCallBack( AccountFragment accountfragment)
{
    fragment = accountfragment;
}

@Override
public void success(UserInfo userinfo,  Response response)
{
    applyUserInfo(userinfo, response);
}

@Override
public void failure( RetrofitError retrofiterror)
{
    super.failure(retrofiterror);
    CommonUtil.showNetworkError(fragment.getActivity());
}

public void applyUserInfo(UserInfo userinfo,  Response response)
{
    super.success(userinfo, response);
    // Nonzero codes stop after the base class handling, leaving the stored user unchanged.
    if (userinfo.getErrCode() == 0)
    {
        fragment.user.setUser(userinfo.getUser());
        UserPrefs.saveUserInfo(fragment.user);
        fragment.showUiData();
    }
}
}
