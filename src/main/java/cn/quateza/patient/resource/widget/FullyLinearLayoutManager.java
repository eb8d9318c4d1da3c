package cn.quateza.patient.resource.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * @desp A vertical LinearLayoutManager that measures all its items, so a RecyclerView with
 * wrap_content inside a ScrollView gets its full height.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
