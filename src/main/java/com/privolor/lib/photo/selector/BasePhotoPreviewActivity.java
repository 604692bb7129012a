package com.privolor.lib.photo.selector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages through the photo files given in the "photos" string-list extra, starting at the
 * "position" extra. Tapping a photo closes the preview.
 */
public class BasePhotoPreviewActivity extends Activity {

    List<String> photos;

    final View.OnClickListener photoItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra("photos");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PhotoPreviewPagerAdapter(this));
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
