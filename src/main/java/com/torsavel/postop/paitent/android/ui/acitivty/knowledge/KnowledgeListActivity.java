/*
 * Shows knowledge articles for one category, filtered by department tabs. loadInitData requests
 * the department list (event 100). When that succeeds, setUI flattens it into a row of checkbox
 * tabs with an "all" entry first and loads that tab's first page. Article pages come back through
 * handleHttpResult as event 15 (first page or tab switch), 101 (pull refresh) or 102 (load more),
 * and are cached per department code so returning to a tab needs no request. depClickable is
 * cleared while an article request is out, and a tab tapped during that time is reverted.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceCms;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.http.service.knowledge.HttpResultDepDomain;
import com.torsavel.postop.paitent.android.domain.http.service.knowledge.HttpResultGetGuideListDomain;
import com.torsavel.postop.paitent.android.domain.knowledge.DepDomain;
import com.torsavel.postop.paitent.android.domain.knowledge.NewsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.paitent.android.ui.adapter.KnowledgeNewsAdapter;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeListActivity extends BaseListFragmentActivity {
    /**
     * The adapter bound to actualListView; it is created lazily and is rebuilt by
     * loadKnowledgeByDepartment when the current list is empty.
     */
    private KnowledgeNewsAdapter KnowledgeAdapter;
    /**
     * Code of the selected tab; it is set to "all" in setUI, used as the key into
     * depToGuideListMap, and compared by MenuAdapter rows.
     */
    private String currentDepartmentCode = "";
    private String categoryCode;
    /**
     * List currently rendered; setAdapter refreshes it from depToGuideListMap for
     * currentDepartmentCode.
     */
    private List<NewsDomain> currentGuideListDomains = new ArrayList<>();
    /**
     * The last page of articles received from the server.
     */
    private List<NewsDomain> guideListDomains = new ArrayList<>();
    private List<DepDomain> depListDomains;
    private HttpResultGetGuideListDomain guideListResultDomain;
    private HttpResultGetGuideListDomain tempGuideListResultDomain;
    /**
     * Zero-based page last loaded for the selected department; a tab switch restores it from that
     * DepDomain's depCurrentPage.
     */
    private int currentPage = 0;// 当前页
    private String title;
    private HttpResultDepDomain depListResultDomain;
    private Map<String, List<DepDomain>> depListMap=null;
    /**
     * Index in depListDomains of the selected tab, used to write the page counter back after
     * refresh or load-more; it starts at 0, the "all" entry.
     */
    private int currentDepLocation;
    /**
     * False while an article request is outstanding; tab listeners revert taps made in that time.
     */
    private boolean depClickable = true;
    /**
     * Articles cached per department code; a load-more appends to the cached list in place, while
     * first-page and refresh results replace the entry.
     */
    private Map<String, List<NewsDomain>> depToGuideListMap;
    private PopupWindow popupWindow_new_session;
    private ListView lv_left;
    public static final String EXTRA_CATEGORY_CODE = "extra_category_code";
    /**
     * Event type for first-page article loads; the department list uses 100, refresh 101 and
     * load-more 102.
     */
    public static final int HANDLER_HTTP_GETGUIDELIST = 15;
    @ViewInject(R.id.rl_title)
    View rl_title;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    // 空白布局
    @ViewInject(R.id.ll_empty)
    LinearLayout ll_empty;
    @ViewInject(R.id.iv_empty)
    ImageView iv_empty;
    @ViewInject(R.id.empty)
    TextView empty;
    // 科室列表布局
    @ViewInject(R.id.hs_dept)
    HorizontalScrollView hs_dept;
    @ViewInject(R.id.ll_department)
    LinearLayout ll_department;
    @ViewInject(R.id.ll_menu)
    View ll_menu;
    @ViewInject(R.id.iv_btn_down)
    ImageView iv_btn_down;
    List<CheckBox> radio_viewList;

    @Override
    protected boolean intentData() {
        Intent in = getIntent();
        // Title and category code are both forwarded to the search screen, and the category code
        // is also sent with every department and article request.
        title = in.getStringExtra(CommUtil.EXTRA_TITLE);
        categoryCode = in.getStringExtra(EXTRA_CATEGORY_CODE);
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_knowledge_list);
    }

    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        // Both collections must exist before loadInitData, because the department response leads
        // to setUI, which fills depListDomains and the cache.
        depToGuideListMap = new HashMap<>();
        depListDomains = new ArrayList<>();
        loadInitData();
    }

    // 初始化Title
    private void initTitle() {
        // The fallback title is used when the intent has no title or an empty one.
        if (TextUtils.isEmpty(title)) {
            title = "知识列表";
        }
        MyViewTool.setTitileInfo(KnowledgeListActivity.this, title, null);
        iv_right.setImageResource(R.drawable.base_btn_search_xml);
    }

    @Override
    protected void setUI() {
        ll_menu.setVisibility(View.VISIBLE);
        // 设置右侧搜索事件
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ct, KnowledgeSearchListActivity.class);
                in.putExtra(CommUtil.EXTRA_TITLE, title);
                in.putExtra(EXTRA_CATEGORY_CODE, categoryCode);
                IntentTool.startActivity(KnowledgeListActivity.this, in);
            }
        });
        iv_btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopupWindow();
                // If a window already exists, getPopupWindow only dismisses it, so this same
                // window and its adapter are shown again.
                popupWindow_new_session.showAsDropDown(rl_title);
            }
        });
        // depListResultDomain is assigned in handleHttpResult just before setUI is called for
        // event 100, so setUI must only run from there.
        depListMap=depListResultDomain.data;
        if (depListMap==null){
            depListMap=new HashMap<>();
        }
        // Every department group's list is appended to one flat list, which becomes the tab row
        // and the popup rows.
        for (String key : depListMap.keySet()) {
            List<DepDomain> tempList=depListMap.get(key);
            depListDomains.addAll(tempList);
        }
        // The "all" entry at index 0 becomes the first tab, which setDepartmentList checks, and
        // its code "all" is what gets sent as the department.
        depListDomains.add(0,new DepDomain("全部","all"));
        currentDepartmentCode ="all";
        // 加载科室列表
        setDepartmentList(depListDomains);
        // 获取指南列表
        if (depClickable) {
            loadKnowledgeByDepartment(currentDepartmentCode, currentPage,
                    HANDLER_HTTP_GETGUIDELIST);
        }
    }

    @Override
    public void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        // The displayed list always comes from the cache for the selected department; a department
        // not yet cached shows as empty with the "no articles" message.
        currentGuideListDomains = depToGuideListMap.get(currentDepartmentCode);
        if (currentGuideListDomains == null) {
            currentGuideListDomains = new ArrayList<NewsDomain>();
        }
        if (currentGuideListDomains.size() == 0) {
            showEmptyMessage("暂无文章");
        } else {
            hideEmptyMessage();
        }
        // The adapter is built once and afterwards only given the new list, so the ListView keeps
        // its adapter between tab switches.
        if (KnowledgeAdapter == null) {
            KnowledgeAdapter = new KnowledgeNewsAdapter(ct,
                    currentGuideListDomains);
            actualListView.setAdapter(KnowledgeAdapter);
        } else {
            KnowledgeAdapter.setList(currentGuideListDomains);
            KnowledgeAdapter.notifyDataSetChanged();
        }
        actualListView.setDivider(null);
    }

    private void depBtClickable(boolean clickable) {
        depClickable = clickable;
    }

    @Override
    protected void loadInitData() {
        // The department list is requested first, and article loading starts only after it arrives
        // (event 100 in handleHttpResult).
        setLoadProgerss(true);
        resetLoadState();
        HttpServiceCms.getDepartmentList4Native(categoryCode, this, 100);
    }

    @Override
    protected void loadMoreData() {
        // The counter advances only when event 102 brings a non-empty page: with currentPage 2
        // this asks for page 3, and currentPage becomes 3 only on that success.
        loadKnowledgeByDepartment(currentDepartmentCode, currentPage + 1,
                102);
    }

    @Override
    protected void loadNewData() {
        // A refresh reloads page 0 under event 101, which replaces the cached list and resets both
        // page counters on success.
        hasMoreData(true);
        depBtClickable(false);
        loadKnowledgeByDepartment(currentDepartmentCode, 0,
                101);
    }

    protected void loadKnowledgeByDepartment(String departmentCode,
                                             int currentpage, int HTTP_LOAD_TYPE) {
        depBtClickable(false);
        // The list is bound to currentGuideListDomains before the request goes out; after a tab
        // switch that list is a fresh empty one, so a new adapter clears the old department's
        // rows.
        if (KnowledgeAdapter != null) {
            if (currentGuideListDomains.size() > 0) {
                KnowledgeAdapter.notifyDataSetChanged();
            } else {
                KnowledgeAdapter = new KnowledgeNewsAdapter(ct,
                        currentGuideListDomains);
                actualListView.setAdapter(KnowledgeAdapter);
            }
        } else {
            KnowledgeAdapter = new KnowledgeNewsAdapter(ct,
                    currentGuideListDomains);
            actualListView.setAdapter(KnowledgeAdapter);
        }
        // Page and page size are sent as strings; the response arrives in handleHttpResult with
        // HTTP_LOAD_TYPE as its event type.
        HttpServiceCms.searchGuide(currentpage + "", Constants.PAGESIZE + "", categoryCode, departmentCode,this,
                HTTP_LOAD_TYPE);
    }

    /**
     * Rebuilds the whole tab row from listDomains; setUI passes depListDomains, so each domain's
     * position is also its index there, which currentDepLocation relies on.
     */
    protected void setDepartmentList(List<DepDomain> listDomains) {
        radio_viewList = new ArrayList<CheckBox>();
        ll_department.removeAllViews();
        for (int i = 0; i < listDomains.size(); i++) {
            final DepDomain depdomain = listDomains.get(i);
            final CheckBox view = (CheckBox) View.inflate(ct,
                    R.layout.item_department_block, null);
            view.setText(depdomain.name);
            depdomain.position = i;
            view.setTag(depdomain);
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    DepDomain tempDep = (DepDomain) view.getTag();
                    // With loading allowed, checking a tab makes it current, restores its page
                    // counter, and either loads its first page or re-renders the cached list.
                    if (depClickable) {
                        if (isChecked) {
                            currentDepartmentCode = tempDep.code;
                            currentPage = tempDep.depCurrentPage;
                            currentDepLocation = tempDep.position;
                            // This also unchecks the tapped box itself; because that box is still
                            // dispatching its own change, the nested change does not re-enter this
                            // listener, so the next line must check it back.
                            setAllRadioBtnFlase();
                            view.setChecked(true);
                            if (!depToGuideListMap
                                    .containsKey(currentDepartmentCode)) {
                                currentGuideListDomains = new ArrayList<NewsDomain>();
                                setLoadProgerss(true);
                                loadKnowledgeByDepartment(
                                        currentDepartmentCode, currentPage,
                                        HANDLER_HTTP_GETGUIDELIST);
                            } else {
                                setAdapter(true);
                            }
                            // Scrolls so the tab is centred, using the offset computed in the
                            // delayed task below.
                            hs_dept.smoothScrollTo(tempDep.scrollToX, 0);
                        } else {
                            // Tapping the selected tab again would uncheck it; re-checking keeps
                            // exactly one tab selected.
                            if (currentDepartmentCode.equals(tempDep.code)) {
                                view.setChecked(true);
                            }
                        }
                    } else {
                        // During a load, any tap is undone: other tabs are forced off and the
                        // current tab stays on.
                        if (!currentDepartmentCode.equals(tempDep.code)) {
                            view.setChecked(false);
                        } else {
                            view.setChecked(true);
                        }
                        return;
                    }
                }
            });
            view.setChecked(i == 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            radio_viewList.add(view);
            ll_department.addView(view);
        }
        // Offset that centres a tab = its left edge minus (half the screen minus half its width).
        // On a 1080 px screen with tabs 200 and 300 wide, the second tab's offset is 200 - (540 -
        // 150) = -190.
        final int halfWidth = MyViewTool.getWindow().width / 2;
        // The delay lets the tabs be laid out so getWidth returns their measured widths; the
        // offsets are computed once per rebuild.
        baseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                int currentItemX = 0;
                for (CheckBox checkBox : radio_viewList) {
                    DepDomain tempDep = (DepDomain) checkBox.getTag();
                    tempDep.scrollToX = currentItemX
                            - (halfWidth - checkBox.getWidth() / 2);
                    currentItemX = currentItemX + checkBox.getWidth();
                }
            }
        }, 500);
    }

    /**
     * Unchecking fires each box's listener, and a box whose code is not current stays off.
     */
    protected void setAllRadioBtnFlase() {
        for (CheckBox box : radio_viewList) {
            box.setChecked(false);
        }
    }


    ////////////////////////////////////////////////////
    // 科室列表的显示隐藏初始化
    ///////////////////////////////////////////////////
    /**
     * 获取自己构建的科室筛选条件
     */
    protected void getPopupWindow() {
        // A window that exists is only dismissed here; the caller then shows it again.
        if (null != popupWindow_new_session) {
            popupWindow_new_session.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    /**
     * popupWindow的隐藏
     */
    private void popupWindowDissmiss() {
        // Only a window that is showing is dismissed and dropped, so the next getPopupWindow call
        // builds a new one whose rows are coloured for the current department.
        if (popupWindow_new_session != null
                && popupWindow_new_session.isShowing()) {
            popupWindow_new_session.dismiss();
            popupWindow_new_session = null;
        }
    }

    protected void initPopuptWindow() {
        List<DepDomain> templist;
        View popupWindow_view = inflater.inflate(
                R.layout.pop_knowlege_filter, null, false);
        popupWindow_new_session = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // ----全屏监听，点击屏幕外取消弹框
        // 取得焦点
        popupWindow_new_session.setFocusable(true);
        // 设置除获取焦点以外也可以点击
        popupWindow_new_session.setOutsideTouchable(true);
        // 更新PupupWindow对象的属性
        popupWindow_new_session.update();
        // 实例弹出窗口内的组件
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch reaching the popup's root view closes it; returning false leaves the
                // event unconsumed.
                popupWindowDissmiss();
                return false;
            }
        });
        lv_left = (ListView) popupWindow_view.findViewById(R.id.lv_left);
        // The popup lists the same DepDomain objects as the tabs, including the "all" entry.
        templist=depListDomains;
        if (templist == null) {
            templist = new ArrayList<DepDomain>();
        }
        lv_left.setAdapter(new MenuAdapter(templist));
        lv_left.setDivider(null);
    }

    /**
     * Popup rows for the departments; choosing one checks the matching tab, and that tab's
     * listener does the actual switch.
     */
    class MenuAdapter extends BaseAdapter {
        List<DepDomain> list;

        public MenuAdapter(List<DepDomain> list) {
            this.list = list;
        }

        /**
         * Swaps the backing list, then triggers a redraw through the base adapter.
         */
        public void notifyDataSetChanged(List<DepDomain> list) {
            this.list = list;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_knowlege_filter,
                        null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final DepDomain domain = list.get(position);
            viewHolder.tv_filter_name.setText(domain.name);
            // Rows are recycled, so both colours are set explicitly: red marks the current
            // department and grey all others.
            if (currentDepartmentCode.equals(domain.code)) {
                viewHolder.tv_filter_name.setTextColor(getResources().getColor(
                        R.color.color_main_red));
            } else {
                viewHolder.tv_filter_name.setTextColor(getResources().getColor(
                        R.color.color_text_grey_6));
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Picking the current department only closes the window.
                    if (currentDepartmentCode.equals(domain.code)) {
                        popupWindowDissmiss();
                    } else {
                        // Tabs are matched by code, and any tab with that code is checked; while
                        // depClickable is false, the tab listener reverts the check.
                        for (CheckBox tempView : radio_viewList) {
                            DepDomain tempDep = (DepDomain) tempView.getTag();
                            if (tempDep.code.equals(domain.code)) {
                                tempView.setChecked(true);
                            }
                        }
                        popupWindowDissmiss();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_filter_name)
            TextView tv_filter_name;
            @ViewInject(R.id.v_filter_line)
            View v_filter_line;
        }
    }

    @Override
    public void handleHttpResult(int errCode, int eventType, Object data) {
        // The pull refresh indicator is completed for every response, successful or not.
        onPullDownUpRefreshComplete();
        if (errCode == 0) {
            switch (eventType) {
                case HANDLER_HTTP_GETGUIDELIST:
                    // The page is stored under the department selected when the response arrives
                    // and replaces any cached list for it.
                    this.guideListResultDomain = (HttpResultGetGuideListDomain) data;
                    if (guideListResultDomain.apiStatus == 0) {
                        guideListDomains = guideListResultDomain.data.content;
                        depToGuideListMap.put(currentDepartmentCode,
                                guideListDomains);
                        setAdapter(true);
                        setProgerssDismiss();
                        depBtClickable(true);
                    } else {
                        setLoadProgerss(false);
                        depBtClickable(true);
                        showTostError(guideListResultDomain.info);
                    }
                    break;
                case 100:
                    // Only a successful department list builds the tabs through setUI; a failure
                    // stops the progress and shows the server message.
                    this.depListResultDomain = (HttpResultDepDomain) data;
                    if (depListResultDomain.apiStatus == 0) {
                        setUI();
                    } else {
                        setLoadProgerss(false);
                        showTostError(depListResultDomain.info);
                    }
                    break;
                case 101:
                    // A successful refresh replaces the cached list and resets both the selected
                    // tab's page counter and currentPage to 0.
                    this.tempGuideListResultDomain = (HttpResultGetGuideListDomain) data;
                    if (tempGuideListResultDomain.apiStatus == 0) {
                        guideListDomains = tempGuideListResultDomain.data.content;
                        depToGuideListMap.remove(currentDepartmentCode);
                        depToGuideListMap.put(currentDepartmentCode,
                                guideListDomains);
                        depListDomains.get(currentDepLocation).depCurrentPage = 0;
                        currentPage = 0;
                        setAdapter(true);
                        depBtClickable(true);
                    } else {
                        depBtClickable(true);
                        showTostError(tempGuideListResultDomain.info);
                    }
                    break;
                case 102:
                    // Load-more appends to the cached list. A non-empty page advances currentPage,
                    // for example from 1 to 2, and stores it on the selected tab; an empty or null
                    // page leaves it and tells the list there is no more data.
                    this.tempGuideListResultDomain = (HttpResultGetGuideListDomain) data;
                    if (tempGuideListResultDomain.apiStatus == 0) {
                        if (tempGuideListResultDomain.data.content != null
                                && tempGuideListResultDomain.data.content
                                .size() > 0) {
                            guideListDomains = tempGuideListResultDomain.data.content;
                            List<NewsDomain> cachedList = depToGuideListMap.get(currentDepartmentCode);
                            if (cachedList == null) {
                                cachedList = new ArrayList<NewsDomain>();
                                depToGuideListMap.put(currentDepartmentCode, cachedList);
                            }
                            cachedList.addAll(guideListDomains);
                            currentPage++;
                            depListDomains.get(currentDepLocation).depCurrentPage = currentPage;
                            setAdapter(true);
                            depBtClickable(true);
                        } else {
                            depBtClickable(true);
                            hasMoreData(false);
                        }
                    } else {
                        depBtClickable(true);
                        loadMoreError(true);
                        showTostError(tempGuideListResultDomain.info);
                    }
                    break;
            }
        } else {
            // Of all the failed requests, only a failed department request or first-page request
            // stops the full-screen progress. A failed load-more is reported to the list as such.
            if (100 == eventType || HANDLER_HTTP_GETGUIDELIST == eventType) {
                setLoadProgerss(false);
            } else {
                if (102 == eventType) {
                    loadMoreError(true);
                }
            }
            MyViewTool.checkCentreError(ct, errCode, data);
            depBtClickable(true);
        }
        // The dialog is dismissed after every response, whatever its event or outcome.
        DismissDialog();
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

}
