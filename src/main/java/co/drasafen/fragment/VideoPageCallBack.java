/*
 * Handles one page of account videos for AccountFragment. pageType, fixed at construction, is
 * passed with every call into the fragment.
 */
package co.drasafen.fragment;

import co.drasafen.network.AkkaCallBack;
import co.drasafen.vo.MyAkkaVo;

import retrofit.RetrofitError;
import retrofit.client.Response;

class VideoPageCallBack  extends AkkaCallBack<MyAkkaVo>{

final AccountFragment fragment;
final int pageType;

VideoPageCallBack( AccountFragment accountfragment, int i)
{
    fragment = accountfragment;
    pageType = i;
}

@Override
public void success(MyAkkaVo myakkavo,  Response response)
{
    applyVideoPage(myakkavo, response);
}

public void applyVideoPage(MyAkkaVo myakkavo,  Response response)
{
    super.success(myakkavo, response);
    // Videos are merged only when the error code is 0. The footer update and refreshComplete run
    // either way, so the loader still closes on a server-side error.
    if (myakkavo.getErrCode() == 0)
        fragment.changeUiData(myakkavo.getVideos(), pageType, myakkavo.getUserInfo());
    fragment.addFootView(myakkavo, pageType);
    // NODATA makes an empty list show the no-video text rather than the network message.
    fragment.refreshComplete(fragment.NODATA);
}

@Override
public void failure( RetrofitError retrofiterror)
{
    super.failure(retrofiterror);
    // A failed request ends the load with NOCONNECTION, so an empty list shows the network
    // message.
    fragment.refreshComplete(fragment.NOCONNECTION);
}
}
