/*
 * A video player layout that inflates an item view sized as a square of the screen width. It binds
 * the video view, play button, seek bar, time labels, top and bottom bars, cover image and loading
 * indicator. The play button toggles play and pause and swaps its icon, and seek-bar and touch
 * events go to helper listeners constructed with this view. Package-private methods let those
 * helpers seek by a horizontal drag distance and change volume or brightness by a vertical one.
 * They also let them show or hide the bars with animations, with auto-hide after 5 seconds. The
 * screen size read at inflation is the scale for every gesture distance.
 */
package co.drasafen.media;

import co.drasafen.util.CommonUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoMedia extends RelativeLayout {

    FullScreenVideoView videoView;
    TextView playTimeText;
    private TextView totalTimeText;
    ImageView playButton;
    SeekBar seekBar;
    View topLayout;
    View bottomLayout;
    View itemView;
    private ImageView coverImage;
    /**
     * Read once in inflateLayout; it is both the side of the square layout and the drag distance
     * that spans the whole video.
     */
    float screenWidth;
    private float screenHeight;
    private View loadingView;
    private int brightness;
    private String videoUrl = "http://video.example/CardImage/21/video/20140305/20140305124807_37734.mp4";
    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);
    @SuppressLint("HandlerLeak")
    Handler handler = new ProgressHandler(this);
    private AudioManager audioManager;
    /**
     * Posted on handler by toggleControls to hide the bars again.
     */
    Runnable hideControlsTask = new ControlsHideTask(this);
    boolean controlsVisible = true;
    private VolumeToast volumeController;
    private View.OnTouchListener touchListener = new VideoTouchListener(this);

    public VideoMedia(Context context) {
        super(context);
        inflateLayout();
    }

    public VideoMedia(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public VideoMedia(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    public void inflateLayout() {
        screenWidth = CommonUtil.getScreenWidth(getContext());
        screenHeight = CommonUtil.getScreenHeight(getContext());
        itemView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.item, null);
        itemView.requestLayout();
        // Both dimensions use screenWidth, so the player area is a square as wide as the screen.
        itemView.setLayoutParams(new RelativeLayout.LayoutParams((int) screenWidth, (int) screenWidth));
        addView(itemView);

        bindViews();
    }

    public void bindViews() {
        videoView = (FullScreenVideoView) itemView.findViewById(ResourceIds.IdRes.videoview);
        playTimeText = (TextView) itemView.findViewById(ResourceIds.IdRes.play_time);
        totalTimeText = (TextView) itemView.findViewById(ResourceIds.IdRes.total_time);
        playButton = (ImageView) itemView.findViewById(ResourceIds.IdRes.play_btn);
        seekBar = (SeekBar) itemView.findViewById(ResourceIds.IdRes.seekbar);
        topLayout = itemView.findViewById(ResourceIds.IdRes.top_layout);
        bottomLayout = itemView.findViewById(ResourceIds.IdRes.bottom_layout);
        coverImage = (ImageView) itemView.findViewById(ResourceIds.IdRes.videoImg);
        loadingView = itemView.findViewById(ResourceIds.IdRes.pro);

        // Created only when null, so calling bindViews again keeps the existing toast and audio
        // manager.
        if (volumeController == null)
            volumeController = new VolumeToast(getContext());

        if (audioManager == null)
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // 18 dp converted to pixels for this device.
        controlPadding = CommonUtil.dipToPixels(getContext(), 18.0F);
        brightness = BrightnessHelper.getBrightness(getContext());

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(ResourceIds.DrawableRes.video_btn_down);
                } else {
                    videoView.start();
                    playButton.setImageResource(ResourceIds.DrawableRes.video_btn_on);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(seekListener);
        videoView.setOnTouchListener(touchListener);
    }

    /**
     * Drag distance as a fraction of screen width is mapped onto the full duration and subtracted.
     * On a 1080 px screen, a 270 px drag on a 200000 ms video moves the position back 50000 ms.
     * The seek bar is then set to the new position as a percentage of duration.
     */
    final void seekBy(float distanceX) {
        int seekDistance = (int) ((distanceX / screenWidth) * videoView.getDuration());
        int resultPosition = videoView.getCurrentPosition() - seekDistance;
        videoView.seekTo(resultPosition);
        int percent = resultPosition * 100 / videoView.getDuration();
        seekBar.setProgress(percent);

        String time = formatTime(resultPosition);

        playTimeText.setText(time);
    }

    /**
     * Mirrors seekBy but adds the mapped distance, moving the position forward.
     */
    final void fastForward(float distanceX) {
        int seekDistance = (int) ((distanceX / screenWidth) * videoView.getDuration());
        int resultPosition = videoView.getCurrentPosition() + seekDistance;
        videoView.seekTo(resultPosition);
        int percent = resultPosition * 100 / videoView.getDuration();
        seekBar.setProgress(percent);

        String time = formatTime(resultPosition);

        playTimeText.setText(time);
    }

    int controlPadding;
    int progressStep;
    int seekStartPosition;
    float touchStartX;
    float touchStartY;

    /**
     * A swipe of one third of the screen height covers the whole volume range. With a maximum of
     * 15 and a 1920 px screen, 640 px gives 640/1920*15*3 = 15 steps. The result is floored at 0
     * and shown as a percentage of the maximum.
     */
    final void decreaseVolume(float distanceY) {
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int volumeIncrease = (int) (distanceY / screenHeight * streamMaxVolume * 3);
        int resultVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - volumeIncrease;
        resultVolume = Math.max(resultVolume, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, resultVolume, 0);

        int percent = resultVolume * 100 / streamMaxVolume;

        volumeController.showVolume(percent);
    }

    /**
     * Uses the same scale as decreaseVolume, but adds the steps and caps the result at the stream
     * maximum.
     */
    final void increaseVolume(float distanceY) {
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int volumeIncrease = (int) (distanceY / screenHeight * streamMaxVolume * 3);
        int resultVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + volumeIncrease;
        resultVolume = Math.min(resultVolume, streamMaxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, resultVolume, 0);

        int percent = resultVolume * 100 / streamMaxVolume;

        volumeController.showVolume(percent);
    }

    /**
     * Uses the volume scaling but onto a 255 range: a 640 px swipe on a 1920 px screen lowers
     * brightness by 255.
     */
    final void decreaseBrightness(float distanceY) {
        int brightnessDrease = (int) ((distanceY / screenHeight) * 255 * 3);
        int resultBrightness = BrightnessHelper.getBrightness(getContext()) - brightnessDrease;
        BrightnessHelper.setBrightness(getContext(), resultBrightness);
    }

    /**
     * Same mapping as decreaseBrightness, added instead of subtracted.
     */
    final void increaseBrightness(float distanceY) {
        int brightnessDrease = (int) ((distanceY / screenHeight) * 255 * 3);
        int resultBrightness = BrightnessHelper.getBrightness(getContext()) + brightnessDrease;
        BrightnessHelper.setBrightness(getContext(), resultBrightness);
    }

    /**
     * The argument is read as milliseconds, as Date expects, and UTC keeps any zone offset out of
     * the result. 75000 gives 01:15. Minutes wrap past an hour, so 3723000 gives 02:03.
     */
    @SuppressLint("SimpleDateFormat")
    String formatTime(long second) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = sdf.format(new Date(second));
        return time;
    }

    /**
     * When the top bar is visible, both bars start leave animations with listener objects
     * attached, and their visibility is not changed here. Otherwise both bars become visible, play
     * entry animations, and the auto-hide task is scheduled 5 seconds out.
     */
    final void toggleControls() {
        if (topLayout.getVisibility() == View.VISIBLE) {
            topLayout.clearAnimation();
            Animation topLeaveAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.option_leave_from_top);
            topLeaveAnimation.setAnimationListener(new HideTopLayoutListener(this));
            topLayout.startAnimation(topLeaveAnimation);

            bottomLayout.clearAnimation();
            Animation bottomLeaveAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.option_leave_from_bottom);
            bottomLeaveAnimation.setAnimationListener(new HideBottomLayoutListener(this));
            bottomLayout.startAnimation(bottomLeaveAnimation);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            topLayout.clearAnimation();
            Animation topEntryAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.option_entry_from_top);
            topLayout.startAnimation(topEntryAnimation);

            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.clearAnimation();
            Animation bottomEntryAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.option_entry_from_bottom);
            bottomLayout.startAnimation(bottomEntryAnimation);

            // Dropping any pending hide first keeps an earlier schedule from hiding the bars
            // before the new 5 seconds have passed.
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 5000);
        }
    }

    /**
     * The loading view is shown only while playback reports playing with the position equal to the
     * duration; otherwise it is removed from layout.
     */
    final void updateLoadingVisibility() {
        int duration = videoView.getDuration();
        if (videoView.getCurrentPosition() == duration && videoView.isPlaying()) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setImageResource(int resId) {
        coverImage.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);
    }

    /**
     * Implements every animation callback as a no-op, so a subclass overrides only the ones it
     * needs.
     */
    class EmptyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
