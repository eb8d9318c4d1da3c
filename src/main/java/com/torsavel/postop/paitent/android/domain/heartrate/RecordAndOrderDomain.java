/*
 * Groups the user's MyRecordDomain rows with today's TodayOrderDomain rows in one response object.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.util.List;

public class RecordAndOrderDomain {

    private static final long serialVersionUID = 1L;

    public List<MyRecordDomain> myRecord;

    public List<TodayOrderDomain> todayOrder;

}
