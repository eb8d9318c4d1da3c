/*
 * Plays a list of sound files packed in the app. It copies each one into the course cache folder
 * once and then plays the cached copies in order through a new AudioController. playAssetsMp3
 * reads from assets under "mp3/" and names the cached file by its path; playRawMp3 reads raw
 * resources and names the file by the resource id. Caller callbacks are forwarded unchanged, and
 * the controller is cleaned when it reports finish.
 */
package cn.quateza.patient.sport.common;

import android.content.Context;

import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class PlayMp3Util
{
    /**
     * @param assetsPaths mp3文件相对url地址
     */
    public static void playAssetsMp3(final Context context, List<String> assetsPaths, final OnAudioCallBack callBack)
    {
        List<String> queue = new ArrayList<>();
        for (String path : assetsPaths)
        {
            File file = new File(FileComm.CACHECOURSE + "/" + path);
            // A file that already exists is reused without checking its contents.
            if (!file.exists())
            {
                try
                {
                    InputStream in = context.getResources().getAssets().open("mp3/" + path);
                    FileUtil.inputStreamToFile(in, file);
                }
                catch (IOException e)
                {
                    // A failed copy is only logged, and its path is still added to the queue.
                    e.printStackTrace();
                }
            }
            queue.add(file.getAbsolutePath());
        }
        final AudioController audioController = new AudioController();
        audioController.playAudios(queue, new OnAudioCallBack()
        {
            @Override
            public void startPlay()
            {
                callBack.startPlay();
            }

            @Override
            public void finish(int status)
            {
                callBack.finish(status);
                // Each call owns its own controller, which is released here after the caller has
                // been told.
                audioController.clean();
            }

            @Override
            public void onProgress(int currentPosition)
            {
                callBack.onProgress(currentPosition);
            }
        });
    }
    public static void playRawMp3(Context context, List<Integer> assetsPaths, final OnAudioCallBack callBack) {
        List<String> queue = new ArrayList<>();
        for (Integer path : assetsPaths)
        {
            // The cache name is the resource id in decimal, e.g. id 2131689472 becomes
            // CACHECOURSE/2131689472.
            File file = new File(FileComm.CACHECOURSE + "/" + path);
            if (!file.exists())
            {
                try
                {
                    InputStream in = context.getApplicationContext().getResources().openRawResource(path);
                    FileUtil.inputStreamToFile(in, file);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            queue.add(file.getAbsolutePath());
        }
        final AudioController audioController = new AudioController();
        audioController.playAudios(queue, new OnAudioCallBack()
        {
            @Override
            public void startPlay()
            {
                callBack.startPlay();
            }

            @Override
            public void finish(int status)
            {
                callBack.finish(status);
                // Released the same way as in playAssetsMp3.
                audioController.clean();
            }

            @Override
            public void onProgress(int currentPosition)
            {
                callBack.onProgress(currentPosition);
            }
        });
    }
}
