/*
 * Static storage paths and helpers. cacheDir is fixed once, when the class loads: it is the
 * external cache directory when external storage is writable, and the internal files directory
 * otherwise. cacheMainPath puts Image, DownloadAPK, Voice, Course and Cache under the package
 * name, on the external storage root or, when no card is mounted, on the data directory. Every
 * field reads BaseApplication.getAppContext() during class initialisation, so that context must
 * exist before first use.
 */
package cn.quateza.patient.commonlib.common;

import android.content.Context;
import android.os.Environment;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.FileUtil;

import java.io.File;

public class FileComm {
    private static String pathDiv="/";

    /**
     * Chosen once at class load; a later change in storage state does not move it.
     */
    private static File cacheDir= !FileUtil.isExternalStorageWritable()?BaseApplication.getAppContext().getFilesDir():
    BaseApplication.getAppContext().getExternalCacheDir();
    public static final String cacheMainPath=getSDPath()+ File.separator +BaseApplication.getAppContext().getPackageName();
    /**
     * getDir creates this private directory if it does not exist yet.
     */
    public static final String voiceMainPath=BaseApplication.getAppContext().getDir("voice",Context.MODE_PRIVATE).getAbsolutePath();
    public static final String PHOTOCACHEPIC = cacheMainPath + "/Image";
    public static final String DOWNLOADAPK = cacheMainPath + "/DownloadAPK";
    //咨询语音
    public static final String CACHEVOICE = cacheMainPath + "/Voice";
    //康复课程
    public static final String CACHECOURSE = cacheMainPath + "/Course";
    //临时缓存
    public static final String CACHETEMP = cacheMainPath + "/Cache";

    /**
     * 获取SD路径,
     *
     * @return file路径
     */
    public static String getSDPath() {
        File sdDir;
        /**
         * 判断SD卡是否存在,在转向SD卡的根目录
         */
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // 获取根目录
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            // 如果SD卡不存在,直接获取到系统自带的文件目录
            sdDir = Environment.getDataDirectory();
        }
        return sdDir.getAbsolutePath();
    }

    /**
     * For example, "a.jpg" becomes "<cacheDir>/a.jpg".
     */
    public static String getCacheFilePath(String fileName) {
        return cacheDir.getAbsolutePath() + pathDiv + fileName;
    }

    /**
     * Falls back to CACHETEMP when cacheDir is null; otherwise the result ends with "/", so a file
     * name can be appended directly.
     */
    public static String getCacheDir() {
        return cacheDir == null ? CACHETEMP : cacheDir.getAbsolutePath() + pathDiv;
    }
}
