/*
 * Handles the reply to a fame request for AccountFragment. When the reply's error code is zero, it
 * stores the fame value and its save time in UserPrefs and hands the value to the fragment's
 * changeFrame.
 */
package co.drasafen.fragment;

import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.UserPrefs;
import co.drasafen.vo.FameVo;

import retrofit.RetrofitError;
import retrofit.client.Response;

class FameCallBack extends AkkaCallBack<FameVo>{

final AccountFragment fragment;

FameCallBack( AccountFragment accountfragment)
{
    fragment = accountfragment;
}

@Override
public void success(FameVo famevo,  Response response)
{
    applyFame(famevo, response);
}

@Override
public void failure( RetrofitError retrofiterror)
{
    super.failure(retrofiterror);
}

public void applyFame(FameVo famevo,  Response response)
{
    // The base class handles the reply first, whatever its error code; the stores and the UI
    // update below happen only for code 0.
    super.success(famevo, response);
    if (famevo.getErrCode() == 0)
    {
        UserPrefs.saveFameTime();
        UserPrefs.saveFame(famevo.getUserFame());
        fragment.changeFrame(famevo.getUserFame());
    }
}
}
