/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The response code and headers of an answer.
 */
public class Headers {

    private final int responseCode;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    public Headers(int responseCode, Map<String, List<String>> fields) {
        this.responseCode = responseCode;
        if (fields != null) {
            for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                if (entry.getKey() != null) {
                    headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** First value of a header, the name in any case; null when absent. */
    public String getValue(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    Charset getCharset() {
        String type = getValue("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                json.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
            json.put("ResponseCode", responseCode);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
