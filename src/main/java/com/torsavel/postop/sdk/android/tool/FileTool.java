package com.torsavel.postop.sdk.android.tool;

import android.os.Environment;
import android.os.StatFs;

import cn.quateza.patient.resource.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files and the SD card.
 */
public class FileTool {

    public static boolean mkdirFile(String path) {
        return FileUtil.mkdirFile(path);
    }

    public static boolean isExist(String path) {
        return FileUtil.isExist(path);
    }

    public static boolean deleteFile(File file) {
        return FileUtil.deleteFile(file);
    }

    public static void inputstreamtofile(InputStream in, File file) throws IOException {
        FileUtil.inputStreamToFile(in, file);
    }

    /**
     * Size in bytes; 0 for a missing file.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * The file name at the end of a url or path.
     */
    public static String GetFileName(String url) {
        return FileUtil.getFileNameFromURL(url);
    }

    public static boolean isSDExist() {
        return FileUtil.isExternalStorageWritable();
    }

    /**
     * Free space of external storage in MB.
     */
    public static long getSDAvailaleSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * MD5 of the file's content as 32 lower-case hex digits.
     */
    public static String getFileMD5(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md5.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
