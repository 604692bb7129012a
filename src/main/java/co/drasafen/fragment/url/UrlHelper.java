/*
 * Turns a stored media address into a usable URL: null becomes an empty string, an empty string is
 * returned as is, and a value not starting with "http" is passed to QiniuUploader.buildVideoUrl.
 */
package co.drasafen.fragment.url;

import android.text.TextUtils;

import co.drasafen.qiniu.QiniuUploader;

public class UrlHelper {
    /**
     * 转换域名
     * @param origUrl 原始地址
     */
    public static String resolveUrl(String origUrl){
        String result = null;
        if(origUrl==null)
            return "";
        else if(TextUtils.isEmpty(origUrl))
            return origUrl;
        else if(!origUrl.startsWith("http")){ //不以http开头,都自动拼成qiniu路径
            result = QiniuUploader.buildVideoUrl(origUrl);
        }else
            result = origUrl;
        return result;
    }
}
