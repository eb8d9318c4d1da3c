/*
 * Starts a MediaPlayer as soon as it finishes preparing and turns on looping when built with
 * isLoop true; otherwise the player's looping setting is left as it was.
 */
package cn.quateza.patient.sport.common;

import android.media.MediaPlayer;

import cn.quateza.patient.resource.utils.LogUtils;

public class CustomOnPreparedListener implements MediaPlayer.OnPreparedListener
{

    private final boolean isLoop;

    public CustomOnPreparedListener(boolean isLoop)
    {
        this.isLoop = isLoop;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        mp.start();
        if (isLoop)
        {
            mp.setLooping(isLoop);
        }
        LogUtils.d("mediaplay", "开始播放");
    }
}
