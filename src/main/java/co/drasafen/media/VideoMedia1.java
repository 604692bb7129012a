/*
 * Square video view that plays a clip through the shared MediaPlayerManager, chooses between a
 * local cached copy and the remote URL, and overlays tag views whose visibility is tied to muting.
 * setVideoUrl normalises the URL, and play() prepares the player and either builds a TextureView
 * at once or leaves that to handleClick. resolvePlayUrl checks the cache file and its CacheDao
 * record, starts or resumes downloads, and may rewrite videoUrl to the local path. getVideoName
 * derives one name from videoUrl that keys the cache file, the database row and the download
 * together. toggleTag and handleClick keep tag visibility, mute and the manager's enabled flag in
 * step.
 */
package co.drasafen.media;

import co.drasafen.util.CommonUtil;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.media.download.core.DownloadManager;

import co.drasafen.media.cache.dao.CacheDao;
import co.drasafen.media.cache.dao.impl.CacheDaoImpl;
import co.drasafen.media.cache.model.VideoCache;

import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.NetWorkUtils;
import com.android.wave.annotation.utils.VideoFileUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;

public class VideoMedia1 extends RelativeLayout {

    /**
     * Callback fired when the akka button is tapped, only if one is registered and only after
     * startLoading has been called.
     */
    public interface OnAkkaClickListener
    {
        void onAkkaClick();
    }

    String logTag = VideoMedia1.class.getSimpleName();
    public TextureView textureView;

    private float screenWidth;
    private float screenHeight;

    View rootView;
    RelativeLayout surfaceContainer;
    ImageView akkaButton;
    private ImageView videoImage;
    private ImageView muteButton;
    OnAkkaClickListener akkaClickListener;
    Animation loadingAnimation;
    Timer timer;

    private Context context;
    Surface surface;

    /**
     * Refreshed from CacheDao by resolvePlayUrl, where any value of 2 or more counts as a finished
     * download.
     */
    private int cacheState = 0;  //  0 未缓存  1 正在缓存  2 缓存完成

    /**
     * Starts empty, so getVideoName returns "" until setVideoUrl gets a non-empty value;
     * resolvePlayUrl may replace it with the local cache path.
     */
    String videoUrl = "";

    private AudioManager audioManager;
    /**
     * Holds the opposite of what is shown: true means the next toggleTag shows the tags and mutes,
     * false means tags are currently shown.
     */
    private Boolean tagVisible = true;
    /**
     * While true and tags are shown, handleClick builds the TextureView instead of toggling tags.
     */
    private boolean firstClick = true;
    /**
     * handleClick's own show/hide state during playback, kept apart from tagVisible.
     */
    private boolean tagHidden = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new PlaybackHandler(this);

    /**
     * Taken from the manager in play(); mute and unmute do nothing while it is null.
     */
    MediaPlayer mediaPlayer;
    boolean isPlaying = false;
    MediaPlayerManager playerManager;

    /**
     * Suffix appended to "akkatag" to mark which added tag views belong to the current item; set
     * it before addTags so the marks match.
     */
    String currTag = "-1";
    String cacheDir = VideoFileUtils.getInstance().getVideoCache() + File.separator;  //  视频缓存文件夹
    /**
     * Created lazily by resolvePlayUrl, startDownload or deleteCache; saveCacheInfo uses it
     * without creating it, so one of those must run first.
     */
    CacheDao cacheDb = null;  //  视频缓存 数据库

    public VideoMedia1(Context context) {
        super(context);
        init();
    }

    public VideoMedia1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoMedia1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 修正视频url
     * @param videoUrl
     */
    public void setVideoUrl(String videoUrl) {
        // Null or empty input is ignored and the previous URL kept. A .mov URL is cut at its first
        // ".mov" and given ".mp4", so "v/clip.mov" becomes "v/clip.mp4".
        if (TextUtils.isEmpty(videoUrl))
            return;
        this.videoUrl = videoUrl;
        if (this.videoUrl.endsWith(".mov"))
            this.videoUrl = this.videoUrl.substring(0, this.videoUrl.indexOf(".mov")) + ".mp4";
    }

