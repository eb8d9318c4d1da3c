/*
 * Stand-in for xUtils 2's BitmapUtils, written from this app's calls: display(view, uri) and
 * display(view, uri, callback), the constructors and the config calls the app's BitmapHelp makes.
 * Loads http(s), content:// and file URIs (or plain paths) on a background thread, keeps decoded
 * bitmaps in a memory cache shared by all instances and downloaded files in a disk cache folder,
 * shows the loading image meanwhile and hands the result to the callback on the main thread. A view
 * that was asked for another URI in the meantime (a recycled list row) gets only its latest result.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final int TIMEOUT_MS = 15000;

    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The URI each view was last asked to show; main thread only. */
    private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

    private final Context context;
    private final File diskCacheDir;
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private boolean diskCacheEnabled = true;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCacheDir = TextUtils.isEmpty(diskCachePath)
                ? new File(this.context.getCacheDir(), "xBitmapCache") : new File(diskCachePath);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        displayConfig.setLoadingDrawable(context.getResources().getDrawable(resId, null));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId, null));
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        displayConfig.setBitmapConfig(config);
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack<T>());
    }

    public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        final BitmapLoadCallBack<T> callback = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
        WANTED.put(container, uri);
        if (TextUtils.isEmpty(uri)) {
            callback.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
            return;
        }
        final String key = uri + "#" + displayConfig.getBitmapConfig();
        Bitmap cached = MEMORY_CACHE.get(key);
        if (cached != null) {
            callback.onLoadCompleted(container, uri, cached, displayConfig, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (displayConfig.getLoadingDrawable() != null) {
            callback.setDrawable(container, displayConfig.getLoadingDrawable());
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = null;
                Bitmap bitmap = null;
                try {
                    Uri parsed = Uri.parse(uri);
                    String scheme = parsed.getScheme();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        File cacheFile = new File(diskCacheDir, md5(uri));
                        if (diskCacheEnabled && cacheFile.isFile()) {
                            bitmap = decodeFile(cacheFile);
                            from = BitmapLoadFrom.DISK_CACHE;
                        }
                        if (bitmap == null) {
                            bitmap = download(uri, cacheFile);
                            from = BitmapLoadFrom.URI;
                        }
                    } else if ("content".equalsIgnoreCase(scheme)) {
                        bitmap = decodeContent(parsed);
                        from = BitmapLoadFrom.URI;
                    } else {
                        bitmap = decodeFile(new File("file".equalsIgnoreCase(scheme) ? parsed.getPath() : uri));
                        from = BitmapLoadFrom.URI;
                    }
                } catch (IOException | RuntimeException e) {
                    // an unreadable or undecodable image counts as a failed load
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom loadFrom = from;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            MEMORY_CACHE.put(key, result);
                        }
                        if (!uri.equals(WANTED.get(container))) {
                            return;
                        }
                        WANTED.remove(container);
                        if (result != null) {
                            callback.onLoadCompleted(container, uri, result, displayConfig, loadFrom);
                        } else {
                            callback.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String uri, File cacheFile) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            if (conn.getResponseCode() >= 300) {
                return null;
            }
            if (!diskCacheEnabled) {
                File tmp = File.createTempFile("bmp", null, context.getCacheDir());
                try {
                    copy(conn.getInputStream(), tmp);
                    return decodeFile(tmp);
                } finally {
                    tmp.delete();
                }
            }
            File parent = cacheFile.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            File part = new File(cacheFile.getPath() + ".tmp");
            copy(conn.getInputStream(), part);
            if (!part.renameTo(cacheFile)) {
                part.delete();
                return null;
            }
            return decodeFile(cacheFile);
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private Bitmap decodeFile(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(file);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, decodeOptions(bounds));
        } finally {
            in.close();
        }
    }

    private Bitmap decodeContent(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, decodeOptions(bounds));
        } finally {
            in.close();
        }
    }

    /** Options that scale the image down by powers of two until it fits the screen. */
    private BitmapFactory.Options decodeOptions(BitmapFactory.Options bounds) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxWidth = Math.max(metrics.widthPixels, 1);
        int maxHeight = Math.max(metrics.heightPixels, 1);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = displayConfig.getBitmapConfig();
        return options;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
