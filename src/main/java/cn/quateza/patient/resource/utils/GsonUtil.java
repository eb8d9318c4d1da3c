package cn.quateza.patient.resource.utils;

import cn.quateza.patient.resource.domain.BaseHttpResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * @desp Json与对象互转; one shared Gson, field names as they stand in the classes (camelCase).
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * A String is handed back as it is: the web bridge passes a page's data (a title, a URL, a
     * toast, or JSON text) through here and uses the result as that text.
     */
    public static String toJson(Object object) {
        if (object instanceof String) {
            return (String) object;
        }
        return gson.toJson(object);
    }

    /**
     * Null for null or empty text; malformed text throws JsonSyntaxException.
     */
    public static <T> T toDomain(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    /**
     * @param type e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()
     */
    public static <T> List<T> toList(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public static <K, V> Map<K, V> toMap(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    /**
     * Parses the server envelope {sysStatus, apiStatus, info, timestamp, data} with data as tClass.
     */
    public static <T> BaseHttpResponse<T> toBaseHttpResponseDomain(String json, Class<T> tClass) {
        Type type = TypeToken.getParameterized(BaseHttpResponse.class, tClass).getType();
        return gson.fromJson(json, type);
    }
}
