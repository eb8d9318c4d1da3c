// Stand-in for AMap search's PoiSearch (maps search service), written from this app's calls. There is
// no map-search server: searchPOIAsyn asks the app's own backend for the places around the bound's
// point (GET <base>/services/amap/poi?keywords=&lat=&lon=&radius=, base = the server the app is set
// to, see url()), keeps the requested page, and answers the listener on the main thread: code 1000
// with the places, or an error code with no places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PoiSearch {
    static final int CODE_OK = 1000;
    // the stand-in's own error codes
    static final int ERR_NETWORK = -1;
    static final int ERR_SERVER = -2;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final OnPoiSearchListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> page = new ArrayList<>();
                int code = search(q, b, page);
                final PoiResult result = new PoiResult(code == CODE_OK ? page : new ArrayList<PoiItem>());
                final int rCode = code;
                if (l != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            l.onPoiSearched(result, rCode);
                        }
                    });
                }
            }
        }).start();
    }

    /** Fills page with the requested page of places; answers CODE_OK or an error code. */
    private static int search(Query q, SearchBound b, ArrayList<PoiItem> page) {
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url(q, b)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ERR_SERVER;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body = out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return ERR_NETWORK;
        }
        try {
            JSONObject answer = new JSONObject(body);
            if (answer.optInt("sysStatus", -1) != 0 || answer.optInt("apiStatus", -1) != 0) {
                return ERR_SERVER;
            }
            JSONArray places = answer.getJSONArray("data");
            int from = Math.max(0, (q.pageNum - 1) * q.pageSize);
            for (int i = from; i < places.length() && i < from + q.pageSize; i++) {
                JSONObject p = places.getJSONObject(i);
                page.add(new PoiItem(new LatLonPoint(p.getDouble("lat"), p.getDouble("lon")),
                        p.getString("title"), p.optString("address")));
            }
            return CODE_OK;
        } catch (Exception e) {
            return ERR_SERVER;
        }
    }

    /**
     * The place-search address on the app's backend. Its base is the server the app is set to, read
     * from the app's cn.quateza.httplib.http.HttpPath (getHttpPath().host, which follows the server
     * setting); looked up by name so this stand-in compiles without the app's HTTP module.
     */
    static String url(Query q, SearchBound b) throws Exception {
        Object path = Class.forName("cn.quateza.httplib.http.HttpPath").getMethod("getHttpPath").invoke(null);
        String base = (String) path.getClass().getField("host").get(path);
        StringBuilder url = new StringBuilder(base).append("/services/amap/poi?keywords=")
                .append(URLEncoder.encode(q.query == null ? "" : q.query, "UTF-8"));
        if (b != null) {
            url.append("&lat=").append(b.center.getLatitude())
                    .append("&lon=").append(b.center.getLongitude())
                    .append("&radius=").append(b.radiusInMeters);
        }
        return url.toString();
    }
}
