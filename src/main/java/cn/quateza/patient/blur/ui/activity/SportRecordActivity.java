/*
 * Shows the record of one finished sport session as tabs for details, an optional trail and a
 * chart, plus a header card used when sharing. When the intent carries a session id, it first
 * builds an upload record from the local sensor database off the main thread and stores it, then
 * asks the presenter to load. Otherwise it asks the presenter at once. The view callback onSuccess
 * builds the fragment list and the share card. The share button and the tab listener both index
 * that list, so they only work after onSuccess has run.
 */
package cn.quateza.patient.blur.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.adapter.RecordFragmentAdapter;
import cn.quateza.patient.blur.contract.SportRecordContract;
import cn.quateza.patient.blur.model.SportRecordModel;
import cn.quateza.patient.blur.presenter.SportRecordPresenter;
import cn.quateza.patient.blur.ui.fragment.SportRecordChartFragment;
import cn.quateza.patient.blur.ui.fragment.SportRecordDetailsFragment;
import cn.quateza.patient.blur.ui.fragment.SportRecordTrailFragment;
import cn.quateza.patient.blur.widget.NoScrollViewPager;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.data.VideoPlayInfoDataHolder;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.NetWorkUtil;
import cn.quateza.patient.resource.utils.TestingUtils;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.blur.ExerciseDataDomain;
import com.quateza.patient.domainlib.blur.ExtraExerciseDataDomain;
import com.quateza.patient.domainlib.blur.SportRecordDomain;
import com.quateza.patient.domainlib.blur.UploadSportRecordDomain;
import com.quateza.patient.domainlib.sport.VideoPlayingInfoDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 运动详情activity
 */
