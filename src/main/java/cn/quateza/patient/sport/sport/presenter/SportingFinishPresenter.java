/*
 * Drives the workout-result screen, whether it is opened from a record list or right after a free
 * or course workout. intentData reads the launch flag and chooses the action. getInitDataFromHttp
 * then uses that action either to fetch the result or to upload cached heart-rate data, and the
 * cache is cleared once the server answers. The returned SportResultDomain is kept in resultDomain
 * and drives the red-packet, brog and popup steps. A successful uploadBrog stores healthAction,
 * which the red-packet result page and the health-manager page reuse. Sharing screenshots the
 * views once, saves the image to a file named by imageUUID, and reuses the cached bitmap or that
 * file on later shares.
 */
package cn.quateza.patient.sport.sport.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.common.ViewShotUtil;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.ShareServiceImpl;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.MainHandler;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.DataHolder;
import cn.quateza.patient.sport.common.HeartRateCacheHelper;
import cn.quateza.patient.sport.sport.contract.SportingFinishContract;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.HeartRateRecordDomain;
import com.quateza.patient.domainlib.sport.OldCourseHeartRateRecordDomain;
import com.quateza.patient.domainlib.sport.ResultBrogDomain;
import com.quateza.patient.domainlib.sport.ResultStringDomain;
import com.quateza.patient.domainlib.sport.SportResultDomain;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SportingFinishPresenter extends SportingFinishContract.Presenter {
    /**
     * Values of the EXTRA_FLAG intent extra, read in intentData; FROM_LIST is also used when the
     * extra is missing.
     */
    public static final int FROM_COURSE_SPORTING = 3;
    public static final int FROM_FREE_SPORTING = 2;
    public static final int FROM_LIST = 1;
    /**
     * Key under which getRedPackage puts resultDomain into DataHolder just before navToResult
     * opens the red-packet result page.
     */
    public static String DATAHOLDER_ID = "heartRateData";
    public static final String ISOPEN_HOTPACKET = "ISOPEN_HOTPACKET";
    /**
     * Endpoint action for the result request, chosen in intentData by pageFlag; if it stays null
     * the activity finishes.
     */
    private ActionDomain actionDomain;
    /**
     * Set only by a successful uploadBrog whose response carries actions; until then navToResult
     * passes null and navToHealthManager does nothing.
     */
    private ActionDomain healthAction;
    /**
     * Generated once per screen, so every share of this result writes to and reads from the same
     * cache file name.
     */
    private String imageUUID;
    private boolean isOpenHotPacket;
    private SportResultDomain resultDomain;
    private String resultPath;
    /**
     * Soft reference so the screenshot can be reclaimed under memory pressure; resultPath is the
     * file fallback when it has been cleared.
     */
    private SoftReference<Bitmap> softReferenceResultBit;
    private AnimatorSet animatorSet;
    private int pageFlag = 0;


    /**
     * Cleared the first time the popup is shown; the interval started by showBrogPopup drops every
     * tick while it is false.
     */
    private boolean canShowBrog = true;//是否可以弹出Brog


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel because cancelling an AnimatorSet still delivers
        // onAnimationEnd, which would enable the button and start the brog timer on a destroyed
        // screen.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        // Drops only the in-memory screenshot; the file saved at resultPath is left in place.
        if (softReferenceResultBit != null) {
            softReferenceResultBit.clear();
        }
    }

    @Override
    public void getInitDataFromHttp() {
        // pageFlag must already be set by intentData; any other flag value sends no request at
        // all.
        if (pageFlag == FROM_LIST) {
            getReusltData(mView.getPointNumber());
        } else if (pageFlag == FROM_FREE_SPORTING) {
            getReusltDataFromSporting(mView.getPointNumber());
        } else if (pageFlag == FROM_COURSE_SPORTING) {
            getReusltDataFromCourseSporting(mView.getPointNumber());
        }
    }

    @Override
    public void intentData(Activity activity) {
        // A missing EXTRA_FLAG falls back to FROM_LIST, which then expects EXTRA_ACTIONDOMAIN in
        // the same intent.
        pageFlag = activity.getIntent().getIntExtra("EXTRA_FLAG", FROM_LIST);
        if (pageFlag == FROM_LIST) {
            mView.setPageTitle("运动详情");
            actionDomain = (ActionDomain) activity.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        } else if (pageFlag == FROM_FREE_SPORTING) {
            mView.setPageTitle("恭喜完成运动");
            actionDomain = RelComm.getLinkDomian(DataComm.getHomeActions(), RelComm.SPORT_FREESTYLE_DATA_UPLOAD);
        } else if (pageFlag == FROM_COURSE_SPORTING) {
            mView.setPageTitle("恭喜完成运动");
            actionDomain = DataComm.getActionFromRoot(mContext, RelComm.SPORT_COURSE_DATA_UPLOAD);
        }
        isOpenHotPacket = activity.getIntent().getBooleanExtra(SportingFinishPresenter.ISOPEN_HOTPACKET, false);
        // Without an action no request can be built, so the screen closes; an unknown flag value
        // also ends here because no branch assigns actionDomain.
        if (actionDomain == null) {
            activity.finish();
        } else {
            imageUUID = UUID.randomUUID().toString();
        }
    }

    @Override
    public void getReusltData(int pointNumber) {
        Map<String, String> params = new ArrayMap<>();
        params.put("pointNumber", "" + pointNumber);
        mView.showToastLoading();
        mRxManager.add(mModel.requsetData(actionDomain, params, new MyHttpCallback<SportResultDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                mView.showErrorTip(msg);
            }

            @Override
            public void onSuccess(Response<SportResultDomain> response) {
                // The loading tip is dismissed before the null check; empty data is routed through
                // _onFailed, so the user sees an error tip with the message text.
                mView.dismissTip();
                if (response.data == null) {
                    _onFailed("数据有误", "", null);
                } else {
                    resultDomain = response.data;
                    mView.responseData(resultDomain);
                }
            }
        }));
    }

    @Override
    public void getRedPackage() {
        // Requires resultDomain from an earlier successful request; when the result has no
        // redBagAction the call does nothing.
        if (resultDomain.redBagAction != null) {
            // The open button stays disabled while the request runs and is re-enabled only on
            // failure, which blocks duplicate red-packet requests.
            mView.setOpenEnable(false);
            mRxManager.add(mModel.requestRedPackage(resultDomain.redBagAction, new MyHttpCallback<ResultStringDomain>() {
                @Override
                public void _onFailed(String msg, String url, ServerException e) {
                    mView.setOpenEnable(true);
                    mView.cancelOpenAnim();
                    ToastUtil.showErrorTost(mContext, msg);
                }

                @Override
                public void onSuccess(Response<ResultStringDomain> response) {
                    if (response.data == null) {
                        _onFailed("数据有误", "", null);
                    } else {
                        // The returned text is written onto resultDomain and the whole domain is
                        // stored in DataHolder before navToResult closes this screen.
                        resultDomain.redPacketValueDisplay = response.data.result;
                        DataHolder.getInstance().setData(SportingFinishPresenter.DATAHOLDER_ID, resultDomain);
                        navToResult();
                        mView.cancelOpenAnim();
                    }
                }
            }));
        }
    }

    /**
     * Passes healthAction along, which is null unless uploadBrog succeeded earlier, and finishes
     * the current screen only when mContext is an Activity.
     */
    public void navToResult() {
        ARouter.getInstance().build("/sport/redpackegeresult")
                .withSerializable("EXTRA_ACTIONDOMAIN", healthAction)
                .navigation(mContext);
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void uploadBrog(int brog) {
        // Only sends the rating when the result carries a brogAction; resultDomain must already be
        // loaded.
        if (resultDomain.brogAction != null) {
            Map<String, String> params = new ArrayMap<>();
            params.put("brog", "" + brog);
            mView.showDialog(false);
            mRxManager.add(mModel.requestBrog(resultDomain.brogAction, params, new MyHttpCallback<ResultBrogDomain>() {
                @Override
                public void _onFailed(String msg, String url, ServerException e) {
                    mView.dismissDialog();
                    ToastUtil.showTost(mContext, msg);
                }

                @Override
                public void onSuccess(Response<ResultBrogDomain> response) {
                    if (response.data == null) {
                        _onFailed("数据有误", "", null);
                    } else {
                        // When the response has no actions, any earlier healthAction is kept;
                        // otherwise it is replaced by the lookup result, which may be null.
                        if (response.data.actions != null) {
                            healthAction = RelComm.getLinkDomian(response.data.actions, "sport.health.steward.enter");
                        }
                        // The popup is dismissed only on success; on failure only the dialog
                        // closes and a toast shows, so the popup stays open.
                        mView.dismissDialog();
                        mView.dismissPopup();
                    }
                }
            }));
        }
    }

    @Override
    public void navToHealthManager() {
        if (healthAction != null) {
            ARouter.getInstance().build("/app/manager")
                    .withSerializable("EXTRA_ACTIONDOMAIN", healthAction)
                    .navigation(mContext);
        }
    }

    @Override
    public void getReusltDataFromSporting(int pointNumber) {
        // Builds the upload from the cached free-workout record; times are sent as decimal strings
        // and the heart-rate list as JSON text.
        HeartRateRecordDomain domain = HeartRateCacheHelper.getSpRecord();
        Map<String, String> params = new ArrayMap<>();
        params.put("sportId", domain.id);
        params.put("beginTime", "" + domain.startTime);
        params.put("endTime", "" + domain.endTime);
        params.put("heartRates", GsonUtil.toJson(domain.heartRates));
        params.put("calorie", "" + HeartRateCacheHelper.getSpCalorieRecord());
        params.put("pointNumber", "" + pointNumber);
        mView.showToastLoading();
        mRxManager.add(mModel.requsetDataFromSporting(actionDomain, params, new MyHttpCallback<SportResultDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException e) {
                mView.showErrorTip(msg);
            }

            @Override
            public void onSuccess(Response<SportResultDomain> response) {
                if (response.data == null) {
                    _onFailed("数据有误", "", null);
                } else {
                    // The cached record is cleared only after the server returns data, so a failed
                    // upload keeps it and a retry sends the same record again.
                    mView.dismissTip();
                    // Posts the refresh_home event through mRxManager after a successful upload.
                    mRxManager.post("refresh_home", "");
                    HeartRateCacheHelper.clearSpRecord();
                    resultDomain = response.data;
                    mView.responseData(resultDomain);
                }
            }
        }));
    }

    @Override
    public void getReusltDataFromCourseSporting(int pointNumber) {

        // The course record lives in SharedPreferences as JSON; an empty string means nothing is
        // cached.
        OldCourseHeartRateRecordDomain domain = null;
        String heartRateJson = SharedPreferencesUtil.getSharedPreferences(mContext, SpPathUtils.SP_COURSE_EXERCISE_HEARTRATE_CACHE, "");
        if (!TextUtils.isEmpty(heartRateJson)) {
            domain = GsonUtil.toDomain(heartRateJson, OldCourseHeartRateRecordDomain.class);
        }
        // A missing or unparsable cache shows an error toast and logs it; no request is sent and
        // no loading tip appears.
        if (domain == null) {
            ToastUtil.showErrorTost(mContext, "保存的心率数据有误");
            LogUtils.d("CourseHeartrate", "保存的心率数据有误");
        } else {

            Map<String, String> params = new ArrayMap<>();
            params.put("courseId", domain.courseId);
            params.put("periodId", domain.periodId);
            params.put("periodStartTime", domain.periodStartTime);
            params.put("periodEndTime", domain.periodEndTime);
            params.put("heartRates", GsonUtil.toJson(domain.heartRates));
            params.put("pointNumber", "" + pointNumber);
            mView.showToastLoading();
            // Reuses the same model call as the free workout and differs only in the parameters
            // and the cache that is cleared.
            mRxManager.add(mModel.requsetDataFromSporting(actionDomain, params, new MyHttpCallback<SportResultDomain>() {
                @Override
                public void _onFailed(String msg, String url, ServerException e) {
                    mView.showErrorTip(msg);
                }

                @Override
                public void onSuccess(Response<SportResultDomain> response) {
                    if (response.data == null) {
                        _onFailed("数据有误", "", null);
                    } else {
                        mRxManager.post("refresh_home", "");
                        mView.dismissTip();
                        resultDomain = response.data;
                        // The cache is reset to an empty string, which the isEmpty check above
                        // treats as no saved record.
                        SharedPreferencesUtil.setEditor(mContext, SpPathUtils.SP_COURSE_EXERCISE_HEARTRATE_CACHE, "");
                        mView.responseData(resultDomain);
                    }
                }
            }));
        }
    }

    @Override
    public void animator(long delay, View target) {
        //先缩放和渐变:脉冲放大缩小
        animatorSet = new AnimatorSet();
        // Scales both axes and alpha from 0 to 1; the overshoot interpolator briefly grows the
        // view past full size before it settles.
        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(target, "scaleX", 0, 1);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(target, "scaleY", 0, 1);
        ObjectAnimator alphaAni = ObjectAnimator.ofFloat(target, "alpha", 0, 1);

        animatorSet.setInterpolator(new OvershootInterpolator());
        // The 1000 ms duration set on the set applies to all three child animators, which play
        // together.
        animatorSet.setDuration(1000);
        animatorSet.play(scaleXAni).with(scaleYAni).with(alphaAni);

        animatorSet.setStartDelay(delay);

        animatorSet.start();

        // The listener is attached after start() but still receives the end event, because the end
        // arrives on a later animation frame.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The red-bag button is enabled and the brog popup is scheduled only once the
                // entrance animation has finished.
                mView.setBtnRedBagEnable(true);
                showBrogPopup();
            }
        });
    }

    @Override
    public void showBrogPopup() {
        LogHelper.d("ScreenBroadcastReceiver", BaseApplication.getApplication().getScreenAction());
        // The popup needs a loaded result that includes a brogAction; otherwise nothing is
        // scheduled.
        if (resultDomain != null && resultDomain.brogAction != null) {
            if (canShowBrog) {
                // Ticks every second from time 0 on the io scheduler and skips ticks while the
                // last screen action is ACTION_SCREEN_OFF or once canShowBrog is false. For
                // example, if the screen is off at ticks 0 and 1 and on at tick 2, the popup shows
                // about two seconds after this call. The first tick that passes switches to the
                // main thread, clears the flag and shows the popup.
                mRxManager.add(Observable
                        .interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                        .filter(new Func1<Long, Boolean>() {
                            @Override
                            public Boolean call(Long aLong) {
                                if (Intent.ACTION_SCREEN_OFF.equals(BaseApplication.getApplication().getScreenAction())) {
                                    return false;
                                } else if (!canShowBrog) {
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                canShowBrog = false;
                                mView.showPopup();
                            }
                        }));
            }


        }
    }

    @Override
    public void share(View... views) {
        // Sharing always goes through shotScreen, which screenshots on the first call and reuses
        // the image afterwards.
        shotScreen(views);
    }

    @Override
    public void shotScreen(View... views) {
        // A non-null reference means a screenshot was already taken and saved, so no new shot is
        // needed.
        if (softReferenceResultBit != null) {
            //已经调用过一遍ui线程图片重用
            Bitmap bmp = null;
            if (softReferenceResultBit.get() != null) {
                bmp = softReferenceResultBit.get();
            } else {//内存不足,文件重用
                // The soft reference was cleared by the garbage collector, so the bitmap is
                // decoded again from the file saved on the first share.
                bmp = BitmapFactory.decodeFile(resultPath);
            }
            ShareDomain dialogDomain = new ShareDomain();
            dialogDomain.image = bmp;
            dialogDomain.imagePath = resultPath;
            dialogDomain.businessType = "2";
            ShareHelper.showShareDialogFragment((FragmentActivity) mContext, dialogDomain, 1, new OnShareResultListener() {
                @Override
                public void onStart(int shareType) {
                }

                @Override
                public void onResult(ShareDomain dialogDomain, boolean success) {
                    // Each share result closes the dialog, reports success to the view and records
                    // the share through ShareServiceImpl.
                    mView.dismissDialog();
                    mView.setShareSuccess(success);
                    ShareServiceImpl.shareRecord(dialogDomain);
                }
            }, true);
        } else {
            // First share: a progress dialog stays up while the given views are rendered over the
            // sport_bg_bpm background.
            mView.showDialog("生成图片中...");
            ViewShotUtil.getShotOutputBitmap(mContext, new ViewShotUtil.OnViewShotCallback<Bitmap>() {
                @Override
                public void onSeccess(final Bitmap result) {
                    mView.dismissDialog();
                    // The path is built from the photo cache directory and imageUUID, then
                    // replaced by the path that saveBitmap returns, which is the one used on later
                    // shares.
                    resultPath = FileComm.PHOTOCACHEPIC + File.separator + imageUUID;
                    resultPath = ViewShotUtil.saveBitmap(result, resultPath);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The soft reference is set only after a successful screenshot, so the
                            // reuse branch above applies only from then on.
                            softReferenceResultBit = new SoftReference<>(result);
                            ShareDomain dialogDomain = new ShareDomain();
                            dialogDomain.image = softReferenceResultBit.get();
                            dialogDomain.businessType = "2";
                            dialogDomain.imagePath = resultPath;
                            ShareHelper.showShareDialog((FragmentActivity) mContext, dialogDomain, 1, new OnShareResultListener() {
                                @Override
                                public void onStart(int shareType) {
                                }

                                @Override
                                public void onResult(ShareDomain dialogDomain, boolean success) {
                                    mView.dismissDialog();
                                    mView.setShareSuccess(success);
                                    ShareServiceImpl.shareRecord(dialogDomain);
                                }
                            }, true);
                        }
                    });
                }

                // On failure only the dialog closes; softReferenceResultBit stays null, so the
                // next share takes a new screenshot.
                @Override
                public void onFail(String errorMsg) {
                    //生成图片失败
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            mView.dismissDialog();
                        }
                    });
                }
            }, R.mipmap.sport_bg_bpm, views);
        }
    }


}
