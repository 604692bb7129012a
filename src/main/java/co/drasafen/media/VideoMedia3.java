/*
 * Square video view whose layout supplies a surface container, akka button, preview image and
 * progress view. init measures the screen and inflates the layout, and findViews looks these views
 * up and routes akka clicks to the registered listener. updateProgressVisibility reads
 * MediaPlayerManager position and duration to hide the progress view and preview image once
 * playback is under way.
 */
package co.drasafen.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.drasafen.media.cache.dao.CacheDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMedia3 extends RelativeLayout {

    public interface OnAkkaClickListener
    {
        void onAkkaClick();
    }

    private float screenWidth;
    private float screenHeight;

    View rootView;

    private RelativeLayout surfaceContainer;
    private ImageView akkaButton;
    private View progressView;
    private ImageView videoImage;
    private int cacheState = 0;  //  0 未缓存  1 正在缓存  2 缓存完成
    private String videoUrl = "";

    OnAkkaClickListener clickListener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new TagHandler(this);

    boolean isPlaying = false;
    String currTag = "-1";
    List<TextView> tags = new ArrayList<>();

    private boolean tagVisible = true;

    String cacheDir = Environment.getExternalStorageDirectory()
            + File.separator + "akka/videoCache/";   //  视频缓存文件夹
    CacheDao cacheDb = null;  //  视频缓存 数据库

    public VideoMedia3(Context context) {
        super(context);
        init();
    }

    public VideoMedia3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoMedia3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 修正视频url
     * @param videoUrl
     */
    public void setVideoUrl(String videoUrl) {
        // Null or empty input leaves the previous URL in place.
        if (TextUtils.isEmpty(videoUrl))
            return;
        this.videoUrl = videoUrl;
    }

    public void init() {
        screenWidth = ScreenMetrics.getScreenWidth(getContext());
        screenHeight = ScreenMetrics.getScreenHeight(getContext());
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.item1, null);
        // The root is square, screen width on both sides.
        rootView.setLayoutParams(new LayoutParams((int) screenWidth, (int) screenWidth));
        addView(rootView);
        findViews();
    }

    public void findViews() {
        // Unlike VideoMedia2, no surface view is added here; the container is only looked up.
        surfaceContainer = (RelativeLayout) rootView.findViewById(ResourceIds.IdRes.surface);
        akkaButton = (ImageView) rootView.findViewById(ResourceIds.IdRes.akka);
        akkaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onAkkaClick();
            }
        });

        videoImage = (ImageView) rootView.findViewById(ResourceIds.IdRes.videoImg);
        progressView = rootView.findViewById(ResourceIds.IdRes.pro);
     }

    /**
     * 通过播放器状态检测加载动画的显示
     */
    final void updateProgressVisibility() {
        int playTime = MediaPlayerManager.getCurrentPosition();
        // Cached (state 2 or more): progress and preview are hidden at once, without waiting for a
        // positive position.
        if (cacheState >= 2) {
                progressView.setVisibility(View.GONE);
                videoImage.setAlpha(Float.parseFloat("0"));
        } else {
            int duration = MediaPlayerManager.getDuration();
            Log.e("", ":::::" + duration + "  " + playTime);
            // Otherwise the VideoMedia2 rule holds: past the duration while playing shows
            // progress, and at least 100 below the duration hides progress and preview, e.g.
            // duration 3000 with position 2900.
            if (playTime > duration && MediaPlayerManager.isPlaying()) {
                progressView.setVisibility(View.VISIBLE);
            } else if (playTime + 100 <= duration) {
                progressView.setVisibility(View.GONE);
                videoImage.setAlpha(Float.parseFloat("0"));
            }
        }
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

    public void setOnAkkaClickListener(OnAkkaClickListener listener) {
        this.clickListener = listener;
    }

}
