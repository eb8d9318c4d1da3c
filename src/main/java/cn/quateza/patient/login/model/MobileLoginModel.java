/*
 * Empty model that satisfies MobileLoginContract.Model with no members.
 */
package cn.quateza.patient.login.model;

import cn.quateza.patient.login.contract.MobileLoginContract;

public class MobileLoginModel implements MobileLoginContract.Model {

}
