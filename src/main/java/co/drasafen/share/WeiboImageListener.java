/*
 * Finishes a Weibo share once ImageLoader stops trying to fetch the post image. When loading
 * completes, the downloaded image's disk-cache file is attached before sharing. When loading fails
 * or is cancelled, the share is sent as text only, and nothing happens when loading starts.
 */
package co.drasafen.share;

import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.wave.annotation.utils.DLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class WeiboImageListener implements ImageLoadingListener {
    final SinaWeibo weibo;
    final SinaWeibo.ShareParams shareParams;

    WeiboImageListener(SinaWeibo weibo, SinaWeibo.ShareParams shareParams) {
        this.weibo = weibo;
        this.shareParams = shareParams;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        weibo.share(shareParams);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // setImagePath takes a local file, so the file ImageLoader cached on disk for this URI
        // stands in for the remote address.
        String path = ImageLoader.getInstance().getDiskCache().get(imageUri).getAbsolutePath();
        DLog.e("weibo", "weibo format:" + path);
        shareParams.setImagePath(path);
        weibo.share(shareParams);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        weibo.share(shareParams);
    }
}
