/*
 * Holds the views of one feed row that can show either a video post or something else. The post
 * side lives under videoParent: user name and icon, description, time, option icon, people strip,
 * comment list, the comment, share, follow and like buttons and the VideoMedia1 player.
 * advertImage, topicImage and singerList are the alternatives, and ViewHolder.bindItem shows or
 * hides them against videoParent depending on the item.
 */
package co.drasafen.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.drasafen.R;
import co.drasafen.coustom.ATextView;
import co.drasafen.media.VideoMedia1;

import com.android.wave.annotation.rounded.RoundedImageView;

public class VideoViewHolder extends ViewHolder {
    public ATextView userName;
    public ATextView description;
    public ATextView createTime;
    public ImageView option;
    public LinearLayout peopleContainer;

    public LinearLayout commentGroup;
    public ATextView commentButton;
    public ATextView shareButton;
    public ATextView followButton;
    public ATextView likeButton;
    public RoundedImageView userIcon;
    public VideoMedia1 videoView;
    public RelativeLayout likeGroup;
    public ImageView advertImage;
    public ImageView topicImage;
    public RecyclerView singerList;
    public View videoParent;
    public View otherParent;

    /**
     * All lookups go through ViewHolder.findViewById, so each field takes the type it is declared
     * with; an id absent from the layout leaves its field null.
     */
    public VideoViewHolder(View itemView) {
        super(itemView);
        userName = findViewById(R.id.mTvUserName);
        description = findViewById(R.id.mTvFameContext);
        createTime = findViewById(R.id.mTvTime);
        option = findViewById(R.id.mTvFameOption);
        peopleContainer = findViewById(R.id.mTvFamePeopleImg);
        commentGroup = findViewById(R.id.mLayoutCommentGroups);
        commentButton = findViewById(R.id.mTvFameComment);
        shareButton = findViewById(R.id.mTvFameShare);
        followButton = findViewById(R.id.mTvFameFollow);
        likeButton = findViewById(R.id.mTvFameLike);
        userIcon = findViewById(R.id.mIcoUser);
        videoView = findViewById(R.id.mTvFameVideo);
        advertImage = findViewById(R.id.advert);
        topicImage = findViewById(R.id.topic);
        singerList = findViewById(R.id.singer);
        videoParent = findViewById(R.id.video_parent);
        otherParent = findViewById(R.id.other_parent);
        likeGroup = findViewById(R.id.mLayoutLikeGroups);
    }
}
