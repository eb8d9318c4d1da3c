/*
 * Plays the videos of one training class's actions one at a time, with back and forward buttons.
 * intentData reads the class and a starting index from the Intent. initUI copies every action not
 * typed Rest into courseAction and turns that index into position, an index into the filtered
 * list. Jump clamps position, fills the labels and counter, and passes the action to startPlay,
 * which loops a cached video or downloads it first. currentAction is shared with the download
 * callback.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.course.CourseDownloadManager;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingClassDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;

import java.io.File;
import java.util.ArrayList;

public class ActionDetailActivity extends BaseFragmentActivity
{
    /**
     * Starting index, counted over the class's full action list including Rest entries.
     */
    public static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    public static final String EXTRA_CURRENT_ClASS = "extra_current_class";

    @ViewInject(R.id.iv_close)
    ImageView ivClose;

    @ViewInject(R.id.cb_pre)
    TextView cb_pre;
    @ViewInject(R.id.cb_next)
    TextView cb_next;
    @ViewInject(R.id.tv_cur_pos)
    TextView tvCurPos;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_desc)
    TextView tvDesc;

    MyVideoView mVideoView;
    private RehealthyTrainingClassDomain classDomain;
    public ArrayList<TrainingActionDomain> courseAction;
    /**
     * Holds the unfiltered index from the Intent until Jump overwrites it with position.
     */
    protected int currentPosition;
    /**
     * Index into courseAction of the action on screen.
     */
    protected int position;
    private TrainingActionDomain currentAction;

    @Override
    protected void initUI()
    {
        mVideoView = (MyVideoView) findViewById(R.id.actionVideoView);

        // Needs intentData to have set classDomain first; a null class leaves the screen unbuilt.
        reverseData(classDomain);
    }

    /**
     * Example with [A, Rest, B, C] and index 2: A is added (size 1), Rest is skipped, and B is
     * added (size 2), so position becomes 1 and points at B. An index on a Rest entry maps to the
     * nearest earlier kept action, or to -1 when none precedes it, which Jump clamps to 0. An
     * index past the end leaves position at 0.
     */
    private void reverseData(RehealthyTrainingClassDomain classDomain)
    {
        if (classDomain != null)
        {
            if (classDomain.courseAction != null && classDomain.courseAction.size() > 0)
            {
                {
                    // Entries are appended to any existing list rather than replacing it.
                    if (courseAction==null)
                    {
                        courseAction=new ArrayList<TrainingActionDomain>();
                    }
                    for (int i = 0; i < classDomain.courseAction.size(); i++)
                    {
                        TrainingActionDomain trainingActionDomain = classDomain.courseAction.get(i);
                        if(!"Rest".equals(trainingActionDomain.type)){
                            courseAction.add(trainingActionDomain);
                        }
                        if(currentPosition==i){
                            position=courseAction.size()-1;
                        }
                    }
                }
                // If every action is Rest, courseAction is empty; Jump then sets position to -1
                // and returns before showing anything.
                setUI();
            }
        }
    }

    @Override
    protected boolean intentData()
    {
        classDomain = (RehealthyTrainingClassDomain) getIntent().getSerializableExtra(
                EXTRA_CURRENT_ClASS);
        // A missing extra gives 0; negative values are raised to 0 below.
        currentPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        

        if (currentPosition < 0)
        {
            currentPosition = 0;
        }
        // Closes the screen but still returns true; reverseData skips a null class.
        if (classDomain == null)
        {
            showTost("服务器课程为空");
            finish();
        }
        return true;
    }

    @Override
    protected void loadInitData()
    {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data)
    {
        // This class starts no requests, so this only dismisses a progress indicator.
        setProgerssDismiss();
    }

    @Override
    protected void setUI()
    {
        Jump();

        cb_pre.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (position == 0)
                {
                    showTost("当前已经是第一页了");
                } else
                {
                    position--;
                    Jump();
                }

            }
        });

        cb_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (position == courseAction.size() - 1)
                {
                    showTost("当前已经是最后一页了");
                } else
                {
                    position++;
                    Jump();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_action_detail_layout);
    }

    @Override
    protected void jpushCallBack(Object obj, int type)
    {

    }

    private void Jump()
    {
        // Each end disables its button and blanks its label. Otherwise the labels show the
        // neighbours' titles: at position 1 of 3, back shows the first title and forward shows the
        // third.
        if (position <= 0)
        {
            position = 0;
            cb_pre.setText("");
            cb_pre.setEnabled(false);
        } else
        {
            cb_pre.setText(courseAction.get(position - 1).title);
            cb_pre.setEnabled(true);
        }
        if (position >= courseAction.size() - 1)
        {
            position = courseAction.size() - 1;
            cb_next.setText("");
            cb_next.setEnabled(false);
        } else
        {
            cb_next.setText(courseAction.get(position + 1).title);
            cb_next.setEnabled(true);
        }

        // 初始化课程动作
        if (courseAction.isEmpty())
        {
            return;
        }
        final TrainingActionDomain domain = courseAction.get(position);

        if (TextUtils.isEmpty(domain.title))
        {
            tvTitle.setText("");
        } else
        {
            tvTitle.setText(domain.title);
        }
        // video is used without a null check, so every action shown here needs one.
        if (TextUtils.isEmpty(domain.video.desc))
        {
            tvDesc.setText("");
        } else
        {
            tvDesc.setText(domain.video.desc);
        }
        // Set before startPlay so a pending download can tell whether this action is still
        // showing.
        currentAction = domain;
        currentPosition = position;

        // The counter is 1-based: position 0 of 4 shows 1/4.
        tvCurPos.setText((position+1) + "/" + courseAction.size());
        startPlay(domain);
    }

    /**
     * Plays the cached file CACHECOURSE/fileName when it exists; otherwise downloads video.fileUrl
     * to that path and calls itself again on success. With neither a cached file nor a fileUrl,
     * nothing plays.
     */
    private void startPlay(final TrainingActionDomain domain)
    {
        String location = "";
        File file = null;
        if (!TextUtils.isEmpty(domain.video.fileName))
        {
            location = PathUtil.CACHECOURSE + "/" + domain.video.fileName;
            file = new File(location);
        }
        if (file != null && file.exists())
        {
            mVideoView.setVideoPath(file.getAbsolutePath());
            mVideoView.start();

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            final File finalFile = file;
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Resetting and reloading the same file loops the video until the user moves
                    // on.
                    mediaPlayer.reset();
                    if(finalFile!=null&& finalFile.exists())
                    {
                        mVideoView.setVideoPath(finalFile.getAbsolutePath());
                        mVideoView.start();
                    }
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                    // Errors with extra code -1004 are silent and others show a toast; returning
                    // true marks the error handled, so the completion listener is not called for
                    // it.
                    if(-1004 != i2){
                        showTost("视频无法正常播放");
                    }
                    return true;
                }
            });
        }else{
		    if(!TextUtils.isEmpty(domain.video.fileUrl)){
                    String loaction = location;
                    // When fileName is empty no path was built above; currentAction is this same
                    // action, set by Jump.
                    if(TextUtils.isEmpty(location)){
                        loaction = PathUtil.CACHECOURSE + "/" + currentAction.video.fileName;
                    }
                    CourseDownloadManager.getInstance().startDownLoadingSingleAction(domain.video.fileUrl,loaction,new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // Plays only if the user has not moved to another action in the
                            // meantime; the second call finds the downloaded file.
                            if (domain == currentAction) {
                                startPlay(domain);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // There is no retry; the download runs again only when the action is
                            // shown again.
                            showTost("加载视频失败");
                        }
                    });
            }
        }
    }

}
