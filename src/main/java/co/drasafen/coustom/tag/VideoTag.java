package co.drasafen.coustom.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.drasafen.bean.TrackBean;
import co.drasafen.bean.VideoBean;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The "@name" tags laid over a video player, one per recorded track at the corner of its cell
 * in the template; a tap on one tells the OnTrackClickListener.
 */
public class VideoTag {

    public interface OnTrackClickListener {
        void onTrackClick(TrackBean track);
    }

    /**
     * The listener of the tags made last.
     */
    static OnTrackClickListener listener;

    /**
     * Tags for the tracks of video that sit in a cell; the player is a square as wide as the
     * screen, the template's cells are laid out on 480x480.
     */
    public static List<TextView> createTags(VideoBean video, Context context, OnTrackClickListener trackListener) {
        listener = trackListener;
        List<TextView> tags = new ArrayList<TextView>();
        if (video.getTracks() == null) {
            return tags;
        }
        int templateId = Integer.parseInt(video.getTemplateId());
        float scale = CommonUtil.getScreenWidth(context) / 480f;
        int padding = CommonUtil.dipToPixels(context, 4);
        for (TrackBean track : video.getTracks()) {
            if (track.getTrackCellId() < 0) {
                continue;
            }
            Rect cell = ImageUtil.getGridCell(templateId, track.getTrackCellId());
            TextView tag = new TextView(context);
            tag.setText("@" + track.getUserName());
            tag.setTextColor(Color.WHITE);
            tag.setBackgroundColor(0x80000000);
            tag.setPadding(padding, padding / 2, padding, padding / 2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) (cell.left * scale) + padding;
            params.topMargin = (int) (cell.top * scale) + padding;
            tag.setLayoutParams(params);
            tag.setOnClickListener(new TrackTagClickListener(track));
            tags.add(tag);
        }
        return tags;
    }
}
