// Stand-in for the Yuntongxun ECSDK's voice body: the recorded file and its length in seconds as given.
package com.yuntongxun.ecsdk.im;

import java.io.File;

public class ECVoiceMessageBody extends ECFileMessageBody {
    private int duration;

    public ECVoiceMessageBody(File file, int duration) {
        setFileName(file.getName());
        setLocalUrl(file.getPath());
        this.duration = duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
