/*
 * Lets the user pick the location to attach to a post. It takes one device fix with the AMap
 * location client, searches for nearby points of interest around that fix, and lists them below
 * two fixed rows: one for hiding the location and one for a custom location. The incoming
 * EXTRA_OBJECT string is the current choice and decides which row gets the check mark. The
 * location callback starts the POI search. The location failure path and the search result both
 * end in handleLocationMessages, which builds the rows and binds the adapter. A clicked row, or a
 * result from CustomLocationActivity, goes back to the caller as EXTRA_OBJECT, and the screen
 * finishes.
 */
package cn.quateza.patient.community.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.community.R;
import cn.quateza.patient.community.R2;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.reflect.TypeToken;
import com.quateza.patient.domainlib.community.PoiSearchDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both AMap callbacks itself, so the location client and each PoiSearch report back to
 * this activity.
 */
public class LocationActivity extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    // 声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient;
    // 声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;

    /**
     * Choice passed in by the caller through EXTRA_OBJECT. Null or empty checks the hide row.
     * Otherwise it is compared against the saved custom list, the city, each POI title and city +
     * "," + title.
     */
    private String location;
    /**
     * City from the latest fix. It scopes the POI query, and on a click it is overwritten with the
     * value being returned.
     */
    private String city;

    /**
     * Request code for CustomLocationActivity; onActivityResult forwards only results that carry
     * this code.
     */
    public static final int REQUEST_CODE = 111;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.community_activity_location;
    }

    @Override
    protected void initView() {
        setLeftView(ivLeft,null);
        tvTitleInfo.setText("位置");
        location = getIntent().getStringExtra("EXTRA_OBJECT");
        // Starts the one-shot fix; every row on the screen is built from its callback.
        initLocation();
    }


    @Override
    protected void initPresenter() {

    }

    /**
     * Creates the client and option only once, registers this activity as listener and starts a
     * single high-accuracy fix. Address data is requested because onLocationChanged needs getCity
     * for the query. Once-location mode makes the client stop after one result.
     */
    private void initLocation() {
        if (null == mLocationClient) {
            mLocationClient = new AMapLocationClient(this);
        }
        if (null == mLocationOption) {
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
        }
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(true);
        mLocationOption.setSensorEnable(true);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //定位回调函数
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // The city must be stored before doSearchQuery, because the query is built with it.
            city = aMapLocation.getCity();
            doSearchQuery(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        } else {
            // A null location skips the toast but still falls through, so the list shows just the
            // two fixed rows.
            if (null != aMapLocation)
                ToastUtil.showTost(ct,"定位出错，请打开定位或者网络！");
            handleLocationMessages(null);
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(double latitude, double longitude) {
        // Several place types joined by "|": residences, schools, buildings and malls. Only the
        // first page of up to 20 results is requested.
        String keyWord = "住宅|学校|楼宇|商场";
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", city);
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页


        LatLonPoint lp = new LatLonPoint(latitude, longitude);
        if (lp != null) {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以lp点为圆心，其周围1000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000, true));
            // Results arrive asynchronously in onPoiSearched.
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        //搜索poi的结果
        ArrayList<PoiItem> poiItems = (rCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null) ? poiResult.getPois() : null;
        handleLocationMessages(poiItems);
    }

    /**
     * Builds the two fixed rows, which must stay at positions 0 and 1 because the click handler
     * selects rows by index. isCheck ends true when one of these rows holds the check. The hide
     * row is checked when location is null or empty; otherwise the custom row is checked when
     * location matches a saved custom location.
     */
    private void handleLocationMessages(ArrayList<PoiItem> poiItems) {
        boolean isCheck = false;
        ArrayList<PoiSearchDomain> domains = new ArrayList<>();
        if (location == null || location.equals("")) {
            domains.add(new PoiSearchDomain("不显示位置", true));
            isCheck = true;
        } else {
            domains.add(new PoiSearchDomain("不显示位置", false));
        }
        List<String> strings = analyzeLocationStr();
        if (!isCheck) {
            for (String str : strings) {
                if (str.equals(location)) {
                    isCheck = true;
                    break;
                }
            }
            if (isCheck)
                domains.add(new PoiSearchDomain("自定义位置", true));
            else
                domains.add(new PoiSearchDomain("自定义位置", false));
        } else {
            domains.add(new PoiSearchDomain("自定义位置", false));
        }
        handleLocations(poiItems, domains, isCheck);
    }

    /**
     * Appends the city row and then one row per POI title. When a fixed row already holds the
     * check, none of these rows is checked. Otherwise the previous choice goes first with the
     * check: the city row itself if location equals city, or else location as its own row followed
     * by the unchecked city.
     */
    private void handleLocations(ArrayList<PoiItem> poiItems, ArrayList<PoiSearchDomain> domains, boolean isCheck) {
        if (null != poiItems) {
            if (isCheck) {
                domains.add(new PoiSearchDomain(city, false));
                for (PoiItem poiItem : poiItems) {
                    domains.add(new PoiSearchDomain(poiItem.getTitle(), false));
                }
            } else {
                if (location.equals(city)) {
                    domains.add(new PoiSearchDomain(city, true));
                    for (PoiItem poiItem : poiItems) {
                        domains.add(new PoiSearchDomain(poiItem.getTitle(), false));
                    }
                } else {
                    domains.add(new PoiSearchDomain(location, true));
                    domains.add(new PoiSearchDomain(city, false));
                    for (PoiItem poiItem : poiItems) {
                        // Skips a POI that matches the previous choice, either by bare title or as
                        // city,title, so it is not listed twice. For example, location
                        // "CityA,Mall" hides the "Mall" POI when city is "CityA".
                        if (!location.equals(poiItem.getTitle()) && !location.equals(city + "," + poiItem.getTitle())) {
                            domains.add(new PoiSearchDomain(poiItem.getTitle(), false));
                        }
                    }
                }
            }
        }
        setAdapter(domains);
    }

    /**
     * Reads the saved custom locations, a JSON string array kept in shared preferences, and parses
     * it with Gson. A missing or empty value gives an empty list.
     */
    private List<String> analyzeLocationStr() {
        String locationStr = SharedPreferencesUtil.getSharedPreferences(ct, SpPathUtils.SP_CUSTOM_LOCATION, "");
        List<String> locations = new ArrayList<>();
        if (null != locationStr && !locationStr.equals("")) {
            locations = GsonUtil.toList(locationStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return locations;
    }

    private void setAdapter(final ArrayList<PoiSearchDomain> poiItems) {
        // Never returns early when called from handleLocations, since the two fixed rows are
        // always present.
        if (null == poiItems || poiItems.isEmpty())
            return;
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        BaseQuickAdapter adapter = new BaseQuickAdapter<PoiSearchDomain, BaseViewHolder>(R.layout.community_poisearch_item, poiItems) {
            @Override
            protected void convert(BaseViewHolder helper, PoiSearchDomain item) {
                helper.setText(R.id.tv_position, item.content);
                ImageView imageView = helper.getView(R.id.iv_check);
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the row
                // is checked.
                if (item.show) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }

            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            Intent intent = null;

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions 0 and 1 are the custom and hide rows added first in
                // handleLocationMessages.
                if (position == 1) {
                    intent = new Intent(LocationActivity.this, CustomLocationActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else if (position == 0) {
                    intent = new Intent(ct, PublishDynamicActivity.class);
                    // Returns an empty string, the same value that checks the hide row when this
                    // screen is opened again with it.
                    intent.putExtra("EXTRA_OBJECT", "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    intent = new Intent(ct, PublishDynamicActivity.class);
                    // Builds the value to return. The previous choice comes back unchanged. A POI
                    // title is joined to the city, so city "CityA" and "Mall" give "CityA,Mall".
                    // The city row returns the city alone. If city is null, a POI pick sends an
                    // empty string.
                    String content = poiItems.get(position).content;
                    if (content.equals(location)) {
                        city = location;
                    } else if (null != city && !content.equals(city)) {
                        city = city + "," + content;
                    }
                    intent.putExtra("EXTRA_OBJECT", city == null ? "" : city);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the address from the custom screen, read under the key "response", straight
        // back to this screen's caller as EXTRA_OBJECT.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String address = data.getStringExtra("response");
            Intent intent = new Intent(ct, PublishDynamicActivity.class);
            intent.putExtra("EXTRA_OBJECT", address);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client; it is null only if initView never ran.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }
}
