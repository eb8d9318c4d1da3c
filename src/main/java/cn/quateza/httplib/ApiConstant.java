/*
 * Shared HTTP cache settings: allowed staleness of 172800 seconds (48 hours), a cache folder name
 * and a 100 MiB size cap, plus a key string.
 */
package cn.quateza.httplib;

public class ApiConstant {

    public static final String BODYENTIT = "BodyEntit";
    /**
     * 缓存时间2天
     */
    public static final long CACHE_STALE_SEC = 60 * 60 * 48;
    /**
     * 缓存的文件夹
     */
    public static final String CACHE = "cache";

    /**
     * 100M
     */
    public static final long CACHE_MAX_SIZE = 100 * 1024 * 1024;
}
