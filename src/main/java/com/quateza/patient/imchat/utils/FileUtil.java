package com.quateza.patient.imchat.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.quateza.patient.commonlib.common.FileComm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 聊天文件: the cache folder of pictures, voices and files the chat keeps.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public enum FileType {
        IMG,
        AUDIO,
        VIDEO,
        FILE,
    }

    /**
     * A new empty file in the cache folder for the type, or null when it can't be made.
     */
    public static File getTempFile(FileType type) {
        try {
            File file = File.createTempFile(type.toString(), null, new File(FileComm.getCacheDir()));
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "getTempFile failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 缓存目录
     */
    public static String getCacheDir() {
        return FileComm.getCacheDir();
    }

    /**
     * 缓存文件的路径
     */
    public static String getCacheFilePath(String fileName) {
        return FileComm.getCacheFilePath(fileName);
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    /**
     * The local path of a picked file: a file uri's own path, else a copy of the content in the
     * cache folder; null when it can't be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = getTempFile(FileType.FILE);
        if (file == null) return null;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            cn.quateza.patient.resource.utils.FileUtil.inputStreamToFile(in, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "getFilePath failed: " + e.getMessage());
            return null;
        }
    }
}
