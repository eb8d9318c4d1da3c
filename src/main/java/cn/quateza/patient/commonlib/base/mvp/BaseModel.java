/*
 * Marker type that bounds the model parameter of BasePresenter.
 */
package cn.quateza.patient.commonlib.base.mvp;

public interface BaseModel {
}
