/*
 * Plays the spoken audio for a sequence of exercise actions, driven by PlayEvent messages on the
 * event bus. Each handler copies the event's action, group and count indices into shared fields,
 * looks up the matching audio file names in testActionDomainList, and hands them to one
 * AudioController. When that playback ends, the callback posts a follow-up PlayEvent so other
 * subscribers, such as the video side, can take the next step. The prepare and di steps always
 * answer with a done event, while the go step answers only after the last count. The object
 * registers on the bus when built and needs onDestory to unregister and free the player.
 */
package cn.quateza.patient.sport.common;

import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;
import cn.quateza.patient.sport.sport.event.PlayEvent;

import com.quateza.patient.domainlib.sport.AudioListDomain;
import com.quateza.patient.domainlib.sport.AudioUnitDomain;
import com.quateza.patient.domainlib.sport.TestActionDomain;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音频播放器
 */

public class ActionAudioController {
    /**
     * Actions indexed by PlayEvent.actionIndex; each action's audios list is indexed by group. Set
     * to null by onDestory.
     */
    private List<TestActionDomain> testActionDomainList;
    /**
     * One player for all steps; because AudioController drops a request while a track is still
     * playing, a step that arrives mid-playback plays nothing and never calls back.
     */
    private AudioController audioController;

    /**
     * Indices of the step now playing, overwritten by setCurrent on every handled event. The
     * finish callbacks read these fields when playback ends, not the values of the event that
     * started it, so a later event handled first changes what the done event carries.
     */
    private int currentActionIndex = 0;
    private int currentGroupIndex = 0;
    private int currentCountIndex = 0;

    /**
     * Registers on the event bus before the fields are set; the list reference is stored as given,
     * so later changes by the caller are seen here.
     */
    public ActionAudioController(List<TestActionDomain> testActionDomainList) {
        EventBusUtils.registEventBus(this);
        this.testActionDomainList = testActionDomainList;
        audioController = new AudioController();
    }

    private void setCurrent(PlayEvent event) {
        currentActionIndex = event.actionIndex;
        currentGroupIndex = event.grounpIndex;
        currentCountIndex = event.countIndex;
    }

    public void pause() {
        audioController.pause();
    }

    /**
     * Resumes only if AudioController's own pause actually paused a playing track.
     */
    public void reStart() {
        audioController.resume();
    }