    public void init() {
        context = getContext();
        audioManager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Music-stream audio focus is requested with no listener, once per view at construction.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        screenWidth = CommonUtil.getScreenWidth(getContext());
        screenHeight = CommonUtil.getScreenHeight(getContext());
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.item1, null);
        // The root is laid out square, screen width by screen width; getScreenPosition relies on
        // this by using the width as the height.
        rootView.setLayoutParams(new LayoutParams((int) screenWidth, (int) screenWidth));
        addView(rootView);
        // findViews needs rootView inflated, and its hideTags call needs muteButton, which it
        // looks up first.
        findViews();
        initAnimation();
    }

    public void findViews() {
        surfaceContainer = (RelativeLayout) rootView.findViewById(ResourceIds.IdRes.surface);

        akkaButton = (ImageView) rootView.findViewById(ResourceIds.IdRes.akka);
        muteButton = (ImageView) rootView.findViewById(ResourceIds.IdRes.mute);
        akkaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (akkaClickListener != null)
                {
                    startLoading();
                    akkaClickListener.onAkkaClick();
                }
            }
        });

        videoImage = (ImageView) rootView.findViewById(ResourceIds.IdRes.videoImg);
        hideTags();
    }

    private void initAnimation() {
        loadingAnimation = AnimationUtils.loadAnimation(context, ResourceIds.AnimRes.loading_rotate);
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    public void startLoading()
    {
        if(loadingAnimation != null) {
            // Posting to the akka button runs the task on the UI thread even when called from
            // elsewhere; before initAnimation nothing is posted.
            akkaButton.post(new HideAnimationTask(this));
        }
    }

    public void stopLoading()
    {
        if(loadingAnimation != null)
        {
            akkaButton.post(new ShowAnimationTask(this));
        }
    }

    public void destroy()
    {
        try {
            // All steps share one try, so an exception in any step skips the rest and is only
            // printed.
            startLoading();
            if (videoImage  != null)
                videoImage.setAlpha(Float.parseFloat("1"));
            if (timer != null)
                timer.cancel();
            handler.removeMessages(0);
            // This clears every pending message and runnable on the handler, not only those with
            // what 0.
            handler.removeCallbacksAndMessages(null);

            hideTags();

            if (surfaceContainer != null)
                surfaceContainer.post(new RemoveViewsTask(this));
            Log.e(logTag, "media has destory" + "  " +  surfaceContainer.getChildCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlayerActive()
    {
        // Reads the static MediaPlayerManager state rather than any field of this view.
        return MediaPlayerManager.isPlaying();
    }

    /**
     * 开始播放
     */
    public void play() {
        try {
            // The preview image is shown again and isPlaying reset before each start.
            videoImage.setAlpha(Float.parseFloat("1"));
            isPlaying = false;
            playerManager = MediaPlayerManager.getInstance();
            playerManager.initPlayer();
            mediaPlayer = playerManager.getPlayer();
            // On Wi-Fi or network type -1 the surface is built at once. On types 3 or 4 the
            // manager is enabled, so firstClick becomes true and tagHidden false, and the surface
            // waits for handleClick. Other types set neither.
            if (NetWorkUtils.isWifiConnected(context) ||  NetWorkUtils.getNetWorkType(context) == -1) {
                createTextureView();
            } else if (NetWorkUtils.getNetWorkType(context) == 3 || NetWorkUtils.getNetWorkType(context) == 4) {
                playerManager.setEnabled(true);
                firstClick = playerManager.isEnabled();
                tagHidden = playerManager.isEnabled() ? false : true;
            }
            // toggleTag(false) reapplies the manager's enabled flag: after the type 3 or 4 branch
            // it shows the tags and mutes, leaving tagVisible false so handleClick's first-click
            // branch can fire.
            toggleTag(false);
        } catch (Exception e) {
            Log.e(logTag, "::::::play error " + e.getLocalizedMessage());
        }
    }

    /**
     * 重新build 视频地址
     * @param videoUrl
     * @return
     */
    public static  String buildUrl(String videoUrl) {
        // Null becomes "", empty stays empty, and a value not starting with "http" gets a fixed
        // base prefix; values already starting with "http" are returned unchanged.
        if (videoUrl == null) {
            videoUrl = "";
        } else if (!TextUtils.isEmpty(videoUrl)) {
            if (!videoUrl.startsWith("http"))
                videoUrl = "http://video.example/" + videoUrl;
        }
        return videoUrl;
    }

    @TargetApi(14)
    final void createTextureView() {
        buildUrl(getVideoName());
        // Any previous surface is cleared so only one TextureView sits in the container; the new
        // view is square like the root.
        surfaceContainer.removeAllViews();
        textureView = new TextureView(getContext());
        textureView.setLayoutParams(new LayoutParams((int) screenWidth, (int) screenWidth));
        surfaceContainer.addView(textureView);

        textureView.setSurfaceTextureListener(new SurfaceListener(this));
    }

    /**
     * 分析可播放的视频地址
     * @return
     */
    final String resolvePlayUrl() {
        //  查询数据库是否存在缓存
        if (cacheDb == null) {
            cacheDb = new CacheDaoImpl(getContext());
        }
        // The stored download state is read first, but whether the file exists and is non-empty
        // decides the branch before that state is consulted.
        cacheState = cacheDb.getDownType(getVideoName());
        String urlVideo = "";
        //  根据数据库的缓存判断
        final File file = new File(cacheDir + getVideoName());
        DLog.d("getPlayUrl", "playUrl---------->" + cacheDir + getVideoName());
        // No file: the stale row and download task are dropped and a fresh download started; the
        // remote videoUrl is returned.
        if (!file.exists()) {
            cacheDb.deleteCache(getVideoName());
            deleteCache(videoUrl);
            startDownload();
            Log.e(logTag, "===========视频不存在==============");
        } else if (file.length() <= 0) {
            file.delete();
            cacheDb.deleteCache(getVideoName());
            deleteCache(videoUrl);
            // 销毁当前相关的资源，并重新进行视频播放
            destroy();
            // Posted behind destroy's removal of the old surface, and run on the UI thread.
            surfaceContainer.post(new Runnable() {
                @Override
                public void run() {
                    play();
                }
            });
            Log.e(logTag, "===========在线播放==============");
        } else if (cacheState >= 2) {
            urlVideo = cacheDir + getVideoName();
            videoUrl = urlVideo;
            Log.e(logTag, "===========本地缓存(缓存完成)==============" + videoUrl);
        } else if (cacheState == 1) {
            // 视频尚未缓存完成，则将中断的缓存恢复
            startDownload();
            Log.e(logTag, "===========本地缓存(正在缓存)==============" + cacheDb.getDownType(getVideoName()));
        } else {
            // 视频已缓存但尚未写入数据库
            urlVideo = cacheDir + getVideoName();
            videoUrl = urlVideo;
            saveCacheInfo(2);
        }
        Log.e(logTag, "===========正在播放的视频地址==============" + videoUrl);
        return videoUrl;
    }

    /**
     * 获取视频位置
     * @return
     */
    public int getScreenPosition() {
        // -1 is returned only when rootView is null or the lookup throws, since the last two
        // branches together cover every remaining case.
        int YPosition = -1;
        try {
            if (rootView != null) {
                int[] lacation = new int[2];
                rootView.getLocationInWindow(lacation);
                int x = lacation[0];
                int y = lacation[1];
                int height = (int) screenWidth;
                // With width 1080 and screen height 1920: y = -400 gives -40 <= 0, so 1 (at least
                // a third above the window top); y = 1000 leaves 920 >= 720, so 2; y = 1500 leaves
                // 420, so 3.
                if (y + height / 3 <= 0)
                    YPosition = 1;
                else if (screenHeight - y >= height / 3 * 2)
                    YPosition = 2;
                else if (screenHeight - y <= height / 3 * 2)
                    YPosition = 3;
            }
        } catch (Exception e) {
            Log.e(logTag, " " + e.getLocalizedMessage());
        }
        return YPosition;
    }

    /**
     * 通过播放器状态检测加载动画的显示
     */
    final void checkAutoPlay() {
        int playTime = MediaPlayerManager.getCurrentPosition();
        // Position 0 or less while playing calls stopLoading; any positive position calls
        // startLoading and hides the preview image. Position 0 while not playing changes nothing.
        if (playTime <= 0 && MediaPlayerManager.isPlaying())
            stopLoading();
        else if (playTime > 0) {
            startLoading();
            videoImage.setAlpha(Float.parseFloat("0"));
        }
    }

    public ImageView getVideoImage() {
        return videoImage;
    }

    public void setImageResource(int id) {
        videoImage.setImageResource(id);
    }

    public void setImageBitmap(Bitmap bm) {
        videoImage.setImageBitmap(bm);
    }

    public void setCurrTag(String s) {
        currTag = s;
    }

    /**
     * 添加tags
     * @param list
     */
    public void addTags(List<TextView> list) {
        // Previous tag views are removed first, so each call replaces the set, and a null list
        // only removes. Each new view starts GONE and is marked with the currTag in force now.
        removeTags();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setVisibility(View.GONE);
                list.get(i).setTag("akkatag" + currTag);
                addView(list.get(i));
            }
        }
    }

    /**
     *  移除tags
     */
    public void removeTags() {
        // From the end, so removing a child does not skip the one after it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (isAkkaTag(i)) {
                getChildAt(i).setVisibility(View.GONE);
                removeView(getChildAt(i));
            }
        }
        invalidate();
        requestLayout();
    }

    /**
     * 判断是否是当前tag
     * @param position
     * @return
     */
    public boolean isCurrentTag(int position) {
        View view = getChildAt(position);
        // Children without a tag map to "" and never match.
        String tag = view.getTag() == null ? "" : view.getTag().toString();
        return tag.equals("akkatag" + currTag);
    }


    public boolean isAkkaTag(int position) {
        View view = getChildAt(position);
        // Untagged children map to "null", which lacks the prefix, so they are not treated as
        // tags.
        String tag = view.getTag() == null ? "null" : view.getTag().toString();
        return tag.startsWith("akkatag");
    }

    /**
     * 切换tag 隐藏 或者显示
     */
    public void toggleTag(Boolean demand) {
        // demand true flips the manager's enabled flag (tags shown when it was off); demand false
        // reapplies it. With demand true and no playerManager, the old tagVisible is used; demand
        // false needs playerManager, which play() sets.
        if (playerManager != null && demand)
            tagVisible = !playerManager.isEnabled();
        else if (!demand)
            tagVisible = playerManager.isEnabled();
        try {
            if (tagVisible) {
                showTags();
                mute();
                tagVisible = false;
            } else {
                hideTags();
                unmute();
                tagVisible = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "autoHideTag----> error-----> " + e.getLocalizedMessage());
        }
        // The manager's enabled flag ends true exactly when tags were shown and audio muted.
        if (playerManager != null)
            playerManager.setEnabled(!tagVisible);
    }

    /**
     * 点击事件，处理视频静音及tag显示/隐藏
     */
    public void handleClick() {
        // First click while tags are shown (tagVisible false) builds the surface that play() left
        // unbuilt on network types 3 and 4.
        if (firstClick && mediaPlayer != null && !tagVisible)
        {
            DLog.d(logTag, "         firstClick     ");
            createTextureView();
            firstClick = false;
        }
        else if (MediaPlayerManager.getCurrentPosition() > 0 && MediaPlayerManager.isPlaying())
        {
            try {
                if (tagHidden)
                {
                    DLog.d(logTag, "         showTag     ");
                    showTags();
                    mute();
                    tagHidden = false;
                }
                else
                {
                    DLog.d(logTag, "         closeTag     ");
                    hideTags();
                    unmute();
                    tagHidden = true;
                }
                firstClick = false;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure resets firstClick so the first-click branch can run again.
                firstClick = true;
                Log.e(logTag, "showTagNoWifi----> error-----> " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * 静音
     */
    public void mute()
    {
        if (mediaPlayer != null)
            mediaPlayer.setVolume(0f, 0f);
    }

    /**
     * 取消静音
     */
    public void unmute()
    {
        if (audioManager != null && mediaPlayer != null)
        {
            // With deviceVolume fixed at 0 the formula gives 1 - 0 / ln(100) = 1, so both channels
            // go to full player volume.
            int deviceVolume = 0;
            float v = (float) (1 - (deviceVolume / Math.log( 100 )));
            mediaPlayer.setVolume(v, v);
        }
    }

    public void hideTags() {
        // muteButton must already be looked up; findViews does so before calling this.
        muteButton.setVisibility(View.GONE);
        for (int i = 0; i < getChildCount(); i++) {
            if (isAkkaTag(i))
                getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void showTags() {
        muteButton.setVisibility(View.VISIBLE);
        // Only children marked with the current currTag are shown; other akka tags are hidden, and
        // views without the prefix are left alone.
        for (int i = 0; i < getChildCount(); i++) {
            if (isCurrentTag(i))
                getChildAt(i).setVisibility(View.VISIBLE);
            else if (isAkkaTag(i))
                getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void setOnAkkaClickListener(OnAkkaClickListener listener) {
        this.akkaClickListener = listener;
    }

    public void hideAkkaButton() {
        if (akkaButton != null)
            akkaButton.setVisibility(View.GONE);
    }

    /**
     * 下载视频到缓存文件夹
     */
    public void startDownload() {
        if (cacheDb == null) {
            cacheDb = new CacheDaoImpl(getContext());
        }
        // The download manager is limited to two downloads at once on every call.
        DownloadManager.getInstance(getContext()).setMaxDownloads(2);
        Log.e(logTag, "============== video down start ================="
                + videoUrl);
        String name = getVideoName();
        Log.e(logTag, "============== video name ================="
                + name);
        // The file is saved under getVideoName() in cacheDir, the same path resolvePlayUrl checks,
        // and a DownloadListener bound to this view is passed along.
        DownloadManager.getInstance(getContext()).download(videoUrl, cacheDir, name,
                null, new DownloadListener(this));
    }

    /**
     * 保存或更新视频缓存信息
     */
    public void saveCacheInfo(int type) {
        VideoCache dbVideoCache = new VideoCache();
        dbVideoCache.setType(type);
        dbVideoCache.setName(getVideoName());
        dbVideoCache.setLocalUrl(cacheDir + getVideoName());
        dbVideoCache.setHttpUrl(videoUrl);
       // Type 2 or more updates the existing row, while lower types insert a new one; cacheDb must
       // already exist.
       if (type >=2) {
           boolean status = cacheDb.updateCache(dbVideoCache);
           Log.e(logTag, "============== video down finish ================="
                           + getVideoName() + "  "
                           + (status ? "update ok" : "update error") + "  "
                           + cacheDb.getDownType(getVideoName())
           );
       } else {
           boolean status = cacheDb.saveCache(dbVideoCache);
           Log.e(logTag, "============== video start insert ================="
                           + (status ? "save ok" : "save error")
           );
       }
    }

    /**
     * 删除视频缓存信息
     */
    public void deleteCache(String videoUrl) {
        // The task is removed by the url argument but the row by the name derived from the
        // videoUrl field; callers here pass the field, so both refer to the same video.
        DownloadManager.getInstance(getContext()).removeTask(videoUrl);
        String name = getVideoName();
        if (cacheDb == null) {
            cacheDb = new CacheDaoImpl(getContext());
        }
        cacheDb.deleteCache(name);
    }

    /**
     * 获取视频缓存名称
     *
     * @return
     */
    public String getVideoName() {
        String name = "";
        if (TextUtils.isEmpty(videoUrl)) {
            name = "";
        } else {
            // Takes the text after the last "/" and before the first ".mp4": "a/b/clip.mp4" gives
            // "clip", and "a/b/clip.webm" gives "clip.webm". With no "/" at all, lastIndexOf gives
            // -1, so the name starts at index 0.
            if (videoUrl.endsWith(".mp4")) {
                DLog.d(logTag, "getName()======getVideoUrl1----->" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.indexOf(".mp4")));
                name = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.indexOf(".mp4"));
            } else {
                DLog.d(logTag, "getName()======getVideoUrl2----->" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length()));
                name = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());
            }
        }
        return name;
    }

}
