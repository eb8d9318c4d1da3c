/*
 * Shows a scrollable list of DxwDomain entries in one of two modes, chosen by the EXTRA_PAGE_TYPE
 * argument. Mode 1 fetches a task list once through HttpServiceBase.reassureTask with both pull
 * directions closed, while mode 2 pages through reassureDetail using loadNewData and loadMoreData.
 * Every response arrives in handleHttpResult, keyed by request code 100 (first load), 101
 * (refresh) or 102 (next page). resultDomain keeps the response being shown, and setUI points
 * dxwList at its content list, which the inner adapter reads directly. setAdapter then toggles the
 * empty-state views and creates or refreshes the adapter, and in mode 1 a tap on an unfinished
 * item opens a screen chosen by its event type.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.profile.HttpResultMyDxwDomain;
import com.torsavel.postop.paitent.android.domain.profile.DxwDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDoctorActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.ProfileDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

public class DxwFragment extends BaseListFragment {
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    /**
     * 1 selects the task list and 2 the paged records; any other value sends no request in
     * loadInitData and sets no empty-state image.
     */
    public int page_type;

    /**
     * Zero-based index of the last page merged into the list; loadMoreData asks for the one after
     * it, and a successful refresh resets it to 0.
     */
    private int pageNumber = 0;
    @ViewInject(R.id.ll_empty)
    View ll_empty;
    @ViewInject(R.id.empty)
    TextView empty;
    @ViewInject(R.id.iv_empty)
    ImageView iv_empty;
    private DxwAdapter adapter;
    /**
     * Holds the response whose content list is on screen; load-more appends into its data.content,
     * so a successful 100 or 101 response must have set it before a 102 response arrives.
     */
    HttpResultMyDxwDomain resultDomain;
    /**
     * After setUI this is the same list object as resultDomain.data.content, so items appended
     * there show up without reassigning; setAdapter replaces null with an empty list so getCount
     * never reads null.
     */
    private List<DxwDomain> dxwList;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case 100:
                    // First load: on success the whole response replaces resultDomain and is
                    // shown; otherwise the loading state ends and the server's info text is shown.
                    resultDomain = (HttpResultMyDxwDomain) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        setUI();
                        setProgerssDismiss();
                    } else {
                        setLoadProgerss(false);
                        showTostError(resultDomain.info);
                    }
                    break;
                case 101:
                    // The refresh reply is kept in a local first, so a failed refresh leaves
                    // resultDomain and the current list untouched.
                    HttpResultMyDxwDomain refreshResultDomain = (HttpResultMyDxwDomain) data;
                    if (refreshResultDomain.apiStatus == 0 && refreshResultDomain.data != null) {
                        resultDomain = refreshResultDomain;
                        // The counter restarts because the refresh asked for page 0.
                        pageNumber = 0;
                        setUI();
                    } else {
                        onPullDownUpRefreshComplete();
                        showTostError(refreshResultDomain.info);
                    }
                    break;
                case 102:
                    HttpResultMyDxwDomain tempResultDomain = (HttpResultMyDxwDomain) data;
                    if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
                        // The counter advances on every successful reply, even one that brings no
                        // items.
                        pageNumber += 1;
                        if (tempResultDomain.data.content == null || tempResultDomain.data.content.size() == 0) {
                            hasMoreData(false);
                        } else {
                            // New items are appended to the list dxwList points at, then
                            // setAdapter notifies the adapter.
                            resultDomain.data.content.addAll(tempResultDomain.data.content);
                            setAdapter(true);
                            // number is the returned page's zero-based index: with number 2 and
                            // totalPages 3, 2 + 1 >= 3, so the last page has arrived and load-more
                            // is turned off.
                            if (tempResultDomain.data.number + 1 >= tempResultDomain.data.totalPages) {
                                hasMoreData(false);
                            }
                        }
                    } else {
                        loadMoreError(true);
                        showTostError(tempResultDomain.info);
                    }
                    break;

                default:
                    break;
            }
        } else {
            // Non-zero errCode: end whichever loading indicator matches the request code, then
            // pass the error to MyViewTool.checkCentreError.
            if (what == 100) {
                setLoadProgerss(false);
            } else if (102 == what) {
                loadMoreError(true);
            } else if (101 == what) {
                onPullDownUpRefreshComplete();
            }

            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Runs after every result, success or failure, so any dialog shown for the request is
        // closed.
        dismissDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must be supplied; a missing EXTRA_PAGE_TYPE key yields 0, which matches
        // neither mode. It is read before super.onCreate, so page_type is already valid while the
        // base class's onCreate runs.
        page_type = getArguments().getInt(EXTRA_PAGE_TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The first request goes out as soon as the views are set up.
        loadInitData();
    }

    @Override
    protected void loadMoreData() {
        // pageNumber + 1 is added before the string concatenation, so with pageNumber 0 the
        // request asks for page "1"; the reply comes back as code 102.
        HttpServiceBase.reassureDetail(pageNumber + 1 + "", Constants.PAGESIZE + "", this,
                102);
    }

    @Override
    protected void loadNewData() {
        resetLoadState();
        // Refresh always asks for page 0 and replies as code 101; pageNumber is reset only when
        // that reply succeeds.
        HttpServiceBase.reassureDetail(0 + "", Constants.PAGESIZE + "", this, 101);
    }

    @Override
    public void loadInitData() {
        setLoadProgerss(true);
        resetLoadState();
        // 我的定心丸
        if (page_type == 1) {
            // Mode 1 sends no page parameters, so both pull directions are closed before the task
            // list is requested.
            closePullDownRefresh();
            closePullUpRefresh();
            HttpServiceBase.reassureTask(this, 100);
        } else if (page_type == 2) {
            // Uses the current pageNumber, which is 0 until a load-more succeeds, and code 100 so
            // the reply is handled as a first load.
            HttpServiceBase.reassureDetail(pageNumber + "", Constants.PAGESIZE + "", this,
                    100);
        }
    }

    @Override
    protected void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        if (dxwList == null) {
            dxwList = new ArrayList<DxwDomain>();
        }
        // An empty list shows the empty-state container and a mode-specific image while hiding the
        // text view; a non-empty list hides both.
        if (dxwList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            iv_empty.setVisibility(View.VISIBLE);
            if (page_type == 1) {
                iv_empty.setImageResource(R.drawable.me_mycoupon_icon_noucoupon);
            } else if (page_type == 2) {
                iv_empty.setImageResource(R.drawable.me_mycoupon_icon_noulist);
            }
            empty.setVisibility(View.GONE);
        } else {
            iv_empty.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
        }
        // The adapter is created and attached once; later calls only notify it, because it reads
        // dxwList live.
        if (adapter == null) {
            adapter = new DxwAdapter();
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        actualListView.setDivider(null);
    }

    @Override
    protected void setUI() {
        // Shares the response's list rather than copying it, which is what lets load-more appends
        // reach the adapter.
        dxwList = resultDomain.data.content;
        setAdapter(true);
    }

    /**
     * Binds dxwList rows to item_profile_dxw_detail views and, in mode 1, turns a tap on an
     * unfinished row into navigation by its reassureEventType.
     */
    class DxwAdapter extends BaseAdapter {
        // reassureEventType
        // 0、首次登陆
        // 1、每日签到
        // 2、完善简档
        // 3、上传头像
        // 4、专家问卷全部完成
        // 5、推荐医生给小白
        // 6、小白向关注医生提咨询
        // 7、医生向小白发送咨询回复
        // 8、分享手机客户端
        // 9、分享每日知识
        public static final int FirstLogin = 0;
        public static final int DailyCheckIn = 1;
        public static final int ImproveProfile = 2;
        public static final int UploadAvatar = 3;
        public static final int FinishTask = 4;
        public static final int ShareDoctor = 5;
        public static final int PatientChatSend = 6;
        public static final int DoctorChatReceive = 7;
        public static final int ShareApp = 8;
        public static final int ShareKnowledge = 9;
        /**
         * Codes beyond the list above; SHAREAPP (19) is separate from ShareApp (8), though both
         * open the same recommend action.
         */
        public static final int FillAge=10;
        public static final int FillRegion=11;
        public static final int SHAREAPP = 19;
        public static final int JOINCOURSE = 21;

        @Override
        public int getCount() {
            return dxwList.size();
        }

        @Override
        public Object getItem(int position) {
            return dxwList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Filled once per inflated row by ViewUtils.inject and stored as that row's tag for reuse.
         */
        class ViewHolder {
            @ViewInject(R.id.tv_info)
            TextView tv_info;
            @ViewInject(R.id.tv_jifen)
            TextView tv_jifen;
            @ViewInject(R.id.tv_time)
            TextView tv_time;
            @ViewInject(R.id.tv_status)
            TextView tv_status;
            @ViewInject(R.id.layout_root)
            LinearLayout layout_root;
        }

        /**
         * Returns to MainTabActivity with tab extra 0; FLAG_ACTIVITY_CLEAR_TOP brings an existing
         * instance in the task forward and finishes the activities above it.
         */
        private void checkSinIn(DxwDomain domain) {
            Intent in = new Intent(ct, MainTabActivity.class);
            in.putExtra(CommUtil.EXTRA_MAINTAB_GOTO, 0);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentTool.startActivity(getActivity(), in);
        }

        private void shareKnowedge() {
        }

        /**
         * Opens the screen mapped to API_PROFILE_RECOMMEND through RelUtil; goShareAppActivity
         * does the same for code 19.
         */
        private void shareApp() {
            ActionDomain action = RelUtil.getTempActionDomian(RelUtil.API_PROFILE_RECOMMEND);
            RelUtil.goActivityByAction(ct, action);
        }

        private void shareDoctor() {
            // MyDoctorActivity receives an ActionDomain built for NEW_MY_DOCTOR under
            // EXTRA_ACTIONDOMAIN.
            Intent in = new Intent(ct, MyDoctorActivity.class);
            in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, RelUtil.getTempActionDomian(RelUtil.NEW_MY_DOCTOR));
            IntentTool.startActivity(getActivity(), in);
        }

        /**
         * Shared target for the avatar, age and region events.
         */
        private void fillPersonalInfo() {
            Intent in = new Intent(ct, ProfileDetailActivity.class);
            IntentTool.startActivity(getActivity(), in);
        }

        private void FinishTask() {
            MainTabActivity activity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
        }

        private void goCourseActivity() {
            MainTabActivity activity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
        }

        private void goShareAppActivity() {
            ActionDomain action = RelUtil.getTempActionDomian(RelUtil.API_PROFILE_RECOMMEND);
            RelUtil.goActivityByAction(ct, action);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DxwDomain domain = dxwList.get(position);
            ViewHolder holder;
            // A recycled view without a holder tag is treated like a fresh one and re-inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_profile_dxw_detail, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each branch sets visibility both ways because recycled rows may still carry the
            // state of a different item.
            if (page_type == 1) {
                holder.tv_time.setVisibility(View.GONE);
                if (domain.isDone) {
                    // Finished tasks are collapsed rather than removed, so they still count in
                    // getCount and keep the empty view hidden.
                    holder.layout_root.setVisibility(View.GONE);
                } else {
                    holder.layout_root.setVisibility(View.VISIBLE);
                    holder.tv_status.setVisibility(View.VISIBLE);
                }
            } else if (page_type == 2) {
                holder.tv_status.setVisibility(View.GONE);
                holder.tv_time.setText(TimerTool.getStandardYMD(domain.created));
                holder.tv_time.setVisibility(View.VISIBLE);
            }
            holder.tv_info.setText(domain.description);
            // Positive amounts get a leading plus sign; zero and negative amounts are shown as
            // formatted.
            if (domain.reassureNumber > 0) {
                holder.tv_jifen.setText("+" + MyViewTool.removeZeroAfterDecimalPoint(domain.reassureNumber));
            } else {
                holder.tv_jifen.setText(MyViewTool.removeZeroAfterDecimalPoint(domain.reassureNumber));
            }
            // A new listener is set on every bind and captures this position's domain, so a
            // recycled row acts on the item it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only unfinished items in mode 1 react; taps in mode 2 do nothing.
                    if (!domain.isDone && page_type == 1) {
                        switch (domain.reassureEventType) {
                        case FirstLogin:
                            break;
                        case DailyCheckIn:
                            checkSinIn(domain);
                            break;
                        case ImproveProfile:
                            break;
                        case UploadAvatar:
                            fillPersonalInfo();
                            break;
                        case FinishTask:
                            break;
                        case ShareDoctor:
                            shareDoctor();
                            break;
                        case PatientChatSend:
                            break;
                        case DoctorChatReceive:
                            break;
                        case ShareApp:
                            shareApp();
                            break;
                        case ShareKnowledge:
                            shareKnowedge();

                            break;
                        case FillRegion:
                            fillPersonalInfo();
                            break;
                        case FillAge:
                            fillPersonalInfo();
                            break;
                        case SHAREAPP:
                            goShareAppActivity();
                            break;
                        case JOINCOURSE:
                            break;

                        default:
                            break;
                        }
                    }
                }
            });
            return convertView;
        }
    }

}
