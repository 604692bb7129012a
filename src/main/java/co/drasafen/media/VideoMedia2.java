/*
 * Square video view built on a SurfaceView, with a preview image, a progress view and a list of
 * tag TextViews. init measures the screen and inflates the layout as a square, then findViews adds
 * the SurfaceView and routes akka clicks to the registered listener. updateProgressVisibility
 * reads PlaybackStatus to decide when the progress view and preview image give way to the video.
 * toggleTag alternates between showing only the current tag and hiding all tags in the list.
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
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.drasafen.media.cache.dao.CacheDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMedia2 extends RelativeLayout {

    public interface OnAkkaClickListener
    {
        void onAkkaClick();
    }

    private float screenWidth;
    private float screenHeight;

    View rootView;
    private SurfaceView surfaceView;
    private ImageView akkaButton;
    private View progressView;
    private ImageView videoImage;
    /**
     * Only values of 2 or more take the cached branch of updateProgressVisibility.
     */
    private int cacheState = 0;  //  0 未缓存  1 正在缓存  2 缓存完成

    private String videoUrl = "";

    OnAkkaClickListener clickListener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new ProgressHandler2(this);

    boolean isPlaying = false;
    String currTag = "-1";
    /**
     * showTags and hideTags act only on views in this list; nothing here adds them as children.
     */
    List<TextView> tags = new ArrayList<>();
    /**
     * true means the next toggleTag shows the tags.
     */
    private boolean tagVisible = true;

    String cacheDir = Environment.getExternalStorageDirectory()
            + File.separator + "akka/videoCache/";   //  视频缓存文件夹
    CacheDao cacheDb = null;  //  视频缓存 数据库

    public VideoMedia2(Context context) {
        super(context);
        init();
    }

    public VideoMedia2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoMedia2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setVideoUrl(String videoUrl) {
        // Null or empty input leaves the previous URL; unlike VideoMedia1, no .mov rewrite is
        // done.
        if (TextUtils.isEmpty(videoUrl))
            return;
        this.videoUrl = videoUrl;
    }

    public void init() {
        screenWidth = ScreenMetrics.getScreenWidth(getContext());
        screenHeight = ScreenMetrics.getScreenHeight(getContext());
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.item1, null);
        // Square layout; getScreenPosition uses the width as the view's height.
        rootView.setLayoutParams(new LayoutParams((int) screenWidth, (int) screenWidth));
        addView(rootView);
        findViews();
    }

    public void findViews() {
        surfaceView = new SurfaceView(getContext());
        // The SurfaceView is created in code, sized square, and placed in the layout's surface
        // container.
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams((int) screenWidth, (int) screenWidth));
        ((RelativeLayout) rootView.findViewById(ResourceIds.IdRes.surface)).addView(surfaceView);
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

    public int getScreenPosition() {
        int YPosition = -1;
        try {
            if (rootView != null) {
                int[] lacation = new int[2];
                rootView.getLocationInWindow(lacation);
                int x = lacation[0];
                int y = lacation[1];
                int height = (int) screenWidth;
                // Same banding as VideoMedia1: 1 when at least a third of the view lies above the
                // window top, 2 when at least two thirds fit above the screen bottom, otherwise 3;
                // -1 only when rootView is null or an exception occurs.
                if (y + height / 3 <= 0)
                    YPosition = 1;
                else if (screenHeight - y >= height / 3 * 2)
                    YPosition = 2;
                else if (screenHeight - y <= height / 3 * 2)
                    YPosition = 3;
            }
        } catch (Exception e) {
            Log.e("", " " + e.getLocalizedMessage());
        }
        return YPosition;
    }

    /**
     * 通过播放器状态检测加载动画的显示
     */
    final void updateProgressVisibility() {
        int playTime = PlaybackStatus.getCurrentPosition();
        // Cached playback: the progress view and preview are hidden only once the position is
        // positive.
        if (cacheState >= 2) {
            if (playTime > 0) {
                progressView.setVisibility(View.GONE);
                videoImage.setAlpha(Float.parseFloat("0"));
            }
        } else {
            int duration = PlaybackStatus.getDuration();
            Log.e("", ":::::" + duration + "  " + playTime);
            // Streaming: a position past the duration while playing shows progress, and a position
            // at least 100 below the duration hides progress and preview. With duration 5000,
            // position 4900 hides them, while 4950 changes nothing.
            if (playTime > duration && PlaybackStatus.isPlaying()) {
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

    /**
     * 无条件显示隐藏 tag
     * 已经显示的隐藏，已经隐藏的显示
     */
    public void toggleTag() {
        try {
            // tagVisible flips after each successful call, so calls alternate show and hide; an
            // exception is logged and leaves the flag unchanged.
            if (tagVisible) {
                showTags();
                tagVisible = false;
            } else {
                hideTags();
                tagVisible = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "=== error " + e.getLocalizedMessage());
        }
    }

    public void hideTags() {
        Log.e("", "=== hideTag " + tags.size());
        for (int i = 0; i < tags.size(); i++)
            tags.get(i).setVisibility(View.INVISIBLE);
    }

    public void showTags() {
        Log.e("", "=== showTag " + tags.size());
        for (int i = 0; i < tags.size(); i++) {
            // Concatenating with "" turns a null tag into "null", so untagged views are hidden
            // rather than throwing.
            if (("akkatag" + currTag).equals("" + tags.get(i).getTag()))
                tags.get(i).setVisibility(View.VISIBLE);
            else
                tags.get(i).setVisibility(View.INVISIBLE);
        }
    }

    public void setOnAkkaClickListener(OnAkkaClickListener listener) {
        this.clickListener = listener;
    }

}
