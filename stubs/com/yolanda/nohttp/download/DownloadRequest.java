/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp.download;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What to download and where to. The file grows as "<name>.nohttp" and gets its name when complete.
 */
public class DownloadRequest {

    final String url;
    final String fileFolder;
    final String fileName;
    final boolean isRange;
    final boolean isDeleteOld;
    final Map<String, String> headers = new LinkedHashMap<>();

    public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    /** A download sends no body; this is the type of its (empty) form. */
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }
}
