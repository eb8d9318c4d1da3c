/*
 * Empty Model for the device contract; it declares no members of its own.
 */
package cn.quateza.patient.sport.device.model;

import cn.quateza.patient.sport.device.contract.MyDeviceContract;

public class MyDeviceModel implements MyDeviceContract.Model {
}
