package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日期选择里的一个月：月份（两位）和它的日子"01"到最大天数
 */
public class FullDateDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String month;

    public ArrayList<String> dayList;

    public FullDateDomain(String month, int days) {
        this.month = month;
        dayList = new ArrayList<String>();
        for (int i = 1; i <= days; i++) {
            dayList.add(i < 10 ? "0" + i : "" + i);
        }
    }

    public String getAllDateName() {
        return month;
    }
}
