// Stand-in for the Tencent IM SDK (new API): a video part. There is no file server: the part keeps the
// sender's file path.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private String videoPath;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
