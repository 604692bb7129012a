/*
 * Starts the preview activity from an intent that lists two generated PNG files and a start
 * position, checks which page shows, moves back one page and taps it. photo() writes the files,
 * and page() finds a pager page by the width of its picture, since the two photos differ only in
 * shape.
 */
package com.privolor.lib.photo.selector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The photo preview pages through photo files read from disk, as the start command's graphics do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG into the per-test temporary
     * folder, which the rule deletes afterwards, and returns its path.
     */
    String photo(String name, int width, int height) throws Exception {
        File file = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** The page that shows a photo of that width. */
    static View page(ViewPager pager, int width) {
        // Each child is cast to ImageView, so a child of another kind fails with
        // ClassCastException; a page with no drawable yet is skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getDrawable() != null && page.getDrawable().getIntrinsicWidth() == width) {
                return page;
            }
        }
        throw new AssertionError("no page shows a photo " + width + " wide");
    }

    @Test
    public void showsThePhotoAtPositionPagesBackAndClosesOnTap() throws Exception {
        ArrayList<String> photos = new ArrayList<String>();
        // a.png is 20 wide and b.png 10 wide, so width alone tells the two photos apart.
        photos.add(photo("a.png", 20, 10));
        photos.add(photo("b.png", 10, 20));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasePhotoPreviewActivity.class)
                .putStringArrayListExtra("photos", photos).putExtra("position", 1);
        BasePhotoPreviewActivity preview = Robolectric.buildActivity(BasePhotoPreviewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        // Position 1 is b.png, so a page holding the 10-wide photo must exist.
        page(pager, 10);

        pager.setCurrentItem(0, false);
        assertEquals(0, pager.getCurrentItem());
        page(pager, 20).performClick();
        assertTrue(preview.isFinishing());
    }
}
