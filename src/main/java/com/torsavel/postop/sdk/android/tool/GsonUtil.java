package com.torsavel.postop.sdk.android.tool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Json and objects.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return cn.quateza.patient.resource.utils.GsonUtil.toJson(object);
    }

    /**
     * Null for null or empty text; malformed text throws JsonSyntaxException.
     */
    public static <T> T toDomain(String json, Class<T> cls) {
        return cn.quateza.patient.resource.utils.GsonUtil.toDomain(json, cls);
    }

    /**
     * The envelope with data read as cls.
     */
    public static <T> BaseDomain<T> toNewDomain(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        Type type = TypeToken.getParameterized(BaseDomain.class, cls).getType();
        return gson.fromJson(json, type);
    }

    public static <T> List<T> toList(String json, Type type) {
        return cn.quateza.patient.resource.utils.GsonUtil.toList(json, type);
    }

    public static <T> ArrayList<T> toArrayList(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return gson.fromJson(json, type);
    }
}
