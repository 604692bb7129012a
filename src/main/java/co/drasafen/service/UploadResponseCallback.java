/*
 * Handles the server's answer to the final request that posts a finished upload record. A
 * transport failure or a non-zero errCode sets the record to type 2, saves it and reports an
 * error. Success goes on to share the video through the binder.
 */
package co.drasafen.service;

import co.drasafen.bean.UploadBean;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.UserPrefs;
import co.drasafen.util.UploadManager2;
import co.drasafen.vo.UploadVo;

import com.android.wave.annotation.utils.DLog;

import retrofit.RetrofitError;
import retrofit.client.Response;

class UploadResponseCallback extends AkkaCallBack<UploadVo> {

    final VideoUploadService.UploadBinder owner;
    final UploadBean bean;

    UploadResponseCallback(VideoUploadService.UploadBinder owner, UploadBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void success(UploadVo vo, Response response) {
        handleResponse(vo, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // The base class handles the failure first. The record's own state is changed after that.
        super.failure(error);
        bean.setType(2);
        UploadManager2.updateUpload(bean);
        if (owner.service.listener != null) {
            owner.service.listener.onUploadError(UploadManager2.getUploads());
        }
    }

    public void handleResponse(UploadVo videoVo, Response response) {
        // The base class success handling runs before errCode is checked, whatever its value.
        super.success(videoVo, response);
        // Only errCode 0 marks type 0, adds 100 points, reports completion and then starts
        // sharing. Any other code sets type 2 and reports an error with the full list.
        if (videoVo.getErrCode() == 0) {
            bean.setType(0);
            UploadManager2.updateUpload(bean);
            UserPrefs.addPointsForAction(100);
            if (owner.service.listener != null) {
                owner.service.listener.uploadComplete(UploadManager2.getUploads());
            }

            // Sharing starts only after the listener has been told, using the platform names
            // stored on the record.
            owner.shareVideo(videoVo.getVideo(), bean.getShare());
            DLog.e("upload", "upload success~~~~!");
        } else {
            bean.setType(2);
            UploadManager2.updateUpload(bean);
            if (owner.service.listener != null) {
                owner.service.listener.onUploadError(UploadManager2.getUploads());
            }
        }
    }
}
