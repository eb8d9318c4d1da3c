/*
 * Collects, for each action id, the begin and end times reported while a video plays. They are
 * kept in a process-wide map reached through a lazily created singleton. saveVideo creates or
 * updates one entry per id, getData copies the entries into a new list, and clean empties the map.
 */
package cn.quateza.patient.commonlib.data;

import cn.quateza.patient.resource.utils.LogHelper;

import com.quateza.patient.domainlib.sport.VideoPlayingInfoDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc：View中传递过来的内容暂停时间
 *
 */
public class VideoPlayInfoDataHolder {

    /**
     * Declared volatile so the double-checked locking in getInstance does not hand a half-built
     * instance to another thread.
     */
    private volatile static VideoPlayInfoDataHolder INSTANCE;

    private static Map<String, VideoPlayingInfoDomain>  data;

    public VideoPlayInfoDataHolder(){
        data = new HashMap<>();
    }



    public static VideoPlayInfoDataHolder getInstance(){

        if(INSTANCE==null){
            synchronized (VideoPlayInfoDataHolder.class){
                //双重检测锁定
                if(INSTANCE==null){
                    INSTANCE = new VideoPlayInfoDataHolder();
                }
            }
        }
        return INSTANCE;

    }


    /**
     * A null actionId is ignored. For an existing entry endTime is always overwritten, but
     * beginTime only when it is not -1: saveVideo(id, -1, 90) after saveVideo(id, 10, 40) leaves
     * 10 to 90. A new entry takes beginTime as given, even -1.
     */
    public void  saveVideo(String actionId,int beginTime,int endTime){
        if(actionId != null){
            VideoPlayingInfoDomain info = data.get(actionId);

            if(info != null){
                info.endTime = endTime;
                if(beginTime != -1){
                    info.beginTime = beginTime;
                }
                LogHelper.d("VideoPlayInfoDataHolder","**actionId:"+ info.actionId  +"\n**beginTime:" + info.beginTime + "\n**endTime:" + info.endTime );
            }else{
                info = new VideoPlayingInfoDomain();
                info.actionId = actionId;
                info.beginTime = beginTime;
                info.endTime = endTime;
                LogHelper.d("VideoPlayInfoDataHolder","actionId:"+ info.actionId  +"\nbeginTime:" + info.beginTime + "\nendTime:" + info.endTime );
            }
            data.put(actionId,info);
        }
    }

    public void clean(){
        data.clear();
    }

    /**
     * The list is new, but its elements are the same objects held in the map.
     */
    public List<VideoPlayingInfoDomain> getData(){
        List<VideoPlayingInfoDomain> result = new ArrayList<>();
        for(VideoPlayingInfoDomain info: data.values()){
            result.add(info);
        }
        return result;
    }






}
