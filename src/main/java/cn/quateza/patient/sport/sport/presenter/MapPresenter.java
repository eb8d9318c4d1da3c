/*
 * An empty class with no fields or methods.
 */
package cn.quateza.patient.sport.sport.presenter;

public class MapPresenter {
}
