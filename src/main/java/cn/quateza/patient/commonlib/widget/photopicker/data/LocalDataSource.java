package cn.quateza.patient.commonlib.widget.photopicker.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageItem;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures from the media store, newest first: one set of all pictures followed by
 * one set per folder. Read off the main thread; the listener is called on it.
 */
public class LocalDataSource implements DataSource {

    private final Context context;

    public LocalDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void provideMediaItems(final OnImagesLoadedListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageSet> sets = load();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImagesLoaded(sets);
                    }
                });
            }
        }).start();
    }

    private List<ImageSet> load() {
        List<ImageItem> all = new ArrayList<>();
        List<ImageSet> sets = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    ImageItem item = new ImageItem(path, cursor.getString(1), cursor.getLong(2));
                    all.add(item);
                    File folder = new File(path).getParentFile();
                    ImageSet set = new ImageSet();
                    set.name = folder != null ? folder.getName() : "";
                    set.path = folder != null ? folder.getAbsolutePath() : "";
                    int index = sets.indexOf(set);
                    if (index < 0) {
                        set.cover = item;
                        set.imageItems = new ArrayList<>();
                        sets.add(set);
                    } else {
                        set = sets.get(index);
                    }
                    set.imageItems.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        ImageSet allSet = new ImageSet();
        allSet.name = "所有图片";
        allSet.path = "/";
        allSet.cover = all.isEmpty() ? null : all.get(0);
        allSet.imageItems = all;
        sets.add(0, allSet);
        return sets;
    }
}
