package cn.quateza.patient.resource.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cn.quateza.patient.resource.domain.BaseHttpResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * @desp Json与对象互转; one shared Gson, field names as they stand in the classes (camelCase).
 * A BluetoothDevice (the saved strap's DeviceInfo.device) is written as its address and read back
 * as the adapter's device for that address.
 */
public class GsonUtil {

    private static final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(BluetoothDevice.class, new TypeAdapter<BluetoothDevice>() {
                @Override
                public void write(JsonWriter out, BluetoothDevice device) throws IOException {
                    out.value(device == null ? null : device.getAddress());
                }

                @Override
                public BluetoothDevice read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    String address = in.nextString();
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    return adapter == null ? null : adapter.getRemoteDevice(address);
                }
            })
            .create();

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
