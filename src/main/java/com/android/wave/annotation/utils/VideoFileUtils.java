/*
 * A singleton that builds a tree of working folders under an "akka" folder in app storage and
 * returns paths into it, creating folders when they are requested. createInstance must be called
 * first with a Context, because getInstance throws until it has been. initPath picks the root
 * once, and every getter calls createFolder before returning its path. Some getters return a path
 * with a trailing separator and others do not, so callers must join file names to match.
 */
package com.android.wave.annotation.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class VideoFileUtils {
    private String mSrcVideoRoot;
    private String mNewVideoRoot;
    private String mTempVideoRoot;
    private String mTempRecordRoot;
    private String mTempImagesDirectory;

    private Context mContext;

    /**
     * Only createInstance assigns this field, and it does so once.
     */
    private static VideoFileUtils mInstance;

    public VideoFileUtils(Context c) {
        mContext = c;
    }

    /**
     * The context counts only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static synchronized VideoFileUtils createInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VideoFileUtils(context);
            mInstance.initPath();
        }
        return mInstance;
    }

    public static synchronized VideoFileUtils getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("FileUtil must be create by call createInstance(Context context)");
        }
        return mInstance;
    }

    public void initPath() {
        // App-specific external storage is used when it is mounted or is built in (not removable);
        // otherwise internal files storage is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            mTempImagesDirectory = mContext.getExternalFilesDir(null).getPath() + File.separator + "akka";
            Log.d("VideoFilePaht", "mTempImagesDirectory: ------>"+mTempImagesDirectory);
        } else {
            mTempImagesDirectory = mContext.getFilesDir().getPath() + File.separator + "akka";
        }
        //源视频工作根目录
        mSrcVideoRoot = mTempImagesDirectory + File.separator + "src";
        //新视频根目录
        mNewVideoRoot = mTempImagesDirectory + File.separator + "new";
        //临时视频根目录
        mTempVideoRoot = mTempImagesDirectory + File.separator + "temp";
        //视频录制根目录
        mTempRecordRoot = mTempImagesDirectory + File.separator + "record";

        // Only the record folder and the root are created here; the folders under temp are created
        // by their getters when first asked for.
        createFolder(mTempRecordRoot+File.separator);
        createFolder(mTempImagesDirectory+File.separator);
    }


    public String getRecordFolder() {
        createFolder(mTempRecordRoot+File.separator);
        return mTempRecordRoot+File.separator;
    }

    public String getRootDir() {
        createFolder(mTempImagesDirectory+File.separator);
        return mTempImagesDirectory+File.separator;
    }

    /**
     * 获得临时缓存文件的目录
     * */
    @Deprecated
    public String getDefaultDir() {
        createFolder(mTempImagesDirectory);
        return mTempImagesDirectory;
    }

    /**
     * 获得视频缓存文件的目录
     * */
    public String getVideoCache() {
        createFolder(mTempImagesDirectory+File.separator);
        // Only the root is created; the returned videoCache path itself is not created by this
        // call.
        return mTempImagesDirectory+File.separator+"videoCache";
    }

    /**
     * 获得视频临时文件目录
     */
    public String getTempVideoModel(String modelName, String fileName) {
        // For example, getTempVideoModel("a", "b.mp4") gives root/temp/a/model/b.mp4 and creates
        // root/temp/a/model; an empty or null fileName returns the folder path instead.
        String modelPath = mTempVideoRoot + File.separator + modelName+File.separator+"model";
        createFolder(modelPath);

        return TextUtils.isEmpty(fileName) ? modelPath : modelPath + File.separator + fileName;
    }

    /**
     * 获得视频临时文件目录
     */
    public String getTempVideo(String folderName, String fileName) {
        String modelPath = mTempVideoRoot + File.separator + folderName;
        createFolder(modelPath);
        return TextUtils.isEmpty(fileName) ? modelPath : modelPath + File.separator + fileName;
    }
    public String videoOut(String fileName){
        // There is no empty-name check here, so fileName is appended directly after temp plus a
        // separator.
        String modelPath = mTempVideoRoot + File.separator;
        createFolder(modelPath);
        return modelPath+fileName ;
    }
    /**
     * 获得文件滤镜文件目录
     * */
    public String getImgThum() {
        String modelPath = mTempVideoRoot + File.separator + "filter"+File.separator;
        createFolder(modelPath);
        return modelPath;
    }
    /**
     * 获得临时输出目录
     * */
    public String getTemp() {
        createFolder(mTempVideoRoot+File.separator);
        return mTempVideoRoot+File.separator;
    }
    public String getVideoBgTemp() {
        String modelPath = mTempVideoRoot + File.separator + "imgTemp"+File.separator;
        createFolder(modelPath);
        return  modelPath;
    }

    /**
     * mkdirs also creates any missing parent folders, and an existing path is left alone.
     */
    private void createFolder(String path) {
        File f = new File(path);
        if (!f.exists()) {
            try {
                f.mkdirs();
                Log.d("createFolder","path------->"+path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
