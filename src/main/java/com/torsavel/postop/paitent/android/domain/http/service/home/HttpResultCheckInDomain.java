/*
 * Carries a check-in response whose data block holds a list of treasure numbers, a count of
 * continued days, and a first-check-in flag. It also holds reassure counts and a ranking, share
 * content, and a count for tomorrow.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import cn.quateza.patient.resource.domain.ShareDomain;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpResultCheckInDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    public DataDomain data;
    
    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * The elements are boxed Integers, so unboxing a null entry throws NullPointerException.
         */
        public ArrayList<Integer> treasureNum;
        public int continueDays;
        public boolean isFirstCheckIn;
        public double reassureCount;            //今日安心指数
        public double reassureTotalCount;
        public int reassureRanking;             //安心排名
        public ShareDomain share;
        public double tomorrowReassureCount;
    }
}
