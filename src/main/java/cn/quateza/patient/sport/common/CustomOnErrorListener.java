/*
 * Logs MediaPlayer errors with their extra code and returns true, which marks the error handled so
 * the completion listener is not called.
 */
package cn.quateza.patient.sport.common;

import android.media.MediaPlayer;

import cn.quateza.patient.resource.utils.LogUtils;

public class CustomOnErrorListener implements MediaPlayer.OnErrorListener
{

    public CustomOnErrorListener()
    {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        LogUtils.d("VideoController", "播放错误**extra:" + extra);
        return true;
    }
}
