// Part of the Tencent IM SDK stand-in: answers reach the app on the main thread, as the SDK's do;
// file "downloads" copy the local file the sender gave (there is no file server) on a worker thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

final class Async {
    // the stand-in's own error codes (negative, so none is taken for a server's)
    static final int ERR_NOT_LOGGED_IN = -1;
    static final int ERR_INVALID_PARAMETERS = -2;
    static final int ERR_NO_FILE = -3;
    static final int ERR_IO = -4;

    private Async() {
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void copy(final String from, final String to, final TIMCallBack cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (from == null || !new File(from).isFile()) {
                    error(cb, ERR_NO_FILE, "no such file: " + from);
                    return;
                }
                try {
                    File target = new File(to);
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    if (!target.getCanonicalPath().equals(new File(from).getCanonicalPath())) {
                        Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (IOException e) {
                    error(cb, ERR_IO, String.valueOf(e.getMessage()));
                    return;
                }
                if (cb != null) {
                    main(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess();
                        }
                    });
                }
            }
        }).start();
    }

    static void error(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            main(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }
}
