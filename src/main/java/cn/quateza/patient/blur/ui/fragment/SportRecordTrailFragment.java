/*
 * Plays back a recorded sport trail on an AMap 2D map, with summary figures below it. lazyLoad
 * runs at most once and only when prepared and visible. It fills the text views, shows the loading
 * state, sets up the map and its controls, then runs a one-item Rx chain. That chain converts the
 * domain's points to LatLngs, fits the camera to them and, on the main thread, stores them in
 * mLatLngs and starts the animation. SportTrailView draws the trail in screen coordinates; when it
 * finishes, the overlay is hidden and the same points are drawn on the map as a polyline with
 * start and end markers. The fragment forwards its lifecycle callbacks to the MapView.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R2;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.SportTrailView;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.quateza.patient.domainlib.blur.SportRecordTrailDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SportRecordTrailFragment extends BaseFragment {

    @BindView(R2.id.map_view)
    MapView mapView;
    @BindView(R2.id.tv_left)
    TextView tvLeft;
    @BindView(R2.id.tv_center)
    TextView tvCenter;
    @BindView(R2.id.tv_right)
    TextView tvRight;
    @BindView(R2.id.tv_left_content)
    TextView tvLeftContent;
    @BindView(R2.id.tv_right_content)
    TextView tvRightContent;
    @BindView(R2.id.tv_center_content)
    TextView tvCenterContent;
    @BindView(R2.id.sport_trail_view)
    SportTrailView sportTrailView;
    @BindView(R2.id.iv_location)
    ImageView ivLocation;
    @BindView(R2.id.cb_change_type)
    CheckBox cbChangeType;
    @BindView(R2.id.status_layout)
    MultiStatusLayout statusLayout;
    @BindView(R2.id.tv_time)
    TextView tvTime;

    /**
     * Taken from mapView in initMap; every later map call depends on initMap having run.
     */
    private AMap aMap;
    /**
     * Filled once by the Rx subscriber. Read by the animation and its onFinish callback, and by
     * the location button.
     */
    private List<LatLng> mLatLngs = new ArrayList<>();
    /**
     * The polyline currently drawn, if any; removeTrail removes it and resets this field to null.
     */
    private Polyline mPolyline;
    private boolean hasLoadFinish;

    @Override
    public View getView() {
        // Callers get the status layout, which wraps the whole page.
        return statusLayout;
    }

    public static SportRecordTrailFragment newInstance(SportRecordTrailDomain domain) {
        SportRecordTrailFragment fragment = new SportRecordTrailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_domain", domain);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return cn.quateza.patient.blur.R.layout.blur_fragment_sport_record_trail;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        // isPrepared comes from BaseFragment and lets lazyLoad pass its guard once the fragment is
        // also visible.
        isPrepared = true;
        lazyLoad();

    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || hasLoadFinish) {
            return;
        }
        // Set before any work, so the map setup and the Rx chain below run at most once per
        // instance.
        hasLoadFinish = true;
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        tvCenter.setTypeface(typeface);
        tvLeft.setTypeface(typeface);
        tvRight.setTypeface(typeface);
        SportRecordTrailDomain domain = (SportRecordTrailDomain) getArguments().getSerializable("extra_domain");
        // The status layout is registered first, then the loading state stays on until the
        // subscriber calls showContentLayout.
        setMultiStatusView(statusLayout);
        showLoadingLayout();
        // initMap must run before getLocationInfo, because zoomToSpan and setStartAnimation both
        // use aMap.
        initMap();
        initListener();
        getLocationInfo(domain);
        setValue(domain);

    }

    /**
     * domain.content must be non-null. The right-hand figure is the completion rate followed by
     * "%".
     */
    private void setValue(SportRecordTrailDomain domain) {
        tvTime.setText(domain.sportDate);
        tvCenter.setText(domain.completedValueDisplay);
        tvCenterContent.setText(domain.content.typeDescription);
        TextViewUtils.setText(ct, tvLeft, domain.content.targetValueDisplay, domain.content.targetValueUnitDisplay, cn.quateza.patient.blur.R.color.res_gray_3, cn.quateza.patient.blur.R.color.res_gray_3, 18, 10);
        TextViewUtils.setText(ct, tvRight, domain.completedRate, "%", cn.quateza.patient.blur.R.color.res_gray_3, cn.quateza.patient.blur.R.color.res_gray_3, 18, 10);
        tvLeftContent.setText(domain.content.goalDescription);
        tvRightContent.setText(domain.content.completedText);

    }

    private void getLocationInfo(SportRecordTrailDomain domain) {
        // With no subscribeOn, the first map step runs synchronously on the calling thread at
        // subscription time.
        Observable.just(domain)
                .map(new Func1<SportRecordTrailDomain, List<LatLng>>() {
                    @Override
                    public List<LatLng> call(SportRecordTrailDomain domain) {
                        // The cast requires domain.items to be an ArrayList at runtime; any other
                        // List type throws ClassCastException.
                        return exchangeLocationInfoToLatLng((ArrayList<SportRecordTrailDomain.Item>) domain.items);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<LatLng>, List<LatLng>>() {
                    @Override
                    public List<LatLng> call(List<LatLng> latLngs) {
                        // The camera is moved before the subscriber runs, so the screen points
                        // projected in setStartAnimation match the fitted view.
                        zoomToSpan(latLngs);
                        return latLngs;
                    }
                })
                .take(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LatLng>>() {
                    @Override
                    public void call(List<LatLng> latLngs) {
                        showContentLayout();
                        // Appends to the shared list. Because hasLoadFinish lets this chain run
                        // only once, the points are not duplicated.
                        mLatLngs.addAll(latLngs);
                        setStartAnimation();
                    }
                });
    }

    private List<LatLng> exchangeLocationInfoToLatLng(ArrayList<SportRecordTrailDomain.Item> infos) {
        List<LatLng> latLngs = new ArrayList<>();
        // infos must be non-null. An empty list yields an empty result, which setStartAnimation
        // treats as no trail.
        for (SportRecordTrailDomain.Item domain : infos) {
            LatLng latLng = new LatLng(domain.latitude, domain.longitude);
            latLngs.add(latLng);
        }
        return latLngs;
    }

    private void setStartAnimation() {
        // Clears any earlier polyline before drawing again.
        removeTrail();
        // With no points there is nothing to animate, so map scrolling, disabled in initMap, is
        // re-enabled right away.
        if (mLatLngs == null || mLatLngs.isEmpty()) {
            aMap.getUiSettings().setScrollGesturesEnabled(true);
        } else {
            List<Point> points = new ArrayList<>();
            // The projection turns each coordinate into a pixel point under the current camera,
            // which is what SportTrailView draws with.
            Projection projection = aMap.getProjection();
            for (LatLng latLng : mLatLngs) {
                Point point = projection.toScreenLocation(latLng);
                points.add(point);
            }
            // Once an animation has finished, the overlay is GONE, so a later call skips the
            // animation and draws nothing new.
            if (sportTrailView.getVisibility() != View.GONE) {
                sportTrailView.drawSportLine(points, cn.quateza.patient.blur.R.drawable.blur_icon_trail_start, cn.quateza.patient.blur.R.drawable.blur_white_ball, new SportTrailView.OnTrailChangeListener() {
                    @Override
                    public void onFinish() {
                        // Guards the callback against sportTrailView having been cleared before
                        // the animation ends.
                        if (sportTrailView != null) {
                            sportTrailView.setVisibility(View.GONE);
                            aMap.getUiSettings().setScrollGesturesEnabled(true);
                            if (mLatLngs.size() != 0) {
                                addMarker(mLatLngs.get(0), cn.quateza.patient.blur.R.drawable.blur_icon_trail_start);
                                mPolyline = aMap.addPolyline(new PolylineOptions()
                                        .addAll(mLatLngs)
                                        .width(ViewUtil.dip2Px(ct, 6))
                                        .color(Color.parseColor("#00ff42")));
                                addMarker(mLatLngs.get(mLatLngs.size() - 1), cn.quateza.patient.blur.R.drawable.blur_icon_trail_end);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Four fixed corner coordinates that form the map mask polygon added in initMap.
     */
    private List<LatLng> createRectangle() {
        return Arrays.asList(new LatLng(54.0335863352, 72.24609375),
                new LatLng(55.677584411, 137.900390625), new LatLng(3.2502085617, 140.888671875),
                new LatLng(1.9332268265, 74.091796875));
    }

    private void addMarker(LatLng location, @DrawableRes int drawableId) {
        MarkerOptions options = new MarkerOptions();
        // Centres the icon on the coordinate rather than on its bottom edge.
        options.anchor(0.5f, 0.5f);
        options.position(location);
        options.icon(BitmapDescriptorFactory.fromResource(drawableId));
        aMap.addMarker(options);
    }

    private void removeTrail() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    private void zoomToSpan(List<LatLng> latLngs) {
        // Needs at least two points; with zero or one, the camera is left unchanged.
        if (latLngs != null && latLngs.size() > 1) {
            LatLngBounds bounds;
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (LatLng latLng : latLngs) {
                b.include(latLng);
            }
            bounds = b.build();
            int top_padding = ViewUtil.dip2Px(ct, 16);

            // Fits the bounds into an area as wide as the screen and 245 dp shorter than the
            // screen, with 16 dp of padding.
            aMap.moveCamera(CameraUpdateFactory
                    .newLatLngBounds(bounds, ViewUtil.getWidth(getActivity()), ViewUtil.getHeight(getActivity()) - ViewUtil.dip2Px(ct, 245), top_padding));
        }
    }

    private void initMap() {
        // Reuses an existing map object when initMap runs more than once.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        // Scrolling stays off until the trail animation finishes or no points are found.
        uiSettings.setScrollGesturesEnabled(false);
        //半透明遮罩
        aMap.addPolygon(new PolygonOptions()
                .addAll(createRectangle())
                .fillColor(Color.parseColor("#77000000")));
    }

    private void initListener() {
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-fits the camera to the stored trail. Before the points arrive the list is
                // empty and nothing moves.
                zoomToSpan(mLatLngs);
            }
        });
        cbChangeType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows satellite tiles; unchecked goes back to the normal map.
                if (isChecked) {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                } else {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
            }
        });
    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before mapView.onCreate. The MapView must get each lifecycle call:
        // onCreate here, then onResume, onPause, onDestroy and onSaveInstanceState below.
        initView();
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips the MapView call when the view reference is absent.
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's own state into the same bundle that onActivityCreated hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

}
