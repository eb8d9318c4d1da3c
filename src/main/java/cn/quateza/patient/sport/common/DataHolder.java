/*
 * Process-wide map from string ids to weakly held objects, which it does not keep alive. getData
 * returns null both for an unknown id and for an object already garbage-collected, and setData
 * replaces any earlier entry.
 */
package cn.quateza.patient.sport.common;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DataHolder
{
    private static DataHolder ourInstance = new DataHolder();
    private Map<String, WeakReference<Object>> data = new HashMap<>();

    public static DataHolder getInstance()
    {
        return ourInstance;
    }

    private DataHolder()
    {
    }

    public Object getData(String id)
    {
        WeakReference<Object> ref = data.get(id);
        return ref == null ? null : ref.get();
    }

    public void setData(String id, Object o)
    {
        if (data.containsKey(id))
            data.remove(id);
        data.put(id, new WeakReference<>(o));
    }
}
