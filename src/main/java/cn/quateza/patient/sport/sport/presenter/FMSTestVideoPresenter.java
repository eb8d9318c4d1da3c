/*
 * Runs an FMS test session: it plays each test action in turn, shows a question when an action
 * ends, collects the answers the user picks and uploads them. Setup comes from the activity intent
 * and must be read before playback starts or the controllers are created. Playback moves forward
 * through PlayEvent objects on the event bus. Starting an action posts a prepare event, and the
 * presenter reacts to later events by restarting the clip, updating progress and moving on to the
 * next group or action. After the upload succeeds, other screens are told to refresh and the
 * activity closes.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v4.util.ArrayMap;
import android.widget.VideoView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.eventbus.event.HealthManagerEvent;
import cn.quateza.patient.commonlib.eventbus.event.PersonEvaluateEvent;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.ActionAudioController;
import cn.quateza.patient.sport.common.ActionVideoController;
import cn.quateza.patient.sport.sport.contract.FMSTestVideoContract;
import cn.quateza.patient.sport.sport.event.PlayEvent;

import com.quateza.patient.domainlib.sport.FMSQuestionDomain;
import com.quateza.patient.domainlib.sport.FMSTestResultDomain;
import com.quateza.patient.domainlib.sport.FMSUploadQuestionDomain;
import com.quateza.patient.domainlib.sport.TestActionDomain;
import com.quateza.patient.domainlib.sport.TestClassDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FMSTestVideoPresenter extends FMSTestVideoContract.Presenter {

    /**
     * Answers kept in the order the user picks them; they are uploaded together as one JSON array.
     */
    private ArrayList<FMSUploadQuestionDomain> uploadQuestion = new ArrayList<>();

    /**
     * Both controllers are built in createController from the same action list and are null before
     * that and after onDestroy, so pause and the bus handlers need createController to have run.
     */
    private ActionAudioController audioController;
    private ActionVideoController videoController;

    private TestClassDomain              sportClass;
    private ActionDomain                 uploadAction;
    private ArrayList<FMSQuestionDomain> questions;

    /**
     * Created lazily in startBackMusic and dropped in stopBackMusic.
     */
    private MediaPlayer backgroundMusicPlayer;

    @Override
    public void getInitDataFromHttp() {
        uploadData();
    }

    @Override
    public void intentData(Activity activity) {
        // All three extras are required: if the class or its action list, the upload action or the
        // question list is missing, the activity finishes and setUI is never called.
        sportClass = (TestClassDomain) activity.getIntent().getSerializableExtra("EXTRA_OBJECT");
        uploadAction = (ActionDomain) activity.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        questions = (ArrayList<FMSQuestionDomain>) activity.getIntent().getSerializableExtra("questions");
        if (sportClass != null && sportClass.actions != null) {
            if (uploadAction == null) {
                activity.finish();
                return;
            }
            if (questions == null) {
                activity.finish();
                return;
            }
            mView.setUI(sportClass);
        } else {
            activity.finish();
        }
    }

    @Override
    public void isPlayMp3(boolean isPlay) {
        // The choice is saved first so that startBackMusic, which reads the preference again, sees
        // the new value.
        SharedPreferencesUtil.setEditor(mContext, SpPathUtils.SP_PLAY_MP3, isPlay);
        if (isPlay) {
            this.startBackMusic();
        } else {
            this.stopBackMusic();
        }
    }

    @Override
    public void stopBackMusic() {
        // Only a player that is currently playing is paused and released; otherwise the field is
        // left as it is.
        if (backgroundMusicPlayer != null && backgroundMusicPlayer.isPlaying()) {
            backgroundMusicPlayer.pause();
            backgroundMusicPlayer.release();
            backgroundMusicPlayer = null;
        }
    }

    @Override
    public void startBackMusic() {
        // The default is true, so music plays when the user has never switched it off.
        boolean shouldPlayMusic = SharedPreferencesUtil.getSharedPreferences(mContext, SpPathUtils.SP_PLAY_MP3, true);
        if (shouldPlayMusic) {
            if (backgroundMusicPlayer == null) {
                backgroundMusicPlayer = MediaPlayer.create(mContext, R.raw.background_music);
            }
            backgroundMusicPlayer.start();
            // When the first run ends, the listener restarts the player and turns on looping, so
            // later runs repeat without going through the listener.
            backgroundMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    backgroundMusicPlayer.start();
                    backgroundMusicPlayer.setLooping(true);
                }
            });
        }
    }

    @Override
    public void playVideo() {
        LogHelper.d("FMSTest", "playVideo:");
        // Playback always begins at action 0; with an empty or null list, only the layout is
        // shown.
        mView.showVideoLayout();
        List<TestActionDomain> actions = sportClass.actions;
        if (actions != null && actions.size() > 0) {
            judgeActionType(actions.get(0), 0);
        }
    }

    @Override
    public void pause(boolean isCountine) {
        // true resumes video and audio and returns to the video layout; false pauses both and
        // shows the pause layout for the action being played.
        if (isCountine) {
            videoController.reStart();
            audioController.reStart();
            mView.dismissPauseLayout();
            mView.showVideoLayout();
        } else {
            videoController.pause();
            audioController.pause();
            mView.showPauseLayout(currentAction);
        }
    }

    /**
     * Set each time judgeActionType picks an action, and read by the pause layout.
     */
    private TestActionDomain currentAction;

    /**
     * Starts an action by posting a prepare event for group 0 and count 0: PLAY_COUNT_PRE for
     * counted actions and PLAY_TIME_PRE for timed ones. A Rest entry is skipped by recursing into
     * the next index. Any other type posts nothing.
     */
    private void judgeActionType(TestActionDomain action, int actionIndex) {
        currentAction = action;
        if ("CountAction".equals(action.type)) {
            mView.showActionName(action.title);
            PlayEvent event = new PlayEvent(actionIndex, 0, 0, PlayEvent.PLAY_COUNT_PRE);
            EventBusUtils.post(event);
        } else if ("TimeAction".equals(action.type)) {
            mView.showActionName(action.title);
            PlayEvent event = new PlayEvent(actionIndex, 0, 0, PlayEvent.PLAY_TIME_PRE);
            EventBusUtils.post(event);
        } else if ("Rest".equals(action.type)) {
            judgeActionType(sportClass.actions.get(actionIndex + 1), actionIndex + 1);
        }
    }

    /**
     * Runs when a group ends. If more groups remain, it posts the prepare event for the next
     * group; otherwise the action is finished. With group 3, grounpIndex 0 gives 3 > 1 and starts
     * group 1, while grounpIndex 2 gives 3 > 3, which is false, and the action ends.
     */
    private void play(PlayEvent event) {
        if (sportClass.actions != null) {
            TestActionDomain tempAction = sportClass.actions.get(event.actionIndex);
            if (tempAction.group > event.grounpIndex + 1) {
                if ("CountAction".equals(tempAction.type)) {
                    PlayEvent newEvent = new PlayEvent(event.actionIndex, event.grounpIndex + 1, 0, PlayEvent.PLAY_COUNT_PRE);
                    EventBusUtils.post(newEvent);
                } else if ("TimeAction".equals(tempAction.type)) {
                    PlayEvent newEvent = new PlayEvent(event.actionIndex, event.grounpIndex + 1, 0, PlayEvent.PLAY_TIME_PRE);
                    EventBusUtils.post(newEvent);
                }
            } else {
                playAction(event);
            }
        }
    }

    private void playAction(PlayEvent event) {
        // Both branches pass on one past the finished action; selectAnswer later receives that
        // index and uses it as the next action to start.
        if (sportClass.actions.size() > event.actionIndex + 1) {
            showQuestion(event.actionIndex + 1);
        } else {
            videoController.release();
            showQuestion(event.actionIndex + 1);
        }

    }

    private void showQuestion(int index) {
        videoController.release();
        // one question per pair of actions
        int questionCount = (index - 1) / 2;
        // When no question matches the index, nothing is shown and nothing further is started
        // here.
        if (questionCount < questions.size()) {
            mView.showQuestionLayout(questions.get(questionCount), index);
        }
    }

    @Override
    public void selectAnswer(FMSUploadQuestionDomain domain, int index) {
        uploadQuestion.add(domain);
        mView.dismissQuestionLayout();
        mView.showVideoLayout();
        if (sportClass.actions.size() > index) {
            judgeActionType(sportClass.actions.get(index), index);
        } else {
            uploadData();
        }
    }

    /**
     * Posts the two refresh events and the refresh_sport_evaluate message, then closes the screen
     * if the context is an Activity.
     */
    private void navToHome() {
        EventBusUtils.post(new HealthManagerEvent(true));
        EventBusUtils.post(new PersonEvaluateEvent(true));
        mRxManager.post("refresh_sport_evaluate", true);
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void uploadData() {
        // The answers travel as one JSON string under the "answers" key.
        Map<String, String> map = new ArrayMap<>();
        map.put("answers", GsonUtil.toJson(uploadQuestion));
        mView.showDialog(false);
        mRxManager.add(mModel.uploadData(uploadAction, map, new MyHttpCallback<FMSTestResultDomain>() {

            @Override
            public void onSuccess(final Response<FMSTestResultDomain> response) {
                // A reply without data is routed to the failure path, so the dialog closes and the
                // error view is shown.
                if (response.data == null) {
                    _onFailed("数据有误", "", null);
                } else {
                    mView.dismissDialog();
                    navToHome();
                }
            }

            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                ToastUtil.showErrorTost(mContext, msg);
                mView.dismissDialog();
                mView.showCustomError();
            }
        }));
    }


    @Override
    public void onDestroy() {
        // Both controllers are destroyed and cleared, so createController must run again before
        // playback can go on.
        super.onDestroy();
        if (videoController != null) {
            videoController.onDestory();
            videoController = null;

        }
        if (audioController != null) {
            audioController.onDestory();
            audioController = null;
        }
    }

    @Override
    public void createController(VideoView video) {
        // The video plays each clip once without looping, so what plays next is chosen by the bus
        // events.
        videoController = new ActionVideoController(sportClass.actions, video);
        videoController.setLoop(false);
        audioController = new ActionAudioController(sportClass.actions);
    }

    // event

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void timePreDownEvent(PlayEvent event) {
        // Every PlayEvent reaches each handler below, and POSTING runs the handler on the posting
        // thread; each handler acts only on its own reciever code. PLAY_TIME_PRE_DOWN restarts the
        // clip from the beginning and posts PLAY_DI for the same action and group with count 0.
        if (event.reciever == PlayEvent.PLAY_TIME_PRE_DOWN) {
            LogHelper.d("classVideo", "*********************PresenterTimePreDownEvent*****************");
            LogHelper.d("classVideo", "PresenterTimePreDownEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "PresenterTimePreDownEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "PresenterTimePreDownEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "PresenterTimePreDownEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterTimePreDownEvent*End****************");
            videoController.startFromBegin();
            EventBusUtils.post(new PlayEvent(event.actionIndex, event.grounpIndex, 0, PlayEvent.PLAY_DI));
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void eachDiDownEvent(PlayEvent event) {
        // Progress is passed as (countIndex + 1) * (grounpIndex + 1); for example, count 2 in
        // group 1 gives 3 * 2 = 6.
        if (event.reciever == PlayEvent.PLAY_EACH_DI) {
            LogHelper.d("classVideo", "*********************PresenterTimePreDownEvent*****************");
            LogHelper.d("classVideo", "eachDiDownEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "eachDiDownEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "eachDiDownEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "eachDiDownEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterTimePreDownEvent*End****************");
            mView.addProgressBar(sportClass, event.actionIndex, (event.countIndex + 1) * (event.grounpIndex + 1));
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void diDownEvent(PlayEvent event) {
        // PLAY_DI_DOWN hands off to play, which starts the next group or ends the action.
        if (event.reciever == PlayEvent.PLAY_DI_DOWN) {
            LogHelper.d("classVideo", "*********************PresenterDiDownEvent*****************");
            LogHelper.d("classVideo", "PresenterDiDownEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "PresenterDiDownEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "PresenterDiDownEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "PresenterDiDownEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterDiDownEvent*End****************");
            play(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void goEvent(PlayEvent event) {
        // Makes the same progress update as eachDiDownEvent, but for PLAY_GO.
        if (event.reciever == PlayEvent.PLAY_GO) {
            LogHelper.d("classVideo", "*********************PresenterGoEvent*****************");
            LogHelper.d("classVideo", "PresenterGoEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "PresenterGoEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "PresenterGoEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "PresenterGoEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterGoEvent*End****************");
            mView.addProgressBar(sportClass, event.actionIndex, (event.countIndex + 1) * (event.grounpIndex + 1));
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void groupDownEvent(PlayEvent event) {
        // Like diDownEvent, PLAY_GO_DOWN ends the group through play.
        if (event.reciever == PlayEvent.PLAY_GO_DOWN) {
            LogHelper.d("classVideo", "*********************PresenterGroupDownEvent*****************");
            LogHelper.d("classVideo", "PresenterGroupDownEvent:" + "**actionIndex**:" + event.actionIndex);
            LogHelper.d("classVideo", "PresenterGroupDownEvent:" + "**grounpIndex**:" + event.grounpIndex);
            LogHelper.d("classVideo", "PresenterGroupDownEvent:" + "**countIndex**:" + event.countIndex);
            LogHelper.d("classVideo", "PresenterGroupDownEvent:" + "**reciever**:" + event.reciever);
            LogHelper.d("classVideo", "*********************PresenterGroupDownEvent*End****************");
            play(event);
        }
    }
}
