/*
 * Handles a tap on one filter preview. It hands the preview a SaveBitmapCallback, which writes the
 * bitmap it later receives to savePath, then makes the tapped view the owner's selected view and
 * moves the indicator under it. Last, it reports filterName and index to the owner's apply
 * listener if one is set.
 */
package co.drasafen.coustom;

import android.view.View;

import org.wysaid.view.ImageGLSurfaceView;

class FilterClickListener implements View.OnClickListener {
    final VideoTrimTimeSelectView owner;
    final ImageGLSurfaceView filterView;
    final String savePath;
    final String filterName;
    final int index;

    FilterClickListener(VideoTrimTimeSelectView owner, ImageGLSurfaceView filterView, String savePath, String filterName, int index) {
        this.owner = owner;
        this.filterView = filterView;
        this.savePath = savePath;
        this.filterName = filterName;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.filterView.a(new SaveBitmapCallback(this));
        this.owner.selectedView = ((ImageGLSurfaceView) v);
        this.owner.showIndicator(this.owner.selectedView);
        if (this.owner.applyListener != null) {
            this.owner.applyListener.apply(this.filterName, this.index);
        }
    }
}
