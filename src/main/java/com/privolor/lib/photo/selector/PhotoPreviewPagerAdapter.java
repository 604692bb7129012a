/*
 * Feeds a ViewPager one PhotoPreview page per entry in the activity's photos list, reading that
 * list and the click listener from the activity on each call rather than holding copies.
 */
package com.privolor.lib.photo.selector;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.privolor.lib.photo.selector.view.PhotoPreview;

class PhotoPreviewPagerAdapter extends PagerAdapter {

    final BasePhotoPreviewActivity activity;

    PhotoPreviewPagerAdapter(BasePhotoPreviewActivity activityParam) {
        this.activity = activityParam;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPhotoPreview(container, position);
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the get(position) call in createPhotoPreview is
        // never reached for it.
        return activity.photos == null ? 0 : activity.photos.size();
    }

    /**
     * 创建View
     */
    public View createPhotoPreview(ViewGroup container, int position) {
        PhotoPreview photoPreview = new PhotoPreview(activity.getApplicationContext());
        ((ViewPager) container).addView(photoPreview);

        // 绑定数据
        photoPreview.bindPhoto(activity.photos.get(position));

        photoPreview.setOnClickListener(activity.photoItemClickListener);
        return photoPreview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity test matches it
        // and destroyItem can cast the key back to a View.
        return view == object;
    }
}
