/*
 * Builds ShareSDK share parameters for several social platforms and sends them, and also offers an
 * Intent route straight to the Instagram app. Most share methods follow the same steps: fill a
 * platform-specific ShareParams, attach a PlatformActionListener (the caller's own, or
 * ShareActionListener, which shows the outcome as a toast), then call share. Long descriptions
 * pass through truncateText, and link targets are the fixed service base address with the caller's
 * path appended. Weibo sharing can postpone the share call until an image has been fetched,
 * handing the rest of the work to WeiboImageListener.
 */
package co.drasafen.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import co.drasafen.APP;
import co.drasafen.R;
import co.drasafen.adapter.holder.ViewHolder;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ToastUtil;

import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ShareHelper {
    /**
     * Parameter key names; the array's length, 14, sets the initial capacity of paramCache.
     */
    private static final String[] shareKeys = new String[]{
            "enableSSO(1,0)",
            "theme(classic,skyblue)",
            "title",
            "titleUrl",
            "text",
            "imagePath",
            "imageUrl",
            "url",
            "filePath",
            "comment",
            "site",
            "siteUrl",
            "venueName",
            "venueDescription"
    };
    private static final HashMap<String, String> paramCache = new HashMap<String, String>(shareKeys.length);

    /**
     * Maps an action code to a readable label. Codes not listed, including 3 and 4, return
     * UNKNOWN.
     */
    public static String getActionName(int action) {
        String name;
        switch (action) {
            case 1:
                name = "ACTION_AUTHORIZING";
                break;
            case 2:
                name = "ACTION_GETTING_FRIEND_LIST";
                break;
            case 6:
                name = "ACTION_FOLLOWING_USER";
                break;
            case 5:
                name = "ACTION_SENDING_DIRECT_MESSAGE";
                break;
            case 7:
                name = "ACTION_TIMELINE";
                break;
            case 8:
                name = "ACTION_USER_INFOR";
                break;
            case 9:
                name = "ACTION_SHARE";
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        return name;
    }

    /**
     * Adds the platform name and an outcome word to the action label, and takes the outcome from
     * the same action value. So 1 gives "<name> completed at ACTION_AUTHORIZING", 2 gives "<name>
     * caught error at ACTION_GETTING_FRIEND_LIST" and 3 gives "<name> canceled at UNKNOWN". Any
     * other value returns the bare label, so palform is dereferenced only for 1 to 3.
     */
    public static String getResultMessage(Platform palform, int action) {
        String text = getActionName(action);
        switch (action) {
            case 1: {
                text = palform.getName() + " completed at " + text;
            }
            break;
            case 2: {
                text = palform.getName() + " caught error at " + text;
            }
            break;
            case 3: {
                text = palform.getName() + " canceled at " + text;
            }
            break;
        }
        return text;
    }

    /**
     * Turns a platform name into a numeric id for shareToPlatformById; a name that matches none of
     * the comparisons returns without sharing. platform must be non-null, because equals is called
     * on it.
     */
    public static void shareToPlatform(String platform, String picturePath, String description) {
        int type;
        if (platform.equals("Facebook"))
            type = 1;
        else if (platform.equals("Instagram"))
            type = 2;
        else if (platform.equals("Facebook"))
            type = 3;
        else if (platform.equals("SinaWeibo"))
            type = 4;
        else
            return;
        shareToPlatformById(picturePath, description, type);
    }

    /**
     * Each id builds its own ShareParams, with description as the text and picturePath as the
     * title. It then looks up the platform registered under a fixed name, attaches a fresh
     * ShareActionListener so the result shows up as a toast, and shares. An id outside 1 to 4 does
     * nothing.
     */
    public static void shareToPlatformById(String picturePath, String description, int id) {
        switch (id) {
            case 1: {
                Twitter.ShareParams shareContent = new Twitter.ShareParams();
                shareContent.setText(description);
                shareContent.setTitle(picturePath);
                Platform twitter = ShareSDK.getPlatform("Twitter");
                twitter.setPlatformActionListener(new ShareActionListener());
                twitter.share(shareContent);
            }
            break;
            case 2: {
                Instagram.ShareParams shareContent = new Instagram.ShareParams();
                shareContent.setText(description);
                shareContent.setTitle(picturePath);
                Platform instagram = ShareSDK.getPlatform("Instagram");
                instagram.setPlatformActionListener(new ShareActionListener());
                instagram.share(shareContent);
            }
            break;
            case 3: {
                Facebook.ShareParams shareContent = new Facebook.ShareParams();
                shareContent.setText(description);
                shareContent.setTitle(picturePath);
                Platform facebook = ShareSDK.getPlatform("SinaWeibo");
                facebook.setPlatformActionListener(new ShareActionListener());
                facebook.share(shareContent);
            }
            break;
            case 4: {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText(description);
                sp.setTitle(picturePath);
                Platform weibo = ShareSDK.getPlatform("SinaWeibo");
                // Only this branch calls SSOSetting(true) before sharing.
                weibo.SSOSetting(true);
                weibo.setPlatformActionListener(new ShareActionListener());
                weibo.share(sp);
            }
            break;
        }
    }

    /**
     * Shares a link card to WeChat. The url is the service base address plus path, the image is
     * the picture URL, the text is the description cut by truncateText, and the title is title
     * inserted into the WechatShareContext format string. The caller's listener receives the
     * outcome.
     */
    public static void shareToWechat(Context context, String title, String description, String picture, String path, PlatformActionListener listener) {
        Wechat.ShareParams shareContent;
        shareContent = new Wechat.ShareParams();
        shareContent.setUrl("https://m.video-share.example/service" + path);
        shareContent.setImageUrl(picture);
        shareContent.setShareType(6);
        shareContent.setText(truncateText(description));
        shareContent.setTitle(String.format(CommonUtil.getStringById(R.string.WechatShareContext), title));
        Platform wechat = new Wechat(context);
        wechat.SSOSetting(true);
        wechat.setPlatformActionListener(listener);
        wechat.share(shareContent);
    }

    /**
     * Descriptions of up to 100 characters come back unchanged. A longer one becomes its first 100
     * characters plus "...", so a 150-character text returns as 103 characters. Null and empty
     * input are returned as they are.
     */
    static String truncateText(String description) {
        if (!TextUtils.isEmpty(description) && description.length() > 100) {
            description = description.substring(0, 100) + "...";
        }
        return description;
    }


    /**
     * Builds the same url, image, share type and title as shareToWechat but sets no text, then
     * shares through a WechatMoments platform with the caller's listener.
     */
    public static void shareToWechatMoments(Context context, String title, String description, String picture, String path, PlatformActionListener listener) {
        Wechat.ShareParams shareContent;
        shareContent = new Wechat.ShareParams();
        shareContent.setUrl("https://m.video-share.example/service" + path);
        shareContent.setImageUrl(picture);
        shareContent.setShareType(6);
        shareContent.setTitle(String.format(CommonUtil.getStringById(R.string.WechatShareContext), title));
        Platform wechatMoments = new WechatMoments(context);
        wechatMoments.SSOSetting(true);
        wechatMoments.setPlatformActionListener(listener);
        wechatMoments.share(shareContent);
    }

    /**
     * Builds one text line from five parts: title inserted into the FacebookShareContext format,
     * one space, the truncated description, two spaces, then the full service link. With
     * description "hi", the formatted title is followed by " hi  " and the link.
     */
    public static void shareToTwitter(Context context, String title, String description, String picture, String path, PlatformActionListener listener) {
        Twitter.ShareParams shareContent;
        shareContent = new Twitter.ShareParams();
        shareContent.setImagePath("https://m.video-share.example/service" + path);
        shareContent.setImageUrl(picture);
        shareContent.setText(String
                .format(CommonUtil
                        .getStringById(R.string.FacebookShareContext), title)
                + " "
                + truncateText(description)
                + "  "
                + "https://m.video-share.example/service" + path);
        Platform facebook = new Twitter(context);
        facebook.SSOSetting(true);
        facebook.setPlatformActionListener(listener);
        facebook.share(shareContent);
    }

    /**
     * Builds the same text line and image fields as shareToTwitter and sends them to a Facebook
     * platform with the caller's listener.
     */
    public static void shareToFacebook(Context context, String title, String description, String picture, String path, PlatformActionListener listener) {
        Facebook.ShareParams shareContent;
        shareContent = new Facebook.ShareParams();
        shareContent.setImagePath("https://m.video-share.example/service" + path);
        shareContent.setImageUrl(picture);
        shareContent.setText(String
                .format(CommonUtil
                        .getStringById(R.string.FacebookShareContext), title)
                + " "
                + truncateText(description)
                + "  "
                + "https://m.video-share.example/service" + path);
        Platform facebook = new Facebook(context);
        facebook.SSOSetting(true);
        facebook.setPlatformActionListener(listener);
        facebook.share(shareContent);
    }

    /**
     * Shares a cached video through ShareSDK. picture is treated as a file name inside the video
     * cache directory, so "a.mp4" becomes <cache>/a.mp4 as the file path. The text uses the same
     * layout as shareToTwitter, and no SSOSetting call is made before sharing.
     */
    public static void shareVideoToInstagram(Context context, String title, String description, String picture, String path, PlatformActionListener listener) {
        Instagram.ShareParams shareContent;
        shareContent = new Instagram.ShareParams();
        shareContent.setText(String
                .format(CommonUtil
                        .getStringById(R.string.FacebookShareContext), title)
                + " "
                + truncateText(description)
                + "  "
                + "https://m.video-share.example/service" + path);
        String videoPath = VideoFileUtils.getInstance().getVideoCache() + "/" + picture;
        shareContent.setFilePath(videoPath);
        DLog.e(":::videoPath->" + shareContent.getFilePath());
        Platform facebook = new Instagram(context);
        facebook.setPlatformActionListener(listener);
        facebook.share(shareContent);
    }

    /**
     * Intent route that skips ShareSDK. It sends the local file at picture with the given MIME
     * type, but only when a matching activity from the Instagram package is installed.
     */
    public static void shareToInstagram(Context context, String type, String picture, ViewHolder.ShareListener shareListener) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        File media = new File(picture);
        Uri uri = Uri.fromFile(media);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
        // ones startActivity can reach with this intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).activityInfo.packageName, "com.instagram.android")) {
                // Pinning the package makes the intent open the Instagram app directly.
                // onShareSucceed runs as soon as the activity has been started, and return skips
                // the fallback toast.
                share.setPackage("com.instagram.android");
                context.startActivity(share);
                shareListener.onShareSucceed("Instagram");
                return;
            }
        }
        // Reached only when no resolved activity belongs to the Instagram package; the listener is
        // not called in this case.
        ToastUtil.showToast(context, context.getString(R.string.NoInstagram));
    }

    /**
     * Adds a closing '#' to each space-separated word that contains '#'. It then joins the
     * WeiboShareContext-formatted title, the truncated description, a closing quotation character
     * and the link into the post text. description must be non-null, because it is split before
     * any check.
     */
    public static void shareToWeibo(Context context, String title, String description, String picture, String path, PlatformActionListener listener) {
        SinaWeibo.ShareParams shareContent = new SinaWeibo.ShareParams();
        final SinaWeibo sinaWeibo = new SinaWeibo(context);
        DLog.e("weibo:" + picture);
        String[] str = description.split(" ");
        // For "fun #cat day" the loop below produces "fun #cat# day ". Every word keeps a trailing
        // space, the last one included, and that space counts toward the 100-character cut.
        description = "";
        String temp = "#";
        // Close each word containing '#' with a trailing '#'
        for (int i = 0; i < str.length; i++) {
            if (str[i].contains("#")) {
                description += str[i] + temp + " ";
            } else {
                description += str[i] + " ";
            }
        }
        DLog.e("weibo", "weibo format:" + description);
        shareContent.setText(String
                .format(CommonUtil
                        .getStringById(R.string.WeiboShareContext), title)
                + " "
                + truncateText(description)
                + "\u201d "
                + " "
                + "https://m.video-share.example/service" + path);
        sinaWeibo.setPlatformActionListener(listener);
        // A non-empty picture that does not start with "http" is treated as a local file path and
        // shared at once. Anything else, including null or empty, goes to ImageLoader, and
        // WeiboImageListener sends the share once loading ends.
        if (!TextUtils.isEmpty(picture) && !picture.startsWith("http")) {
            DLog.e("weibo", "weibo format:" + picture);
            shareContent.setImagePath(picture);
            sinaWeibo.share(shareContent);
        } else {
            ImageLoader.getInstance().loadImage(picture, new WeiboImageListener(sinaWeibo, shareContent));
        }
    }

    /**
     * Default listener for shareToPlatformById. Errors are printed, logged and shown as a failure
     * toast, completions are logged and shown as a success toast, and cancels are only logged.
     * Toasts use the application context, because the listener holds no Activity.
     */
    public static class ShareActionListener implements PlatformActionListener {
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            throwable.printStackTrace();
            DLog.e("",":::::share :::"+throwable.toString());
            ToastUtil.showToast(APP.getAppContext(),platform.getName()+":"+ APP.getAppContext().getString(R.string.ShareFailed));
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            DLog.e(":::::share :::"+this.getClass().getSimpleName(),""+result.toString());
            ToastUtil.showToast(APP.getAppContext(),platform.getName()+":"+ APP.getAppContext().getString(R.string.ShareSuccess));
        }

        @Override
        public void onCancel(Platform platform, int action) {
            DLog.e("",":::::share :::"+action);
        }
    }
}
