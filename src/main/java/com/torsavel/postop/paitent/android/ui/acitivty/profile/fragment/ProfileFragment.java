/*
 * Shows the user's profile tab: avatar, name, cash balance and sport level, and rows that open
 * other screens through ARouter, Intents or a support chat. User data comes either from the
 * UserDomain cached in DataComm or from an HTTP request built from the USER_INFO action; a
 * successful response is saved back to DataComm and shared preferences and then drawn by setUI.
 * The two EventBus subscribers only set the needRefreshUser and needRefreshHttp flags, and
 * refresh(), called from onResume, consumes them, while the two RxBus channels redraw or reload at
 * once. The first time the fragment becomes visible, the initial network load runs, guarded by
 * firstAppear.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.common.UMPageAgentUtil;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.dodoshop.FuliActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.SettingActivity;
import com.torsavel.postop.paitent.android.ui.widgets.CircleImageWithoutWhiteSideView;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.text.DecimalFormat;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class ProfileFragment extends BaseFragment {


    @ViewInject(R.id.rl_user_info)
    RelativeLayout rl_user_info;
    @ViewInject(R.id.iv_round_head)
    CircleImageWithoutWhiteSideView iv_round_head;
    //头像
    @ViewInject(R.id.id_text_level)
    TextView id_text_level;//用户等级
    @ViewInject(R.id.id_icon_level)
    ImageView id_icon_level;//用户等级图标


    @ViewInject(R.id.id_text_money)
    TextView id_text_money;//现金
    @ViewInject(R.id.id_layout_level)
    LinearLayout id_layout_level;
    @ViewInject(R.id.id_layout_money)
    LinearLayout id_layout_money;

    @ViewInject(R.id.ll_fuli)
    LinearLayout ll_fuli;//福利

    @ViewInject(R.id.ll_buy_hr_belt)
    LinearLayout ll_buy_hr_belt;//心率带商城
    @ViewInject(R.id.ll_record_data)
    LinearLayout ll_record_data;//体质记录
    @ViewInject(R.id.ll_device)
    LinearLayout ll_device;//设备连接
    @ViewInject(R.id.ll_custom_service)
    LinearLayout ll_custom_service;//客服

    @ViewInject(R.id.ll_help_center)
    LinearLayout ll_help_center;//帮助中心
    @ViewInject(R.id.ll_setting)
    LinearLayout ll_setting;
    /**
     * Created in onCreate and used for both the round avatar and the level icon.
     */
    private BitmapUtils finalBitmapHeader;
    /**
     * Links from the last non-null user response; the money and level click handlers return early
     * while this is null or empty, so those rows do nothing before a load succeeds.
     */
    private List<ActionDomain> actions;
    @ViewInject(R.id.tv_name)
    TextView tv_name;

    /**
     * Set from the DataComm cache, from an RxBus payload or from a network response, so it can be
     * null until one of these runs.
     */
    private UserDomain userDomain;

    /**
     * Both flags are set by EventBus subscribers and cleared by refresh(), so a change is applied
     * when the tab resumes rather than when the event arrives.
     */
    public boolean needRefreshUser = false;
    public boolean needRefreshHttp = false;


    /**
     * Filled in initUI from the cached startup JSON; stays null when that JSON or its data part is
     * missing.
     */
    ShareDomain shopH5ShareDomain = null;
    /**
     * The user flag redraws from the local cache only, while the HTTP flag starts a network load;
     * the HTTP flag is cleared right after the request starts, before its response arrives.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (needRefreshUser) {
            needRefreshUser = false;
            getUserDomain();
            setUserInfo();
        }
        if (needRefreshHttp) {
            loadInitData();
            needRefreshHttp = false;
        }
    }

    /**
     * The event's content is ignored; any event with this tag queues a network reload for the next
     * refresh.
     */
    @Subscriber(tag = "after_exercise_refresh_user_and_exercise_home")
    public void refreshUser(BaseEvent event) {
        needRefreshHttp = true;
    }


    /**
     * Only an Integer message matching EventBusUtil.NEED_REFRESH sets the flag; a null event or
     * any other message is ignored.
     */
    @Subscriber(tag = "refresh_ueser")
    public void needRefreshUser(BaseEvent event) {
        if (event != null && event.getMessage() instanceof Integer && event.getMessage() == EventBusUtil.NEED_REFRESH) {
            needRefreshUser = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance from the context, the xUtils cache path and the head
        // drawable.
        finalBitmapHeader = BitmapHelp.getHeadBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.head);
    }

    @Override
    public void loadInitData() {
        // The progress indicator is hidden again by setUI on success, by the null-data branch, by
        // onFailed, or at once when no request is made.
        setLoadProgerss(true);
        // When the root has no USER_INFO action, no request is made and the progress indicator is
        // hidden at once.
        ActionDomain actionDomain = DataComm.getActionFromRoot(BaseApplication.getAppContext(), RelComm.USER_INFO);
        if (actionDomain != null)
            Http2Service.doHttp(UserDomain.class, actionDomain, null, null, new HttpCallback<UserDomain>() {
                @Override
                public void onSuccess(Response<UserDomain> response) {
                    // A success with no data falls back to the cached user and redraws only the
                    // avatar and name; the money and level header is left as it was.
                    if (null != response.data) {
                        userDomain = response.data;
                        actions = userDomain.actions;
                        // Caching the user in DataComm lets later getUserDomain calls, from
                        // refresh or the null-data branch, return this response.
                        SharedPreferencesTool.setEditor(ct, PathUtil.SP_CASH_BIND_WECHAT, userDomain.bindWeChat);
                        DataComm.setUserDomain(ct, userDomain);
                        setUI();
                    } else {
                        getUserDomain();
                        setUserInfo();
                        setLoadProgerss(false);
                    }
                }

                @Override
                public void onFailed(String msg, String url, ServerException exception) {
                    // On failure the fields keep what was shown before, and only the message is
                    // displayed.
                    setLoadProgerss(false);
                    showTost(msg);
                }
            });
        else
            setLoadProgerss(false);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with no parent and kept in viewRoot, which the base class can use.
        viewRoot = inflater.inflate(R.layout.fragment_main_profile, null);
        return viewRoot;
    }

    private void getUserDomain() {
        // May set the field to null when nothing is cached; setUserInfo then draws nothing.
        this.userDomain = DataComm.getUserDomain(ct);
    }

    @Override
    protected void initUI() {
        // Registration here is paired with the unregister in onDestroy; without it neither
        // subscriber method would receive events.
        EventBus.getDefault().register(this);
        //获取分享数据
        HttpResultStartDomain startDomain = GsonUtil.toDomain(SharedPreferencesTool.getSharedPreferences(BaseApplication.getAppContext(), PathUtil.SP_START_DOMAIN, ""), HttpResultStartDomain.class);
        if (null != startDomain && null != startDomain.data) {
            shopH5ShareDomain = startDomain.data.shopH5ShareDomain;
        }
        initTitle();
        // Draws whatever userDomain holds at this point, which is nothing while it is still null.
        setUserInfo();
        initOnClick();
        initRxBus();
    }

    private void initRxBus() {
        // The payload must be a UserDomain; it replaces the field and redraws the avatar and name,
        // but actions and the money and level header stay unchanged.
        mRxManager.on("refresh_user_info", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (null != o) {
                    userDomain = (UserDomain) o;
                    setUserInfo();
                }
            }
        });
        mRxManager.on("refresh_user_info_http", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The payload must be a non-null Boolean, since it is unboxed directly; only true
                // triggers a network reload.
                boolean isRefresh = (boolean) o;
                if (isRefresh) {
                    loadInitData();
                }
            }
        });
    }

    private void setUserInfo() {
        if (userDomain != null) {
            // An empty photo leaves the current avatar image in place.
            if (!TextUtils.isEmpty(userDomain.photo)) {
                finalBitmapHeader.display(iv_round_head, AppConfig.getImageUrlThumb(userDomain.photo));
            }
            tv_name.setText(userDomain.name);
        }
    }

    private void initOnClick() {

        // The header and the name both open the community home with EXTRA_FLAG true; the action is
        // passed even when the lookup returns null.
        rl_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDomain actionDomain = DataComm.getActionFromRoot(BaseApplication.getAppContext(), "community.user.home");
                ARouter.getInstance().build("/community/dynamic_center")
                        .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                        .withBoolean("EXTRA_FLAG", true)
                        .navigation(ct);
            }
        });
        tv_name.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ActionDomain actionDomain = DataComm.getActionFromRoot(BaseApplication.getAppContext(), "community.user.home");
                ARouter.getInstance().build("/community/dynamic_center")
                        .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                        .withBoolean("EXTRA_FLAG", true)
                        .navigation(ct);
            }
        });

        //设置
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentTool.startActivity(getActivity(), SettingActivity.class);
            }
        });

        //设备连接
        ll_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/sport/mydeviceactivity").navigation(ct);
            }
        });

        //福利
        ll_fuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored when the action is missing or has an empty href.
                ActionDomain actionDomain = DataComm.getActionFromRoot(ct, RelComm.APP_FULI);
                if (actionDomain != null && !TextUtils.isEmpty(actionDomain.href)) {
                    Intent in = new Intent(ct, FuliActivity.class);
                    in.putExtra("url", actionDomain.href);
                    IntentTool.startActivity(ct, in);
                }
            }
        });

        //心率商城
        ll_buy_hr_belt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDomain buyAction = DataComm.getActionFromRoot(ct, RelComm.SPORT_SHOP);
                if (null != buyAction) {
                    ARouter.getInstance().build("/common/webactivity")
                            .withSerializable("EXTRA_ACTIONDOMAIN", buyAction).navigation();
                }
            }
        });

        //身体数据记录
        ll_record_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // greenChannel makes ARouter skip its interceptors for this route.
                ARouter.getInstance().build("/blur/bodylist").greenChannel()
                        .withInt("EXTRA_FLAG", 1)
                        .navigation(ct);
            }
        });

        //客服聊天
        ll_custom_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the Unicorn service is not available the tap does nothing.
                if (Unicorn.isServiceAvailable()) {
                    QiyuSupprotHelper.goSupportChat(getContext());
                }
            }
        });

        //帮助中心
        ll_help_center.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The analytics event is sent before navigation, on every tap that passes the
                // double-click filter.
                UMClickAgentUtil.UMClickEvent(getContext(), UMClickAgentUtil.PAGE_JIAHAO_FAQ);
                navToHelp();
            }
        });
    }

    private void navToHelp() {
        // The action may be null and is passed to the web screen as is.
        ActionDomain action = DataComm.getActionFromRoot(getContext(), RelComm.SPORT_HELP_CENTER);
        ARouter.getInstance().build("/common/webactivity").withSerializable("EXTRA_ACTIONDOMAIN", action).navigation(getContext());
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops the subscribers from being called after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initTitle() {
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPageAgentUtil.UMFragmentStatisticsOnPageStart(UMPageAgentUtil.PAGE_WO);
        // Calling refresh here applies any flags set by events that arrived while the tab was not
        // resumed.
        dismissDialog();
        refresh();

    }

    @Override
    public void onPause() {
        super.onPause();
        UMPageAgentUtil.UMFragmentStatisticsOnPageEnd(UMPageAgentUtil.PAGE_WO);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
    }

    @Override
    protected void setUI() {
        // In this file setUI runs only from onSuccess after userDomain is set to non-null data,
        // which the header code below relies on, since it dereferences userDomain without a check.
        setProgerssDismiss();
        setUserInfo();
        setHeaderCountAndClick();
    }

    private void setHeaderCountAndClick() {
        //现金
        id_text_money.setText("现金"+getCashAmount(userDomain.cashAmount + ""));
        id_layout_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actions == null || actions.size() == 0) {
                    return;
                }
                // The record action is the screen that opens; the withdraw action rides along in
                // obj, and text carries the formatted balance.
                ActionDomain cashRecord = RelUtil.getLinkDomian(actions, RelUtil.SPORT_USER_AMOUNT_RECORDS);
                ActionDomain cashOut = RelUtil.getLinkDomian(actions, RelUtil.SPORT_USER_AMOUNT_WITHDRAW);
                cashRecord.obj = cashOut;
                cashRecord.text = getCashAmount(userDomain.cashAmount + "");
                RelUtil.goActivityByAction(ct, cashRecord);
            }
        });
        //等级
        id_text_level.setText(userDomain.userSportLevelTitle);
        // An empty level picture URL leaves the previous icon in place.
        if (!TextUtils.isEmpty(userDomain.userSportLevelPictureUrl))
            finalBitmapHeader.display(id_icon_level, AppConfig.getOriginalImgUrl(userDomain.userSportLevelPictureUrl));
        id_layout_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged even when actions is empty and nothing opens.
                UMClickAgentUtil.UMClickEvent(getActivity(), UMClickAgentUtil.PAGE_WO_YOUHUIQUAN);
                if (actions == null || actions.size() == 0) {
                    return;
                }
                ActionDomain actionDomain = RelUtil.getLinkDomian(actions, RelUtil.SPORT_BASE_WEBVIEW);
                RelUtil.goActivityByAction(ct, actionDomain);
            }
        });
    }

    /**
     * Treats the amount as hundredths and formats it with two decimals: "1999" gives "19.99" and
     * "5" gives "0.05"; an empty string gives "", and a non-numeric string makes parseDouble
     * throw.
     */
    private String getCashAmount(String amount) {
        String result = "";
        if (!TextUtils.isEmpty(amount)) {
            double num = Double.parseDouble(amount) / 100;
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format(num);
        }
        return result;
    }


    /**
     * Ensures the initial network load runs only the first time the fragment becomes visible;
     * later reloads go through the flags or the RxBus channel.
     */
    boolean firstAppear = true;

    @Override
    public void onFragmentVisible(boolean isUpdate) {
        if (firstAppear) {
            setLoadProgerss(true);
            loadInitData();
            firstAppear = false;
        }
        super.onFragmentVisible(isUpdate);
    }
}
