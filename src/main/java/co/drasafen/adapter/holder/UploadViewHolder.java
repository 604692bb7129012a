/*
 * Caches the views of an upload row: its thumbnail, its upload progress and status, and its option
 * and edit controls. All are looked up once in the constructor, so binding code can use the fields
 * directly.
 */
package co.drasafen.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import co.drasafen.R;
import co.drasafen.coustom.ATextView;

public class UploadViewHolder extends ViewHolder {

    public ImageView thumbImage;

    public ProgressBar uploadProgress;

    public ATextView uploadStatus;

    public ImageView optionIcon;

    public ImageView editIcon;

    public RelativeLayout optionLayout;

    public RelativeLayout frontLayout;

    public UploadViewHolder(View itemView) {
        super(itemView);

        // These lookups go through ViewHolder's own findViewById. Each cast requires the layout to
        // declare the id with this view type.
        thumbImage = (ImageView) findViewById(R.id.mIvUploadThum);
        uploadProgress = (ProgressBar) findViewById(R.id.mPbUploadBar);
        uploadStatus = (ATextView) findViewById(R.id.mTvUploadStatus);
        optionIcon = (ImageView) findViewById(R.id.mIvUploadOption);
        editIcon = (ImageView) findViewById(R.id.mIvUploadEdit);
        optionLayout = (RelativeLayout) findViewById(R.id.mRlOption);
        frontLayout = (RelativeLayout) findViewById(R.id.front);
    }
}
