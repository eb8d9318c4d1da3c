/*
 * Serializable heart rate test result with maximum, resting and target bounds. passFlag is a
 * primitive, so it defaults to false.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

public class HeartRateTestResult implements Serializable {

     public int HRMax;		    //最大心率值	[]
     public int HRRest;		    //静息心率值	[]
     public int THRFloor;		//目标心率下限	[]
     public int THRCeiling;		//目标心率最大值	[]
     public boolean passFlag;		    //心率测试是否通过	[]
}