    //预备开始音频
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void playCountAudioPreEvent(PlayEvent event) {
        // Every handler here receives every PlayEvent and filters on reciever. Codes handled:
        // PLAY_COUNT_PRE, PLAY_TIME_PRE, PLAY_GO, PLAY_DI.
        if (event.reciever == PlayEvent.PLAY_COUNT_PRE) {
            LogHelper.d("classVideo","*********************ACplayCountAudioPreEvent*****************");
            LogHelper.d("classVideo","ACplayCountAudioPreEvent:**actionIndex**:"+event.actionIndex);
            LogHelper.d("classVideo","ACplayCountAudioPreEvent:**grounpIndex**:"+event.grounpIndex);
            LogHelper.d("classVideo","ACplayCountAudioPreEvent:**countIndex**:"+event.countIndex);
            LogHelper.d("classVideo","ACplayCountAudioPreEvent:**reciever**:"+event.reciever);
            LogHelper.d("classVideo","*********************ACplayCountAudioPreEvent*End****************");

            // The event's indices must be in range: an out-of-range action or group index makes
            // get throw before anything plays.
            setCurrent(event);
            TestActionDomain action = testActionDomainList.get(currentActionIndex);
            // Only the file names are passed on, and the prepare clips play in list order.
            List<AudioUnitDomain> preDomains = action.audios.get(currentGroupIndex).pre;
            List<String> preList = new ArrayList<>();
            for (AudioUnitDomain domain : preDomains) {
                preList.add(domain.fileName);
            }
            // For an empty list AudioController calls finish at once with PLAY_ERROR, so the done
            // event is posted before this handler returns.
            audioController.playAudios(preList, new OnAudioCallBack() {
                @Override
                public void startPlay() {

                }

                @Override
                public void finish(int result) {
                    // Posts PLAY_COUNT_PRE_DOWN whatever the result, so an empty or missing
                    // prepare list still moves the sequence on.
                    EventBusUtils.post(new PlayEvent(currentActionIndex, currentGroupIndex, currentCountIndex, PlayEvent.PLAY_COUNT_PRE_DOWN));
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    //预备开始音频
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void playTimeAudioPreEvent(PlayEvent event) {
        // Time-mode counterpart of the handler above; it reads the same pre list, so count and
        // time actions of a group share their prepare clips.
        if (event.reciever == PlayEvent.PLAY_TIME_PRE) {
            LogHelper.d("classVideo","*********************ACplayTimeAudioPreEvent*****************");
            LogHelper.d("classVideo","ACplayTimeAudioPreEvent:**actionIndex**:"+event.actionIndex);
            LogHelper.d("classVideo","ACplayTimeAudioPreEvent:**grounpIndex**:"+event.grounpIndex);
            LogHelper.d("classVideo","ACplayTimeAudioPreEvent:**countIndex**:"+event.countIndex);
            LogHelper.d("classVideo","ACplayTimeAudioPreEvent:**reciever**:"+event.reciever);
            LogHelper.d("classVideo","*********************ACplayTimeAudioPreEvent*End****************");

            setCurrent(event);
            TestActionDomain action = testActionDomainList.get(currentActionIndex);
            List<AudioUnitDomain> preDomains = action.audios.get(currentGroupIndex).pre;
            List<String> preList = new ArrayList<>();
            for (AudioUnitDomain domain : preDomains) {
                preList.add(domain.fileName);
            }
            audioController.playAudios(preList, new OnAudioCallBack() {
                @Override
                public void startPlay() {

                }

                @Override
                public void finish(int result) {
                    // Same as the count-mode prepare handler, but it posts PLAY_TIME_PRE_DOWN
                    // instead of PLAY_COUNT_PRE_DOWN.
                    EventBusUtils.post(new PlayEvent(currentActionIndex, currentGroupIndex, currentCountIndex, PlayEvent.PLAY_TIME_PRE_DOWN));
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }



    //开始音频
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void playGoAudioEvent(PlayEvent event) {
        if (event.reciever == PlayEvent.PLAY_GO) {
            LogHelper.d("classVideo","*********************ACplayGoAudioEvent*****************");
            LogHelper.d("classVideo","ACplayGoAudioEvent:**actionIndex**:"+event.actionIndex);
            LogHelper.d("classVideo","ACplayGoAudioEvent:**grounpIndex**:"+event.grounpIndex);
            LogHelper.d("classVideo","ACplayGoAudioEvent:**countIndex**:"+event.countIndex);
            LogHelper.d("classVideo","ACplayGoAudioEvent:**reciever**:"+event.reciever);
            LogHelper.d("classVideo","*********************ACplayGoAudioEvent*End****************");
            setCurrent(event);
            final TestActionDomain action = testActionDomainList.get(currentActionIndex);
            List<AudioListDomain> goDomainList = action.audios.get(currentGroupIndex).go;
            // countIndex picks the go entry to play, so go needs an entry for every count the
            // video side posts, from 0 up to action.count - 1.
            AudioListDomain goDomain = goDomainList.get(currentCountIndex);
            List<String> goList = new ArrayList<>();
            for (AudioUnitDomain domain : goDomain.audio) {
                goList.add(domain.fileName);
            }
            audioController.playAudios(goList, new OnAudioCallBack() {
                @Override
                public void startPlay() {

                }

                @Override
                public void finish(int result) {
                    // Posts PLAY_GO_DOWN only after the last count: with action.count 3, counts 0
                    // and 1 post nothing and count 2 gives 3 > 2, so the done event goes out with
                    // countIndex reset to 0. Earlier counts wait for the next PLAY_GO instead.
                    if (currentCountIndex + 1 > action.count - 1) {
                        EventBusUtils.post(new PlayEvent(currentActionIndex, currentGroupIndex, 0, PlayEvent.PLAY_GO_DOWN));
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void playDiAudioEvent(PlayEvent event) {
        if (event.reciever == PlayEvent.PLAY_DI) {
            LogHelper.d("classVideo","*********************ACplayDiAudioEvent*****************");
            LogHelper.d("classVideo","ACplayDiAudioEvent:**actionIndex**:"+event.actionIndex);
            LogHelper.d("classVideo","ACplayDiAudioEvent:**grounpIndex**:"+event.grounpIndex);
            LogHelper.d("classVideo","ACplayDiAudioEvent:**countIndex**:"+event.countIndex);
            LogHelper.d("classVideo","ACplayDiAudioEvent:**reciever**:"+event.reciever);
            LogHelper.d("classVideo","*********************ACplayDiAudioEvent*End****************");
            setCurrent(event);
            TestActionDomain action = testActionDomainList.get(currentActionIndex);
            List<AudioUnitDomain> diDomains = action.audios.get(currentGroupIndex).di;
            List<String> diList = new ArrayList<>();
            for (AudioUnitDomain domain : diDomains) {
                // Each unit is repeated count times: units a (count 2) and b (count 1) give a, a,
                // b; a unit with count 0 or less adds nothing.
                for (int i = 0; i < domain.count; i++) {
                    diList.add(domain.fileName);
                }
            }
            audioController.playAudios(diList, new OnAudioCallBack() {
                @Override
                public void startPlay() {

                }

                @Override
                public void finish(int result) {
                    // Sent once after the whole expanded list, with countIndex 0; if the list is
                    // empty, AudioController calls this at once with PLAY_ERROR and the done event
                    // still goes out.
                    EventBusUtils.post(new PlayEvent(currentActionIndex, currentGroupIndex, 0, PlayEvent.PLAY_DI_DOWN));
                }

                @Override
                public void onProgress(int progress) {
                    // Posts PLAY_EACH_DI on every file prepared, with AudioController's progress
                    // counter shifted down by one as countIndex.
                    EventBusUtils.post(new PlayEvent(currentActionIndex, currentGroupIndex, progress - 1, PlayEvent.PLAY_EACH_DI));
                }
            });
        }

    }


    /**
     * Unregisters first so no new event reaches the object while it is torn down; clean releases
     * the MediaPlayer, after which this instance cannot play again.
     */
    public void onDestory() {
        EventBusUtils.unregistEventBus(this);
        testActionDomainList = null;
        if(audioController!=null){
            audioController.clean();
            audioController = null;
        }
    }


}