@Route(path = "/blur/sportStatisticDetails")
public class SportRecordActivity extends BaseActivity<SportRecordPresenter, SportRecordModel> implements TabLayout.OnTabSelectedListener, SportRecordContract.View, View.OnClickListener {
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.statusLayout)
    MultiStatusLayout statusLayout;
    @BindView(R2.id.viewPager)
    NoScrollViewPager viewPager;
    @BindView(R2.id.rl_shareHeader)
    RelativeLayout rlShareHeader;
    @BindView(R2.id.tl_fashionDetails)
    TabLayout tabLayout;
    @BindView(R2.id.iv_head)
    ImageView ivHead;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_day)
    TextView tvDay;
    @BindView(R2.id.tv_time)
    TextView tvTime;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.iv_code)
    ImageView ivCode;
    @BindView(R2.id.rl_code)
    RelativeLayout rlCode;
    /**
     * Null until initFragment runs. Order matches the tab positions: details, then trail if
     * present, then chart.
     */
    private List<Fragment> fragments;

    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.iv_right)
    ImageView ivRight;
    private String resultPath;
    /**
     * Set to 1 when a session id was passed and to 0 otherwise; it is exposed through getDataType.
     */
    private int mDataType;
    /**
     * onActivityResult acts only on results that come back with this request code.
     */
    public static final int REQUEST_CODE = 123;
    /**
     * Filled only by getSportData, so it stays null when no session id was passed.
     */
    private UploadSportRecordDomain recordDomain;
    private ActionDomain domain;
    /**
     * Set by onBrogSuccess. When it is non-null, leaving through the left button or back key first
     * routes to "/app/manager" with it.
     */
    private ActionDomain healthDomain;
    /**
     * Stays null when no share info exists; share then falls back to an empty ShareDomain.
     */
    private ShareDomain shareDomain;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.blur_activity_sport_record;
    }

    @Override
    public void initView() {
        tvTitleInfo.setText("运动记录");
        ivLeft.setVisibility(View.GONE);
        ivRight.setImageResource(R.drawable.blur_btn_record_share);
        setMultiStatusView(statusLayout);
        // Loading shows until onSuccess switches to content, which covers both the local database
        // work and the presenter call started by initData.
        showLoadingLayout();
        initData();
        // ivLeft starts hidden above. ShowLeftButton can reveal it, and onKeyDown only finishes
        // while it is visible.
        ivLeft.setOnClickListener(this);
    }


    private void initData() {
        Intent intent = getIntent();
        // The session id decides the branch below. A missing device id is replaced with the MAC
        // from NetWorkUtil.
        String UUID = intent.getStringExtra("EXTRA_FLAG");
        int exerciseType = intent.getIntExtra("EXTRA_FLAG1", 0);
        String deviceId = intent.getStringExtra("EXTRA_FLAG2");
        if (deviceId == null) {
            deviceId = NetWorkUtil.getMac(getApplicationContext());
        }
        String businessId = intent.getStringExtra("EXTRA_FLAG3");
        if (UUID != null) {
            mDataType = 1;
            // The action domain is looked up from the home actions instead of being read from the
            // intent as in the other branch.
            domain = RelComm.getLinkDomian(DataComm.getHomeActions(), RelComm.SPORT_FREESTYLE_DATA_UPLOAD);
            getSportData(UUID, exerciseType, businessId, deviceId);

        } else {
            mDataType = 0;
            domain = (ActionDomain) intent.getSerializableExtra("EXTRA_ACTIONDOMAIN");
            // With no local session to assemble, the presenter is asked directly and recordDomain
            // stays null.
            mPresenter.getInitDataFromHttp();
        }
    }

    /**
     * 获取运动信息
     */
    private void getSportData(final String uuid, final int dataType, final String businessId, final String deviceId) {
        // Observable.timer emits on RxJava's computation scheduler, so every map step, including
        // all database reads, runs off the main thread. Only the subscriber is moved back by
        // observeOn. Each step adds to the same ExtraExerciseDataDomain before it is converted to
        // an UploadSportRecordDomain.
        Observable.timer(500, TimeUnit.MILLISECONDS).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getBeginTime(uuid);
            }
        }).map(new Func1<Long, ExtraExerciseDataDomain>() {
            @Override
            public ExtraExerciseDataDomain call(Long beginTime) {
                String calurie = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getData(uuid, 4);
                // The DAO answers "noValue" when a key is absent. It is replaced by "0" so no
                // later step receives the sentinel.
                if (calurie.equals("noValue")) {
                    calurie = "0";
                }
                return new ExtraExerciseDataDomain(beginTime, null, calurie);
            }
        }).map(new Func1<ExtraExerciseDataDomain, ExtraExerciseDataDomain>() {
            @Override
            public ExtraExerciseDataDomain call(ExtraExerciseDataDomain domain) {
                // The list is created here with the key 5 entry, if any, so the next two steps can
                // append the key 1 entry and the playback info.
                ExerciseDataDomain sensorData = getSensorData(uuid, domain.caluries, 5, deviceId);
                List<ExerciseDataDomain> domains = new ArrayList<>();
                if (sensorData != null) {
                    domains.add(sensorData);
                }
                domain.exerciseDataDomains = domains;
                return domain;
            }
        }).map(new Func1<ExtraExerciseDataDomain, ExtraExerciseDataDomain>() {
            @Override
            public ExtraExerciseDataDomain call(ExtraExerciseDataDomain domain) {
                ExerciseDataDomain sensorData = getSensorData(uuid, domain.caluries, 1, deviceId);
                if (sensorData != null) {
                    domain.exerciseDataDomains.add(sensorData);
                }
                return domain;
            }
        }).map(new Func1<ExtraExerciseDataDomain, ExtraExerciseDataDomain>() {
            @Override
            public ExtraExerciseDataDomain call(ExtraExerciseDataDomain domain) {
                List<VideoPlayingInfoDomain> videoPlayingInfoDomains = VideoPlayInfoDataHolder.getInstance().getData();
                // Playback info goes in as a JSON string tagged dataType 3, and only when the
                // holder returns a list.
                if (videoPlayingInfoDomains != null) {
                    String data = GsonUtil.toJson(videoPlayingInfoDomains);
                    ExerciseDataDomain playInfoData = new ExerciseDataDomain();
                    playInfoData.dataType = 3;
                    playInfoData.data = data;
                    domain.exerciseDataDomains.add(playInfoData);
                    LogHelper.d("VideoPlayInfoDataHolder", data);
                }
                return domain;
            }
        }).map(new Func1<ExtraExerciseDataDomain, UploadSportRecordDomain>() {
            @Override
            public UploadSportRecordDomain call(ExtraExerciseDataDomain domain) {
                UploadSportRecordDomain uploadSportRecordDomain = new UploadSportRecordDomain();
                uploadSportRecordDomain.beginTime = domain.beginTime;
                uploadSportRecordDomain.sportId = uuid;
                uploadSportRecordDomain.endTime = TimeUtil.getCurrentTime(BaseApplication.getAppContext());
                // Same count that getPointNum reports.
                uploadSportRecordDomain.heartRateCurvePoint = 250;
                uploadSportRecordDomain.exerciseType = dataType;
                uploadSportRecordDomain.businessId = businessId;
                // The collected entries are sent as one JSON string, not as a nested list.
                uploadSportRecordDomain.exerciseDataList = GsonUtil.toJson(domain.exerciseDataDomains);
                return uploadSportRecordDomain;
            }
        }).map(new Func1<UploadSportRecordDomain, UploadSportRecordDomain>() {
            @Override
            public UploadSportRecordDomain call(UploadSportRecordDomain domain) {
                String data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getData(uuid, 3);
                if (data.equals("noValue")) {
                    data = "0";
                }
                // A non-numeric value throws NumberFormatException here, which reaches onError.
                long time = Long.parseLong(data);
                // Converts milliseconds to seconds, rounding half up. For example, 2499 gives
                // 2.999 and is truncated to 2, while 2500 gives 3.0 and becomes 3.
                domain.totalTime = time == 0 ? 0 : (long) (time / 1000f + 0.5);
                return domain;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UploadSportRecordDomain>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any exception from the map steps ends here as a toast. The presenter is then not
                // called from this path.
                ToastUtil.showTost(ct, e.getMessage());
            }

            @Override
            public void onNext(UploadSportRecordDomain domain) {
                if (domain == null) {
                    onError(new Exception("上传数据为空！"));
                } else {
                    // Stored before the presenter call so that getRecordDomain already returns it
                    // during that call.
                    recordDomain = domain;
                    mPresenter.getInitDataFromHttp();
                }
            }
        });
    }

    /*
     * 获取传感器数据
     * */
    private ExerciseDataDomain getSensorData(String sportId, String calories, int type, String deviceId) {
        // Returns null for "noValue", and the callers then skip adding an entry.
        String data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getData(sportId, type);

        if (data.equals("noValue")) {
            return null;
        } else {
            return createExerciseDomain(sportId, data, calories, type, deviceId);
        }
    }


    /**
     * Key 5 becomes a dataType 2 entry with distance and average speed, and key 1 becomes a
     * dataType 1 entry. Any other type leaves deviceId and dataType unset. Calories and raw data
     * are always copied.
     */
    private ExerciseDataDomain createExerciseDomain(String sportId, String data, String calories, int type, String deviceId) {
        ExerciseDataDomain exerciseDataDomain = new ExerciseDataDomain();
        if (type == 5) {
            String distanceStr = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getData(sportId, 6);
            // A missing distance counts as 0, which also makes the speed below 0.
            int distance = distanceStr.equals("noValue") ? 0 : Integer.parseInt(distanceStr);
            exerciseDataDomain.distance = distance + "";
            String time = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getData(sportId, 3);
            if (time.equals("noValue")) {
                exerciseDataDomain.averageSpeed = "0.0";
            } else {
                long times = Long.parseLong(time);
                // The value is the distance times 1000 divided by the key 3 value, passed to
                // TestingUtils.twoPointNum. For example, a distance of 1500 and a time of 600000
                // give 1500000 / 600000 = 2.5.
                exerciseDataDomain.averageSpeed = TestingUtils.twoPointNum(distance * 1000 * 1f / times);
            }
            exerciseDataDomain.deviceId = deviceId;
            exerciseDataDomain.dataType = 2;
        } else if (type == 1) {
            exerciseDataDomain.deviceId = deviceId;
            exerciseDataDomain.dataType = 1;
        }
        exerciseDataDomain.calories = calories;
        exerciseDataDomain.data = data;
        return exerciseDataDomain;
    }


    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * 分享
     */
    @OnClick(R2.id.iv_right)
    public void onViewClicked() {
        // Picks the page to capture from the selected tab. With 3 tabs, position 1 is the trail;
        // with 2 tabs it is the chart. Position 0 is always details. The casts rely on the order
        // built in initFragment.
        View view = null;
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        int childCount = tabLayout.getTabCount();
        if (selectedTabPosition == 0) {
            view = ((SportRecordDetailsFragment) fragments.get(selectedTabPosition)).getView();
        } else if (selectedTabPosition == 1) {
            if (childCount == 3) {
                view = ((SportRecordTrailFragment) fragments.get(selectedTabPosition)).getView();
            } else {
                view = ((SportRecordChartFragment) fragments.get(selectedTabPosition)).getView();
            }
        } else {
            view = ((SportRecordChartFragment) fragments.get(selectedTabPosition)).getView();
        }
        // getView() is null for a page whose view is not created, and share then shows a toast
        // instead of the dialog.
        share(view);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The fragment is told it is visible each time its tab is selected.
        fragments.get(position).setUserVisibleHint(true);
        // Swiping between pages is turned off only while the trail tab of a three-tab layout is
        // shown, and turned back on for every other tab.
        if (fragments.size() == 3 && position == 1) {
            viewPager.setCanScrollable(false);
        } else {
            viewPager.setCanScrollable(true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void responsePermission(boolean granted) {

    }

    @Override
    public void onSuccess(SportRecordDomain domain) {
        // The share button is revealed only here, so fragments is already built whenever
        // onViewClicked can be reached by tapping it.
        ivRight.setVisibility(View.VISIBLE);
        showContentLayout();
        initFragment(domain);
        setShareLayoutData(domain);

    }

    @Override
    public void ShowLeftButton(int visible) {
        ivLeft.setVisibility(visible);
    }


    /**
     * 初始化fragment
     */
    private void initFragment(SportRecordDomain domain) {
        // Rebuilt from scratch on each call, replacing the adapter.
        fragments = new ArrayList<>();
        SportRecordDetailsFragment detailsFragment = null;
        // The details fragment gets false when heart-rate points exist and true when chartDomain,
        // its list or its items are missing.
        if (domain.chartDomain != null && domain.chartDomain.heartRates != null && domain.chartDomain.heartRates.size() > 0) {
            detailsFragment = SportRecordDetailsFragment.newInstance(domain.detailsDomain, domain.shopUrl, false);
        } else {
            detailsFragment = SportRecordDetailsFragment.newInstance(domain.detailsDomain, domain.shopUrl, true);
        }
        SportRecordChartFragment chartFragment = SportRecordChartFragment.newInstance(domain.chartDomain, domain.shopUrl);
        FragmentManager manager = getSupportFragmentManager();
        SportRecordTrailFragment trailFragment = null;
        // The trail tab is added only when there are at least two trail items. Zero or one item
        // gives the two-tab layout.
        if (domain.trailDomain == null || domain.trailDomain.items == null || domain.trailDomain.items.size() <= 1) {
            fragments.add(detailsFragment);
            fragments.add(chartFragment);
            viewPager.setAdapter(new RecordFragmentAdapter(manager, fragments, new String[]{"详情", "图表"}));
        } else {
            trailFragment = SportRecordTrailFragment.newInstance(domain.trailDomain);
            fragments.add(detailsFragment);
            fragments.add(trailFragment);
            fragments.add(chartFragment);
            viewPager.setAdapter(new RecordFragmentAdapter(manager, fragments, new String[]{"详情", "轨迹", "图表"}));
        }
        // setupWithViewPager creates the tabs from the adapter titles before the listener is added
        // below.
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 covers every page in either layout, so created pages stay attached and
        // share can capture them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.addOnTabSelectedListener(this);
    }


    private void setShareLayoutData(SportRecordDomain domain) {
        ResultShareDomain shareInfoDomain = DataComm.getShareInfoDomain();
        if (shareInfoDomain != null) {
            GlideUtil.loadImageView(ct, shareInfoDomain.qrCodeUrl, ivCode);
            tvTitle.setText(shareInfoDomain.title);
            // Math.random() is in [0,1), so the floored product indexes 0 to size-1. For example,
            // size 4 and 0.8 give index 3.
            tvContent.setText(shareInfoDomain.descriptions.get((int) (Math.random() * shareInfoDomain.descriptions.size())));
            shareDomain = new ShareDomain();
            // The description is read back from the TextView, so the share text matches the line
            // shown on the card.
            shareDomain.desc = tvContent.getText().toString();
            shareDomain.title = shareInfoDomain.title;

        }
        UserDomain userDomain = DataComm.getUserDomain(ct);
        // getUserDomain's result is dereferenced without a check.
        GlideUtil.loadCircleImageView(ct, AppConfig.getImageUrlThumb(userDomain.photo), ivHead);
        tvName.setText(userDomain.name);
        // Sport days are shown with a "天" suffix. The two sizes 18 and 9 are passed along with the
        // colours to TextViewUtils.
        TextViewUtils.setText(ct, tvDay, domain.sportDays + "", "天", R.color.res_white, R.color.res_white, 18, 9);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        tvDay.setTypeface(typeface);
        tvTime.setTypeface(typeface);
        // Shows the current time when the data loaded, not the session's begin or end time.
        tvTime.setText(TimeUtil.formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
    }


    @Override
    public int getPointNum() {
        // Matches heartRateCurvePoint set on the upload record.
        return 250;
    }

    @Override
    public MultiStatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public UploadSportRecordDomain getRecordDomain() {
        return recordDomain;
    }

    @Override
    public int getDataType() {
        return mDataType;
    }

    @Override
    public ActionDomain getActionDomain() {
        return domain;
    }

    @Override
    public void onBrogSuccess(ActionDomain domain) {
        healthDomain = domain;
    }


    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    private void share(View view) {
        if (view == null) {
            ToastUtil.showTost(ct, "亲，数据为空不能分享哟~");
            return;
        }
        // The dialog receives the header card, the captured page and the code layout together.
        ShareHelper.showShareDialogFragment(getActivity(), shareDomain != null ? shareDomain : new ShareDomain(), 1, true, rlShareHeader, view, rlCode);

    }


    @Override
    public void onClick(View v) {
        // Wired to ivLeft in initView. It does the same as a first back press in onKeyDown.
        if (healthDomain != null) {
            ARouter.getInstance().build("/app/manager").withSerializable("EXTRA_ACTIONDOMAIN", healthDomain).navigation(ct);
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing extra yields 0, which is still passed to uploadBrog.
            int progress = data.getIntExtra("EXTRA_OBJECT", 0);
            mPresenter.uploadBrog(progress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press is always consumed, and it does nothing while ivLeft is hidden.
        // Repeated back events and every other key go to super.
        boolean consume = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (ivLeft.getVisibility() == View.VISIBLE) {
                if (healthDomain != null) {
                    ARouter.getInstance().build("/app/manager").withSerializable("EXTRA_ACTIONDOMAIN", healthDomain).navigation(ct);
                }
                finish();
            }
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }
}
