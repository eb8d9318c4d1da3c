/*
 * Process-wide singleton that passes objects between components by string key. It holds each
 * object only through a WeakReference, so a stored object can be collected once nothing else
 * references it.
 */
package com.torsavel.postop.paitent.android.domain.dataholder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DataHolder {

    private static DataHolder ourInstance = new DataHolder();

    private Map<String, WeakReference<Object>> data;

    public static DataHolder getInstance() {
        return ourInstance;
    }

    private DataHolder() {
        data = new HashMap<String, WeakReference<Object>>();
    }

    /**
     * Returns null for an unknown key and also for a value that has already been collected;
     * callers cannot tell these two cases apart.
     */
    public Object getData(String id) {
        WeakReference<Object> ref = data.get(id);
        return ref == null ? null : ref.get();
    }

    public void setData(String id, Object o){
        if(data.containsKey(id)){
            data.remove(id);
        }
        data.put(id,new WeakReference<Object>(o));

    }
}
