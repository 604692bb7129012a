/*
 * Static helpers for Android screens and files: dp and sp to pixel conversion, text and screen
 * measurement, toasts, soft-keyboard control, e-mail checking, guarded file deletion, video
 * duration, zip extraction and small string clean-ups. The one piece of shared state is the cached
 * Toast. deleteFile removes only paths that contain VideoFileUtils' default directory. unzip
 * writes only inside its target folder.
 */
package co.drasafen.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import co.drasafen.APP;
import co.drasafen.R;

import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonUtil {
    /**
     * One Toast is shared by all calls. It holds the application context. Later calls only change
     * its text, so the first caller's duration stays in effect.
     */
    private static Toast toast = null;

    /**
     * Multiplies by the display density and adds 0.5 so that a later cast to int rounds to
     * nearest; the float returned keeps the half, e.g. 10 dp at density 1.5 gives 15.5.
     */
    public static float dpToPx(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density.
     * 
     * @param context Context to get resources and device specific display
     *            metrics
     * @param dp A value in dp (density independent pixels) unit. Which we need
     *            to convert into pixels
     * @return An int value to represent px equivalent to dp depending on
     *         device density
     */
    public static int dipToPixels(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension scales by density and the cast truncates, so 10 dp at density 1.33 yields
        // 13.3 and returns 13.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    public static int spToPixels(Context context, float sp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Unlike dp, sp also follows the user's font scale: 14 sp at density 2 and font scale 1.15
        // gives 32.2, returned as 32.
        int fpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
        return fpx;
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static String getStringById(int resid) {
        return APP.getAppContext().getString(resid);
    }

    public static void showToast(Context context, String text, int duration) {
        if (toast == null) {
            // The application context keeps the long-lived static Toast from holding on to an
            // Activity after it closes.
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showNetworkError(Context cxt) {
        showToast(cxt, cxt.getString(R.string.NetworkError));
    }

    public static float getTextWidth(TextView tv) {

        if (TextUtils.isEmpty(tv.getText().toString()))
            return 0;

        Paint textPaint = tv.getPaint();
        // Measures with the TextView's own Paint, so its typeface and size apply; the pixel width
        // is for the whole text as one line, ignoring wrapping.
        float width = textPaint.measureText(tv.getText().toString());
        return width;
    }

    public static double getTextHeight(TextView view) {
        // A fresh Paint copies only the text size, so the view's typeface is not used; ascent is
        // negative, so descent minus ascent is the full line height, rounded up to whole pixels.
        Paint paint = new Paint();
        paint.setTextSize(view.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.ceil(fm.descent - fm.ascent);
    }
    public static String getAppVersion(Context context) {
        String curVersion = "1.0.0";

        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            curVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return curVersion;
    }

    /**
     * hiddenKeyboard
     */
    public static void hideKeyboard(Activity atyContext)
    {
        if (atyContext == null || (atyContext instanceof Activity && atyContext.isFinishing()) ){
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager)atyContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = atyContext.getCurrentFocus();
        // Nothing happens when no view has focus, because the window token comes from the focused
        // view; HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED on screen.
        if (inputMethodManager != null && currentFocus != null)
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden with flags 0, as the two-argument
        // hideKeyboard does, while the Activity overload does not close it.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
    public static DisplayMetrics getDisplayMetrics2(Activity act)
    {
        return act.getResources().getDisplayMetrics();
    }
    public static int getScreenWidth(Context context){
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Pixel width of the default display from the deprecated Display.getWidth; getScreenHeight
        // reads the height the same way.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        return screenWidth;
    }

    public static int getScreenHeight(Context context){
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }
    
    public static int getContentTop(Activity act){
        View view = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // getTop is relative to the content view's parent and stays 0 until layout has run, so
        // this is meaningful only after the first layout pass.
        return view.getTop();
    }
	public static boolean isValidEmail(String input) {
		if (input == null)
			return false;

		String str = "";
		boolean match = false;
		try {
			// The local part is two or more letters or digits, starting and ending with one, with
			// single '-', '_' or '.' between them; the domain is one or more dot-ended labels,
			// each allowing one hyphenated piece, then two or more letters. A one-character local
			// part never matches, and a compile or match error returns false.
			str = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern pwdPatt = Pattern.compile(str);
			Matcher m = pwdPatt.matcher(input);
			match = m.matches();
		} catch (Exception ex) {
			match = false;
		}
		return match;
	}
    public static String nullToEmpty(String text) {
        // The literal string "null" is treated like null and "", all coming back as ""; any other
        // text is returned as is.
        return "null".equals(text) || TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Works depth-first, deleting children before their directory so that the directory is empty
     * when its own delete runs. A child outside the default directory survives, so its parent's
     * delete fails and the parent stays.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                if (isInDefaultDir(file.getAbsolutePath()))
                    file.delete();
            }
            else if (file.isDirectory()) {
                // listFiles gives null when the directory can't be listed; the directory itself is
                // then tried as if it were empty.
                File files[] = file.listFiles();
                if (files != null && files.length != 0) {
                    for (File f : files) {
                        deleteFile(f);
                    }
                    if (isInDefaultDir(file.getAbsolutePath()))
                        file.delete();
                }
                else {
                    if (isInDefaultDir(file.getAbsolutePath()))
                        file.delete();
                }
            }
        }
    }

    public static boolean isInDefaultDir(String filePath) {
        // A substring check, so the default directory may appear anywhere in the path, not only at
        // its start; an empty or null path always gives false.
        return TextUtils.isEmpty(filePath) ? false : filePath.contains(VideoFileUtils.getInstance().getDefaultDir());
    }

    public static float getVideoDuration(String videoPath) {
        if (!(new File(videoPath)).exists()) {
            return 0;
        }
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoPath);
            // The duration metadata is in milliseconds, so dividing by 1000 gives seconds, e.g.
            // 12500 becomes 12.5; a missing file returned 0 earlier.
            float f = Float.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            return f;
        } finally {
            try {
                // Release runs on every exit, including a throw from setDataSource, and a failure
                // here is only printed.
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压缩一个文件
     * 
     * @param is 压缩文件的输入流
     * @param folderPath 解压缩的目标目录
     * @return false when extraction stopped on an error, so some files may be missing
     */
    public static boolean unzip(InputStream is, String folderPath) {

        try (ZipInputStream zipInputStream = new ZipInputStream(is)) {
            ZipEntry zipEntry = null;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();

                // Directory entry names end in a separator; dropping that last character gives the
                // folder path, which mkdirs creates with any missing parents.
                if (zipEntry.isDirectory()) {
                    // 获取部件的文件夹名
                    String name = entryName.substring(0, entryName.length() - 1);
                    File folder = new File(folderPath + File.separator + name);
                    folder.mkdirs();
                }
                else {
                    // Parent folders come only from directory entries, so a file whose folder had
                    // no earlier entry makes createNewFile throw and the whole call returns false.
                    File file = new File(folderPath + File.separator + entryName);
                    // skip entries that would be written outside the target folder
                    if (!file.getCanonicalPath().startsWith(new File(folderPath).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // An existing file is kept as is; getNextEntry skips the unread bytes of that
                    // entry.
                    if (!file.exists()) {
                        file.createNewFile();
                        DLog.i("unZip", "=====>>>" + file.getAbsolutePath());
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len;
                            byte[] buffer = new byte[1024];
                            // read returns -1 at the end of the current entry, not of the archive,
                            // so this loop copies exactly one file.
                            while ((len = zipInputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                fos.flush();
                            }
                        } finally {
                            fos.close();
                        }

                        // Readable and executable by everyone, writable only by the owner.
                        file.setReadable(true, false);
                        file.setExecutable(true, false);
                        file.setWritable(true, true);
                    }
                }
            }
            zipInputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("unZip", "upZip :" + e.getLocalizedMessage());
            // Any error ends extraction; files already written stay on disk.
            return false;
        }
        return true;
    }
    
    public static String getLanguageCode() {
        DLog.e("ret", "lan:"+Locale.getDefault().getLanguage());
        String ret = "en";
        // Scans LanguageCodes.LANGUAGES in order and stops at the first Chinese or Japanese code:
        // "zh" or "cn" gives "zh", "ja" or "jp" gives "jp", and with neither present the result is
        // "en". The default Locale is only logged.
        for(int i = 0 ; i< LanguageCodes.LANGUAGES.length; i++){
            String current = LanguageCodes.LANGUAGES[i];
            if("zh".equals(current) || "cn".equals(current)){
                ret = "zh";
                break;
            }else if("ja".equals(current) || "jp".equals(current)){
                ret = "jp";
                break;
            }
        }
        return ret;
    }
    
    public static String stripPort(String domain){
        String ret = domain;
        try{
            // Removes every '@', then keeps what comes before the first ':', so "abc:8080" becomes
            // "abc"; a null domain is caught and returned as null.
            ret = domain.replaceAll("@", "");
            int index = ret.indexOf(":");
            if(index>-1){
                ret = ret.substring(0,index);
            }
        }catch(Exception e){
            DLog.e("ret", e);
            e.getLocalizedMessage();
        }
        return ret;
    }
}
