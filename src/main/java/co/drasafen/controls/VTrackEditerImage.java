/*
 * Makes a VTrack an editable slot that reports to its own VTrackEditImageListener: an add image as
 * the default cover, a centred camera button, and a selected flag. Tapping the cover selects the
 * slot and asks the listener to edit when the slot was already selected and has a video, or when
 * it has no video at all. Tapping the playing video selects the slot too. Preview mode during
 * play() hides the cover and the button.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import co.drasafen.R;
import co.drasafen.util.CommonUtil;

public class VTrackEditerImage extends VTrack implements View.OnClickListener{

    protected VTrackEditImageListener listener;
    protected ImageView cameraButton;
    protected boolean selected;

    public VTrackEditerImage(Context context) {
        super(context);
    }

    public VTrackEditerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTrackEditerImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void addExtraViews(FrameLayout contentLayout) {
        // Called from VTrack's constructor before this class's constructor body runs; cameraButton
        // has no field initializer, so the button created here is kept. It starts hidden.
        videoImage.setDefaultBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.btn_add),false);
        videoImage.setOnClickListener(this);
        cameraButton = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CommonUtil.dipToPixels(this.getContext(), 30), CommonUtil.dipToPixels(this.getContext(), 30));
        layoutParams.gravity = Gravity.CENTER;
        cameraButton.setLayoutParams(layoutParams);
        cameraButton.setImageResource(R.drawable.ic_camera_normal);
        cameraButton.setBackground(getResources().getDrawable(R.drawable.video_camera_bg));
        cameraButton.setVisibility(GONE);
        cameraButton.setOnClickListener(this);
        contentLayout.addView(cameraButton);
    }

    @Override
    public void setPrviewMode(boolean prviewMode) {
        // Hiding the cover in preview mode lets the TextureView below show through; leaving
        // preview shows the button only for a selected slot whose cover has a bitmap.
        if(prviewMode){
            videoImage.setVisibility(GONE);
            cameraButton.setVisibility(GONE);
        }else{
            videoImage.setVisibility(VISIBLE);

            if(selected){
                if (videoImage.getBitmap() != null) {
                    cameraButton.setVisibility(VISIBLE);
                }
            }
        }
    }


    @Override
    public void setSelected(boolean selected) {
        // Deselecting hides the camera button; selecting leaves the button as it is.
        this.selected = selected;
        videoImage.setSelected(this.selected);
        if(videoImage.getVisibility()==VISIBLE){
            videoImage.postInvalidate();
        }
        if(!selected){
            cameraButton.setVisibility(GONE);
        }
    }


    public void setOnVTrackEditListener(VTrackEditImageListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Order of checks: a selected slot with a video sends onEdit; an unselected slot becomes
        // selected and sends onSelected; a slot with no video then also sends onEdit, so its first
        // tap sends both.
        if(v==cameraButton){
            if(listener!=null){
                listener.onEdit(this);
            }
        }else if(v==videoImage){
            if(cell!=null && !TextUtils.isEmpty(cell.getTag())) {
                if (this.selected && listener != null) {
                    listener.onEdit(this);
                }
            }
            if (!selected) {
                selected = true;
                videoImage.setSelected(true);
                if (videoImage.getBitmap() != null) {
                    cameraButton.setVisibility(VISIBLE);
                }
                videoImage.postInvalidate();
                if (listener != null) {
                    listener.onSelected(this);
                }
            }
            if((cell==null||TextUtils.isEmpty(cell.getTag()))&&listener!=null){
                listener.onEdit(this);
            }
        }
    }

    @Override
    public void onVideoClick(VTrack vTrack) {
        super.onVideoClick(vTrack);
        // Selecting from the video tap shows the cover again with its background hidden, and
        // onSelected comes after the select listener has run.
        selected = true;
        videoImage.setBackgroundHidden(true);
        videoImage.setVisibility(View.VISIBLE);
        videoImage.setSelected(true);
        videoImage.invalidate();
        if(listener!=null){
            listener.onSelected(this);
        }
    }

    public interface VTrackEditImageListener{
        void onSelected(VTrack track);
        void onEdit(VTrack track);
    }

}
