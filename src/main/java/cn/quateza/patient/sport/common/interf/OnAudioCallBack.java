package cn.quateza.patient.sport.common.interf;

/**
 * 音频播放回调: start of a queue, its progress, and its end with the status AudioController gives.
 */
public interface OnAudioCallBack {
    void startPlay();

    void finish(int status);

    void onProgress(int progress);
}
