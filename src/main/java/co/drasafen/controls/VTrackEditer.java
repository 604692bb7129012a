/*
 * Turns a VTrack into an editable slot: an add image as the default cover, a centred camera
 * button, and a selected flag that drives both. A tap on the cover selects the slot and, depending
 * on whether the cell already has a video, asks the listener to edit it. Tapping the playing video
 * also selects the slot and brings the cover back with its background hidden. While play() is in
 * preview mode, the cover and the button are hidden.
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

public class VTrackEditer extends VTrack implements View.OnClickListener{

    protected VTrackEditListener listener;
    protected ImageView cameraButton;
    protected boolean selected;

    public VTrackEditer(Context context) {
        super(context);
    }

    public VTrackEditer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTrackEditer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void addExtraViews(FrameLayout contentLayout) {
        // Runs from VTrack's constructor, before this class's constructor body; cameraButton has
        // no initializer, so the button assigned here is kept. It starts hidden, and clicks on it
        // and on the cover both go to onClick.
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
        // Preview mode hides the cover and the button. Leaving it shows the cover, and shows the
        // button only when the slot is selected and a bitmap is loaded.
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

    public boolean isTrackSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps its own flag and passes it on to the cover. Deselecting hides the camera button;
        // selecting leaves the button as it is.
        this.selected = selected;
        videoImage.setSelected(this.selected);
        if(videoImage.getVisibility()==VISIBLE){
            videoImage.postInvalidate();
        }
        if(!selected){
            cameraButton.setVisibility(GONE);
        }
    }


    public void setOnVTrackEditListener(VTrackEditListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // On an unselected slot with a video, the first tap only selects it and sends onSelected,
        // and the second tap sends onEdit. On a slot without a video, a single tap sends
        // onSelected and then onEdit.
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
        // Marks the slot selected and shows the cover again with its background hidden;
        // refreshImage brings the background back.
        selected = true;
        videoImage.setBackgroundHidden(true);
        videoImage.setVisibility(View.VISIBLE);
        videoImage.setSelected(true);
        videoImage.invalidate();
        if(listener!=null){
            listener.onSelected(this);
        }
    }

    public void refreshImage() {
        videoImage.setBackgroundHidden(false);
        videoImage.invalidate();
    }

    public boolean isVideoPlaying() {
        return isPlaying();
    }

    public void setBackgroundImage(boolean isRecorder) {
        // Recorder mode clears the cover bitmap, uses the record background as the default and
        // hides the button. Otherwise only the add image returns as the default, and the current
        // bitmap stays.
        if(isRecorder){
            videoImage.setBitmap(null);
            videoImage.setDefaultBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.record_bg),false);
            cameraButton.setVisibility(GONE);
        }else{
            videoImage.setDefaultBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.btn_add),false);
        }
        videoImage.postInvalidate();
    }

    public void setTvAtFriend(String nickName){
        atFriendText.setText(nickName);
    }

    public interface VTrackEditListener{
        void onSelected(VTrack track);
        void onEdit(VTrack track);
    }

}
