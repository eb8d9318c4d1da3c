package com.torsavel.postop.paitent.android.business.chat.util;

import android.os.Environment;

import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;

import java.io.File;

/**
 * 聊天文件的存放目录：图片存到系统相册DCIM下本应用的文件夹，缓存文件按文件名分到二级目录
 */
public class FileAccessor {

    /** 建好聊天用到的目录 */
    public static void initFileAccess() {
        new File(PathUtil.PHOTOCACHEPIC).mkdirs();
        new File(PathUtil.CACHEVOICE).mkdirs();
        getLocalImgPathName();
    }

    /** 系统相册里保存图片的目录，不存在时创建 */
    public static File getLocalImgPathName() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "postop");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 文件名散列后的二级目录名，如"3f/a2"，使一个目录下的文件不致过多
     */
    public static String getSecondLevelDirectory(String fileName) {
        String hash = String.format("%08x", fileName == null ? 0 : fileName.hashCode());
        return hash.substring(0, 2) + File.separator + hash.substring(2, 4);
    }
}
