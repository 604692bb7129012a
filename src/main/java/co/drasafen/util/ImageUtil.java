/*
 * Bitmap helpers built around 480×480 collage templates. getGridCell defines the cell rectangles
 * of templates 0–6. drawLabels centers text in those cells, and composeVideoThumbs fills them with
 * saved video thumbnails cropped through getCenteredRect; both share the same 480-pixel
 * coordinates. The other methods load, sample, scale, round and save bitmaps, and build Universal
 * Image Loader display options. The rest map trophy counts to icons, rewrite video URLs and show a
 * drawable resource in a TextView via DrawableImageGetter.
 */
package co.drasafen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import co.drasafen.R;
import co.drasafen.controls.TemplateCell;
import co.drasafen.qiniu.QiniuUploader;

import com.android.wave.annotation.utils.VideoFileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageUtil {


    /**
     * One placeholder serves for loading, empty URI and failure; RGB_565 uses half the memory per
     * pixel of ARGB_8888 but has no alpha.
     */
    public static DisplayImageOptions buildDisplayOptions(final int drawableId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableId)
                .showImageForEmptyUri(drawableId)
                .showImageOnFail(drawableId)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(false).build();
    }

    /**
     * Counts 1–10 pick the matching trophy; 11 and above share trophy10, and 0 or negative counts
     * fall through to the initial trophy01.
     */
    public static int trophyIcon(final int counts) {
        int icon = R.mipmap.trophy01;
        switch (counts) {
            case 1:
                icon = R.mipmap.trophy01;
                break;
            case 2:
                icon = R.mipmap.trophy02;
                break;
            case 3:
                icon = R.mipmap.trophy03;
                break;
            case 4:
                icon = R.mipmap.trophy04;
                break;
            case 5:
                icon = R.mipmap.trophy05;
                break;
            case 6:
                icon = R.mipmap.trophy06;
                break;
            case 7:
                icon = R.mipmap.trophy07;
                break;
            case 8:
                icon = R.mipmap.trophy08;
                break;
            case 9:
                icon = R.mipmap.trophy09;
                break;
            case 10:
                icon = R.mipmap.trophy10;
                break;
            case 11:
                icon = R.mipmap.trophy10;
                break;
            default:
                if (counts > 11) {
                    icon = R.mipmap.trophy10;
                    break;
                }
        }
        return icon;
    }

    /**
     * Overwrites any existing file.
     */
    public static String saveBitmap(final Bitmap bitmap, final String filename) {
        return saveBitmap(bitmap, filename, true);
    }

    /**
     * With override true an existing file is deleted and rewritten; with false an existing file is
     * left as is and its path returned without writing. Errors are printed, not thrown, so the
     * returned path may name a missing or partly written file.
     */
    public static String saveBitmap(final Bitmap bitmap, final String filename, final boolean override) {
        File file = new File(filename);
        try {
            if (override) {
                file.delete();
            } else if (file.exists()) {
                return file.getAbsolutePath();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * The resource id becomes the img src, and DrawableImageGetter turns it back into a drawable
     * when Html parses the tag.
     */
    public static void setHtmlImage(final Context context, final TextView view, final int resId) {
        final String imageTag = "<img src=\"" + resId + "\"/>";
        view.setText(Html.fromHtml(imageTag, new DrawableImageGetter(context), null));
    }

    /**
     * Returns null when the file is missing, and BitmapFactory also gives null for data it cannot
     * decode; composeVideoThumbs skips such nulls. The stream is closed in finally on both paths.
     */
    public static Bitmap loadBitmap(final String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap decodeStream(final InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * A trailing .mov becomes .mp4, and a non-empty value not starting with "http" is passed to
     * QiniuUploader.buildVideoUrl. Null or empty input comes back unchanged.
     */
    public static String getPlayableUrl(String url) {
        url = replaceMovExtension(url);
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = QiniuUploader.buildVideoUrl(url);
            }
        }
        return url;
    }

    /**
     * Cuts at the first ".mov", e.g. "clip.mov" becomes "clip.mp4"; the catch absorbs the
     * NullPointerException from a null url, so null is returned.
     */
    private static String replaceMovExtension(String url) {
        try {
            if (url.endsWith(".mov"))
                url = url.substring(0, url.indexOf(".mov")) + ".mp4";
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Returns the smaller of the rounded height and width ratios, so neither side is reduced below
     * about its requested size. Example: outHeight 2000, outWidth 1000, request 480×480 gives
     * round(4.17)=4 and round(2.08)=2, hence 2. An image within both bounds gives 1; a ratio can
     * round to 0, which BitmapFactory treats like 1.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options,
                                            final float reqWidth,
                                            final float reqHeight) {
        final float height = options.outHeight;
        final float width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            float ratio = height / reqHeight;
            final int heightRatio = Math.round(ratio);
            ratio = width / reqWidth;
            final int widthRatio = Math.round(ratio);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Two-pass decode: the first pass only fills outWidth and outHeight without allocating pixels,
     * the sample size is derived from them, and the second pass decodes the reduced bitmap or
     * returns null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(final String path, final float reqWidth,
                                             final float reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * degree is the corner radius in pixels.
     */
    public static Bitmap toRoundedCorners(final Bitmap bitmap, final int degree) {
        final Paint paint = new Paint();
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, (float) degree, (float) degree, paint);
        // The opaque rounded rectangle acts as a mask: SRC_IN keeps bitmap pixels only where it
        // was drawn, so the corners stay transparent, which the ARGB_8888 output allows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Draws the source scaled into a 480×480 square at the top-left of a new RGB_565 bitmap of the
     * source's size, then writes each label centered in its grid cell. Map keys are cell indexes,
     * so templateId and every key must be valid for getGridCell. With an empty map the input
     * bitmap is returned, not the new one.
     */
    public static Bitmap drawLabels(final Bitmap bitmap, final Map<Integer, String> labels,
                                    final int templateId) {
        final int width = bitmap.getWidth(), height = bitmap.getHeight();
        System.out.println("宽" + width + "高" + height);
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        final Rect src = new Rect(0, 0, width, height);
        // The fixed 480 square matches the coordinates getGridCell uses, whatever the source size.
        final Rect dst = new Rect(0, 0, 480, 480);
        canvas.drawBitmap(bitmap, src, dst, paint);
        if (labels.size() != 0) {
            final Paint textPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(16);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(Color.parseColor("#ffEECE7C"));
            for (final Map.Entry<Integer, String> entry : labels.entrySet()) {
                final int index = entry.getKey();
                final String label = entry.getValue();
                final Rect bounds = new Rect();
                textPaint.getTextBounds(label, 0, label.length(), bounds);
                final Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                final Rect rect = getGridCell(templateId, index);
                // FontMetrics top is negative and bottom positive, so subtracting both centers the
                // glyph box vertically; e.g. a 0..480 cell with top −17 and bottom 5 gives (480 +
                // 17 − 5) / 2 = 246.
                final int baseline = (rect.top + rect.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
                // Centers on the measured text width; e.g. template 1 cell 0 spans 0..240, so a
                // 60-px label starts at (0 + 240 − 60) / 2 = 90.
                final int startX = (rect.left + rect.right - bounds.width()) / 2;
                canvas.drawText(label, startX, baseline, textPaint);
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            return output;
        }
        return bitmap;
    }

    /**
     * The same factor on both axes with filtering; 0.5 on a 480×480 bitmap gives 240×240.
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap, final float scale) {
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Builds a 480×480 collage from the top-left 480 square of bg, then draws each cell's video
     * thumbnail into its grid cell. Cells whose thumbnail cannot be loaded are skipped and show
     * the backdrop.
     */
    public static Bitmap composeVideoThumbs(final Bitmap bg, final List<TemplateCell> cells,
                                            final int templateIndex) {
        final Bitmap output = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        final Rect dst = new Rect(0, 0, 480, 480);
        canvas.drawBitmap(bg, dst, dst, paint);
        for (final TemplateCell cell : cells) {
            final String img = cell.getTag();
            // Takes from the last "/" (kept) to the last ".", so "/videos/clip.mp4" yields
            // "/clip"; a tag lacking either character makes substring throw.
            final String fileName = img.substring(img.lastIndexOf("/"), img.lastIndexOf("."));
            final String thumb = VideoFileUtils.getInstance().getTempVideoModel(fileName, fileName + ".jpg");
            final Bitmap thumbBitmap = loadBitmap(thumb);
            if (thumbBitmap == null) {
                continue;
            }
            final Rect rect = getGridCell(templateIndex, cell.getIndex());
            // The source window from getCenteredRect, in 480×480 coordinates, has the cell's
            // aspect ratio, so the thumbnail is cropped around its center rather than stretched.
            canvas.drawBitmap(thumbBitmap, getCenteredRect(templateIndex, cell.getIndex()), rect, paint);
        }
        return output;
    }

    /**
     * Returns a full-height window centered on x = 240. Square cells get the whole 480 width. A
     * cell shorter than 480 gets 480 / height * width in integer math, e.g. 160×240 gives 2 * 160
     * = 320, window 80..400. Full-height cells keep their own width, e.g. 240 gives 120..360.
     */
    public static Rect getCenteredRect(final int templateId, final int cellIndex) {
        final Rect gridCell = getGridCell(templateId, cellIndex);
        int width = gridCell.right - gridCell.left;
        final int height = gridCell.bottom - gridCell.top;
        if (width == height) {
            width = 480;
        } else if (width != height && height < 480) {
            width = 480 / (gridCell.bottom - gridCell.top) * (gridCell.right - gridCell.left);
        }
        final int offset = width / 2;
        return new Rect(240 - offset, 0, 240 + offset, 480);
    }

    /**
     * Cell rectangles in a 480×480 square, each list in cell-index order. Template 0 is one full
     * cell and ignores cellIndex. Templates 1 and 2 are two and three full-height columns, 3 is a
     * 2×2 grid, and 5 is three columns by two rows, indexed row by row. Templates 4 and 6 put a
     * full-height middle column between side columns split into two or three cells, indexed down
     * the left, then the middle, then down the right. An unknown templateId returns null, and an
     * index outside the list throws IndexOutOfBoundsException.
     */
    public static Rect getGridCell(final int templateId, final int cellIndex) {
        Rect rect = null;
        final List<Rect> list = new ArrayList<>();
        switch (templateId) {
            case 0:
                rect = new Rect(0, 0, 480, 480);
                break;
            case 1:
                list.clear();
                list.add(new Rect(0, 0, 240, 480));
                list.add(new Rect(240, 0, 480, 480));
                rect = list.get(cellIndex);
                break;
            case 2:
                list.clear();
                list.add(new Rect(0, 0, 160, 480));
                list.add(new Rect(160, 0, 320, 480));
                list.add(new Rect(320, 0, 480, 480));
                rect = list.get(cellIndex);
                break;
            case 3:
                list.clear();
                list.add(new Rect(0, 0, 240, 240));
                list.add(new Rect(240, 0, 480, 240));
                list.add(new Rect(0, 240, 240, 480));
                list.add(new Rect(240, 240, 480, 480));
                rect = list.get(cellIndex);
                break;
            case 4:
                list.clear();
                list.add(new Rect(0, 0, 160, 240));
                list.add(new Rect(0, 240, 160, 480));
                list.add(new Rect(160, 0, 320, 480));
                list.add(new Rect(320, 0, 480, 240));
                list.add(new Rect(320, 240, 480, 480));
                rect = list.get(cellIndex);
                break;
            case 5:
                list.clear();
                list.add(new Rect(0, 0, 160, 240));
                list.add(new Rect(160, 0, 320, 240));
                list.add(new Rect(320, 0, 480, 240));
                list.add(new Rect(0, 240, 160, 480));
                list.add(new Rect(160, 240, 320, 480));
                list.add(new Rect(320, 240, 480, 480));
                rect = list.get(cellIndex);
                break;
            case 6:
                list.clear();
                list.add(new Rect(0, 0, 160, 160));
                list.add(new Rect(0, 160, 160, 320));
                list.add(new Rect(0, 320, 160, 480));
                list.add(new Rect(160, 0, 320, 480));
                list.add(new Rect(320, 0, 480, 160));
                list.add(new Rect(320, 160, 480, 320));
                list.add(new Rect(320, 320, 480, 480));
                rect = list.get(cellIndex);
                break;
        }
        return rect;
    }
}
