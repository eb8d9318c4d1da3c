package cn.quateza.patient.resource.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.quateza.patient.resource.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @desp 文件操作
 */
public class FileUtil {

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * The last path segment of the url, without its query: "http://h/a/b.mp4?x=1" gives "b.mp4".
     */
    public static String getFileNameFromURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Creates the folder (and its parents) if it is not there yet.
     */
    public static boolean mkdirFile(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    public static void inputStreamToFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Copies a photo (a local path or an http(s) url) into the DCIM folder. Runs the network
     * read on the calling thread; null when the copy fails.
     */
    public static Uri saveImageToDCIM(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String name = getFileNameFromURL(url);
        if (TextUtils.isEmpty(name) || !name.contains(".")) {
            name = System.currentTimeMillis() + ".jpg";
        }
        File target = new File(dir, name);
        try {
            InputStream in;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
            }
            inputStreamToFile(in, target);
            return Uri.fromFile(target);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The folder saved pictures go to (DCIM), made if missing; null when it can't be made.
     */
    public static File getLocalImgPathName() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return dir.exists() || dir.mkdirs() ? dir : null;
    }

    /**
     * Adds a saved picture to the gallery.
     */
    public static void insertPhotoToGallery(String name, File f) {
        try {
            MediaStore.Images.Media.insertImage(BaseApplication.getAppContext().getContentResolver(), f.getAbsolutePath(), name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BaseApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
    }
}
