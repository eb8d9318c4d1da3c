// Stand-in for the old Tencent IM SDK API (package com.tencent): a voice part (a view of the new API's).
// Recorded bytes given with setData are written to a temporary file, which the part then stands for.
package com.tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TIMSoundElem extends TIMElem {
    public TIMSoundElem() {
        this(new com.tencent.imsdk.TIMSoundElem());
    }

    TIMSoundElem(com.tencent.imsdk.TIMSoundElem inner) {
        super(inner);
    }

    private com.tencent.imsdk.TIMSoundElem sound() {
        return (com.tencent.imsdk.TIMSoundElem) inner;
    }

    public void setPath(String path) {
        sound().setPath(path);
    }

    public String getPath() {
        return sound().getPath();
    }

    public void setData(byte[] data) {
        try {
            File file = File.createTempFile("sound", null);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            sound().setPath(file.getPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setDuration(long duration) {
        sound().setDuration(duration);
    }

    public long getDuration() {
        return sound().getDuration();
    }

    public long getDataSize() {
        return sound().getDataSize();
    }

    public String getUuid() {
        return sound().getUuid();
    }

    public void getSoundToFile(String path, TIMCallBack cb) {
        sound().getSoundToFile(path, Callbacks.of(cb));
    }
}
