/*
 * Handles a refreshed page of account videos for AccountFragment. pageType, given at construction,
 * is passed on to changeUiData and addFootView.
 */
package co.drasafen.fragment;

import co.drasafen.network.AkkaCallBack;
import co.drasafen.vo.MyAkkaVo;

import retrofit.RetrofitError;
import retrofit.client.Response;

class VideoRefreshCallBack extends AkkaCallBack<MyAkkaVo> {

final AccountFragment fragment;
final int pageType;

VideoRefreshCallBack(AccountFragment accountfragment, int i)
{
    fragment = accountfragment;
    pageType = i;
}

@Override
public void success(MyAkkaVo myakkavo,  Response response)
{
    applyVideoRefresh(myakkavo, response);
}

public void applyVideoRefresh(MyAkkaVo myakkavo,  Response response)
{
    super.success(myakkavo, response);
    // The list changes only on error code 0, but the footer and refreshComplete still run for
    // other codes.
    if (myakkavo.getErrCode() == 0)
        fragment.changeUiData(myakkavo.getVideos(), pageType, myakkavo.getUserInfo());
    fragment.addFootView(myakkavo, pageType);
    // NODATA selects the no-video text if the list ends up empty.
    fragment.refreshComplete(fragment.NODATA);
}

@Override
public void failure( RetrofitError retrofiterror)
{
    super.failure(retrofiterror);
    // A transport failure ends the refresh with the network message for an empty list.
    fragment.refreshComplete(fragment.NOCONNECTION);
}
}
