/*
 * When a() runs, loads the owner's shared bgBitmap into one filter preview view and applies this
 * preview's filter config string to it, so every preview starts from the same frame.
 */
package co.drasafen.coustom;

import org.wysaid.view.ImageGLSurfaceView;

class FilterCallback implements ImageGLSurfaceView.b {
    final VideoTrimTimeSelectView owner;
    final ImageGLSurfaceView filterView;
    final String filterConfig;

    FilterCallback(VideoTrimTimeSelectView videoTrimTimeSelectView, ImageGLSurfaceView imgFilterView, String filterName) {
        this.owner = videoTrimTimeSelectView;
        this.filterView = imgFilterView;
        this.filterConfig = filterName;
    }

    @Override
    public void a() {
        this.filterView.setImageBitmap(this.owner.bgBitmap);
        this.filterView.setFilterWithConfig(this.filterConfig);
    }
}
