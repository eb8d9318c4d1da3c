/*
 * Declares the MVP contract for a map screen. The View exposes its FragmentActivity and an AMap 2D
 * MapView and receives heart-rate and GPS-signal changes as ints. The Presenter adds only
 * onResume, and the Model is empty.
 */
package cn.quateza.patient.sport.sport.contract;

import android.support.v4.app.FragmentActivity;

import cn.quateza.patient.commonlib.base.mvp.BaseModel;
import cn.quateza.patient.commonlib.base.mvp.BasePresenter;
import cn.quateza.patient.commonlib.base.mvp.BaseView;

import com.amap.api.maps2d.MapView;

public interface MapContract {
    interface View extends BaseView {
        FragmentActivity getActivity();
        MapView getMapView();
        void detectHeartRateChange(int heartRate);
        void detectGpsStatusChange(int gpsSignal);
    }

    interface Model extends BaseModel{}

    abstract class Presenter extends BasePresenter<MapContract.View, Model> {
        public abstract void onResume();
    }

}
