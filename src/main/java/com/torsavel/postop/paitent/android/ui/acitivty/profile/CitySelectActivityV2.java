/*
 * Lets the user pick a city from three places: a GPS-located city, a grid of hot cities, or a full
 * list grouped under letter headings. The pick is either returned to the caller or used to open
 * the hospital picker. initUI builds the list header and starts the asset load; the main-looper
 * callback stores both lists, starts the GPS lookup on a worker thread, and calls setData. setData
 * groups cities by first letter, computes each group's starting row into mSections, mPositions and
 * mSectionsPositions, and only then installs the adapters and side bar that read those fields. The
 * side bar's letter overlay is added to the window manager and detached in finish or onDestroy.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.baidu.SysLocation;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.AddressUtil;
import com.torsavel.postop.paitent.android.dao.Address;
import com.torsavel.postop.paitent.android.domain.base.LocationDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.widgets.SideBar;
import com.torsavel.postop.paitent.android.ui.widgets.pinnedheader.PinnedHeaderListView;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelectActivityV2 extends BaseFragmentActivity {

    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    public static final String EXTRA_DATA_CITY = "extra_data_city";
    public static final String EXTRA_DATA_PROVINCE = "extra_data_province";
    public static final int HTTP_HANDLER_SET_DATA = 1;
    private View headerView = null;
    List<Address> hotAddress_list;
    ArrayList<Address> address_list;
    TextView tv_city_text;
    TextView tv_gps_text;
    GridView gv_all_members;
    @ViewInject(R.id.lv_city)
    private PinnedHeaderListView listView;
    PinnedHeaderListView pinnedHeaderListView;
    AddressSelectAdapter mAdapter;
    @ViewInject(R.id.ll_empty)
    View ll_empty;
    @ViewInject(R.id.ll_search_city)
    View ll_search_city;
    /**
     * Chooses what setResult does with a picked city; set from the launching intent and
     * overwritten by the search screen's result.
     */
    public int page_type = 1;
    private int type = 1;
    public static final int PAGE_TYPE_SELECT_ADDRESS = 1;
    public static final int PAGE_TYPE_SELECT_HOSPITAL = 2;

    public static final int EXTRA_CITY = 1;

    public static final int EXTRA_AREA = 2;

    /**
     * Last city the user tapped, from the GPS header, the hot grid or the full list.
     */
    private Address locationAdress;

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    public static final int RESULT_SEARCH_CITY = 10086;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean intentData() {
        // Callers that pass no page type get the select-address behaviour.
        page_type = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_SELECT_ADDRESS);
        return true;
    }

    @Override
    protected void initUI() {
        initTitle("全部城市");
        // The header must exist before initData, because setData shows it and fills its grid.
        initHeaderView();
        // Starts empty and is replaced by the loaded list in the initData callback.
        hotAddress_list = new ArrayList<>();
        setLoadProgerss(true);
        initData();
    }

    /**
     * A null address is ignored. In select-address mode the city goes back to the caller as
     * EXTRA_DATA_CITY and this screen closes. In select-hospital mode the hospital picker opens
     * and this screen stays on the stack.
     */
    private void setResult(Address address) {
        if (address != null) {
            if (page_type == PAGE_TYPE_SELECT_ADDRESS) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DATA_CITY, address);
                setResult(RESULT_OK, intent);
                finish();
            } else if (page_type == PAGE_TYPE_SELECT_HOSPITAL) {
                Intent intent = new Intent(CitySelectActivityV2.this, HospitalSelectActivity.class);
                intent.putExtra("extra_address_domain", address);
                IntentTool.startActivity(CitySelectActivityV2.this, intent);
            }
        }
    }

    @Override
    protected void loadInitData() {

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_SEARCH_CITY:
                    Address address = (Address) data.getSerializableExtra(EXTRA_DATA_CITY);
                    // The search screen sends back the page type; a missing extra gives 0, which
                    // matches neither mode, so setResult then does nothing.
                    page_type = data.getIntExtra(EXTRA_PAGE_TYPE, 0);
                    setResult(address);
                    break;
            }
        }
    }

    /**
     * 初始化头部相关控件
     */
    private void initHeaderView() {
        // The null check keeps the header from being added to the list twice.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.item_city_select_header, pinnedHeaderListView, false);
            //头部的控件要自己去找
            tv_city_text = (TextView) headerView.findViewById(R.id.tv_city_text);
            tv_gps_text = (TextView) headerView.findViewById(R.id.tv_gps_text);
            gv_all_members = (GridView) headerView.findViewById(R.id.gv_all_members);

            //要着重让listview知道
            listView.addHeaderView(headerView);

            tv_city_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set only by a successful GPS lookup and cleared on failure, so a
                    // tap before or after a failed lookup does nothing.
                    if(v.getTag() != null && v.getTag() instanceof Address){
                        locationAdress = (Address) v.getTag();
                        setResult(locationAdress);
                    }
                }
            });
        }
        // Kept hidden until setData has data to show.
        headerView.setVisibility(View.GONE);
    }


    /**
     * 更新定位的信息
     */
    void initGps() {


        // The location lookup runs off the main thread; both outcomes post back with runOnUiThread
        // because they change views.
        new Thread() {
            @Override
            public void run() {
                LocationDomain location = SysLocation.getLocation();
                if (location != null) {
                    Address address = AddressUtil.getAddressByLocation(location);
                    if (address != null) {
                        locationSuccess(address);
                    } else {
                        locationError();
                    }
                } else {
                    locationError();
                }
                super.run();
            }

            private void locationSuccess(final Address address) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_gps_text.setText("GPS定位成功");
                        tv_city_text.setText(address.name);
                        tv_city_text.setTag(address);
                        tv_city_text.setVisibility(View.VISIBLE);
                    }
                });
            }

            private void locationError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_gps_text.setText("GPS定位失败");
                        tv_city_text.setTag(null);
                        tv_city_text.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    HotAddressAdapter mAdapter1 = null;

    /**
     * The first call creates and binds the grid adapter; later calls only invalidate it so the
     * grid re-reads hotAddress_list.
     */
    protected void setHotAddressAdapter() {
        if (mAdapter1 == null) {
            mAdapter1 = new HotAddressAdapter();
            gv_all_members.setAdapter(mAdapter1);
        } else {
            mAdapter1.notifyDataSetInvalidated();
        }
    }

    private void setData() {
        // With no cities, only the empty message is shown, and the search box gets no click
        // handler.
        if (address_list != null && address_list.size() > 0) {
            ll_search_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CitySelectActivityV2.this, SearchCityActivity.class);
                    // The search screen gets the full list and the current page type, and answers
                    // through onActivityResult.
                    intent.putExtra("extra_address_list", address_list);
                    intent.putExtra(EXTRA_PAGE_TYPE, page_type);
                    IntentTool.startActivityForResult(CitySelectActivityV2.this,intent,RESULT_SEARCH_CITY);
                }
            });

            mSections = new ArrayList<>();
            mSectionsData = new HashMap<>();
            mPositions = new ArrayList<>();
            mSectionsPositions = new HashMap<String, Integer>();

            //所有城市的转化
            for (int i = 0; i < address_list.size(); i++) {
                // The section key is the upper-cased first character of firstLetter, for example
                // "beijing" gives "B".
                String key = ("" + address_list.get(i).firstLetter.charAt(0)).toUpperCase();
                // Keys matching FORMAT get a section of their own; every other key shares the "#"
                // section.
                if (key.matches(FORMAT)) {
                    if (mSections.contains(key)) {
                        mSectionsData.get(key).add(address_list.get(i));
                    } else {
                        mSections.add(key);
                        List<Address> list = new ArrayList<>();
                        list.add(address_list.get(i));
                        mSectionsData.put(key, list);
                    }
                } else {
                    //非英文的都放在这个里面
                    if (mSections.contains("#")) {
                        mSectionsData.get("#").add(address_list.get(i));
                    } else {
                        mSections.add("#");
                        List<Address> list = new ArrayList<>();
                        list.add(address_list.get(i));
                        mSectionsData.put("#", list);
                    }
                }
            }

            // Natural String order puts "#" ahead of the letters.
            Collections.sort(mSections);
            // Each section's start row is the running total of the sizes before it. Sizes "#"=1,
            // "A"=3, "B"=2 give starts 0, 1 and 4. These rows index address_list in its given
            // order, so they line up only when that list is already ordered the same way.
            int position = 0;
            for (int i = 0; i < mSections.size(); i++) {
                mSectionsPositions.put(mSections.get(i), position);
                mPositions.add(position);
                position += mSectionsData.get(mSections.get(i)).size();
            }
            headerView.setVisibility(View.VISIBLE);
            //热门城市的list
            setHotAddressAdapter();
            //所有城市的list
            setAddressSelectAdapter();
            //初始化右边那列导航
            initSideBar();
            setProgerssDismiss();
        } else {
            setProgerssDismiss();
            showEmptyMessage();
        }
    }

    /**
     * 设置选择地址的 adapter
     */
    private void setAddressSelectAdapter() {
        // The adapter shares address_list itself, so its rows follow the order that the section
        // starts were computed against.
        mAdapter = new AddressSelectAdapter(ct, address_list, 1);
        listView.setAdapter(mAdapter);
        listView.setSideBar(indexBar);
        listView.setDividerHeight(1);
        // The pinned header layout is drawn over the list top for the current section.
        listView.setPinnedHeaderView(inflater.inflate(R.layout.pinned_listview_head_short, listView, false));
    }

    private void initData() {
        // The handler is bound to the main looper, so the callback may touch views. what ==
        // SUCCESS_GET_ADDRESS with a bundle means the data loaded; anything else just stops the
        // progress state.
        AddressUtil.getAddressInfoFromAssetsV3(CitySelectActivityV2.this, new Handler(ct.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null && msg.what == AddressUtil.SUCCESS_GET_ADDRESS && msg.getData() != null) {
                    hotAddress_list = (ArrayList<Address>) msg.getData().getSerializable("hot_address_list");
                    address_list = (ArrayList<Address>) msg.getData().getSerializable("total_address_list");
                    // GPS lookup and list setup run independently; the GPS result may arrive
                    // before or after the lists appear.
                    initGps();
                    setData();
                } else {
                    setLoadProgerss(false);
                }
                super.handleMessage(msg);
            }
        });
    }
    /**
     * 右边索引
     */
    @ViewInject(R.id.sideBar)
    private SideBar indexBar;
    /**
     * Section keys in sorted order; mPositions holds each one's start row at the same index.
     */
    private List<String> mSections;
    private List<Integer> mPositions;
    private Map<String, List<Address>> mSectionsData;
    /**
     * The same start rows, keyed by section letter, for the side bar.
     */
    private HashMap<String, Integer> mSectionsPositions;
    private static final String FORMAT = "^[a-z,A-Z].*$";

    /**
     * 初始化导航条 indexbar
     */
    private void initSideBar() {
        // Called from setData after the list adapter is set, because it reads the section fields
        // filled there.
        indexBar.setListView(listView);

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        if (mDialogView == null) {
            mDialogView = inflater.inflate(R.layout.sidebar_list_position, null);
        }
        if (mDialogView != null) {
            TextView mDialogText = (TextView) mDialogView.findViewById(R.id.tv_side_bar);
            mDialogText.setVisibility(View.INVISIBLE);
            // Not focusable and not touchable, so the floating letter view never takes input from
            // the screen below.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            // The overlay is detached again in finish() or onDestroy().
            mWindowManager.addView(mDialogView, lp);
            indexBar.setTextView(mDialogText);
            // Sections are handed to the side bar only when all three structures have entries.
            if (mSections.size() > 0 && mPositions.size() > 0 && mSectionsPositions.size() > 0) {
                indexBar.setSectionsAndPositions(mSections, mPositions, mSectionsPositions);
            }
        }
    }

    /* 标题 */
    public void initTitle(String name) {
        MyViewTool.setTitileInfo(this, name,
                null);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_select_list_activity);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    @Override
    protected void setUI() {
    }

    /**
     * 显示没有地址信息的提示
     */
    private void showEmptyMessage() {
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // A non-null parent means the overlay is still attached. mDialogView is set
        // whenever mWindowManager is, since initSideBar sets both.
        if (mWindowManager != null) {
            // After removal the manager is nulled so that onDestroy skips its own removal.
            if (mDialogView.getParent() != null) {
                mWindowManager.removeView(mDialogView);
            }
            mWindowManager = null;

        }

    }

    @Override
    protected void onDestroy() {
        // This cleanup runs only if finish() has not already detached the overlay and nulled
        // mWindowManager.
        if (mWindowManager != null && mDialogView.getParent() != null) {
            mWindowManager.removeViewImmediate(mDialogView);
        }
        mWindowManager = null;
        super.onDestroy();
    }

    WindowManager mWindowManager = null;
    View mDialogView;

    /**
     * 热门城市的适配器
     */
    public class HotAddressAdapter extends BaseAdapter {

        /**
         * 屏幕宽度
         */
        private int windowWidth = MyViewTool.getWindow().width;
        /**
         * 每格的宽度
         */
        private int gridWidth = (windowWidth - 105) / 4;

        @Override
        public int getCount() {
            return hotAddress_list.size();
        }

        @Override
        public Address getItem(int position) {
            return hotAddress_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Address domain = hotAddress_list.get(position);
            ViewHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_profile_city_hotaddress, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }

            // Width is set on every bind, so recycled cells keep the same size.
            holder.tv_hot_address.setWidth(gridWidth);
            holder.tv_hot_address.setText(domain.name);
            // The listener is replaced on each bind, so a recycled cell always picks the city it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationAdress = domain;
                    setResult(locationAdress);
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_hot_address)
            TextView tv_hot_address;
        }
    }

    /**
     * 所有城市的适配器
     */
    public class AddressSelectAdapter extends BaseAdapter implements SectionIndexer {

        private List<Address> list;
        private Context ct;


        public AddressSelectAdapter(Context context, List<Address> list, int type) {
            this.list = list;
            this.ct = context;

        }


        public void setList(Context ct, List<Address> list) {
            this.list = list;
            this.ct = ct;
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.city_list_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }
            int sections = getSectionForPosition(position);
            // A row is the first of its section when its section starts at this row. Only that row
            // shows the letter heading; the rest hide it.
            if (getPositionForSection(sections) == position) {
                holder.ll_description.setVisibility(View.VISIBLE);
                holder.tv_description.setText(mSections.get(sections));
            } else {
                holder.ll_description.setVisibility(View.GONE);
            }
            holder.ll_city.setVisibility(View.VISIBLE);
            final Address address = list.get(position);
            holder.tv_city.setText(address.name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationAdress = address;
                    setResult(locationAdress);
                }
            });
            return convertView;

        }

        @Override
        public Object[] getSections() {
            return mSections.toArray();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // An index outside the sections gives -1.
            if (sectionIndex < 0 || sectionIndex >= mSections.size()) {
                return -1;
            } else {
                return mPositions.get(sectionIndex);
            }
        }

        @Override
        public int getSectionForPosition(int position) {
            // A row outside the list gives -1.
            if (position < 0 || position >= getCount()) {
                return -1;
            }
            // An exact hit returns the index of that start. Otherwise the insertion point minus
            // one is the section whose start lies just before the row. With starts 0, 1 and 4, row
            // 5 misses with insertion point 3, returned as -4, and -(-4) - 2 gives section 2.
            int index = Arrays.binarySearch(mPositions.toArray(), position);
            return index >= 0 ? index : -index - 2;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_city)
            private TextView tv_city;
            @ViewInject(R.id.ll_description)
            private LinearLayout ll_description;
            @ViewInject(R.id.tv_description)
            private TextView tv_description;
            @ViewInject(R.id.ll_city)
            private LinearLayout ll_city;
        }
    }
}
