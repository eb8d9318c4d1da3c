/*
 * Holds three public static URL strings; they are not final, so any code can read them or reassign
 * them at runtime.
 */
package com.torsavel.postop.paitent.android.business.html;

/***
 * @desp:接口地址
 */
public class HttpPath {
    // 服务器地址,请求服务器地址
    public static String SERVICE_IP = "https://api.vendor.example";
    public static String baseUrl = "http://api.vendor.example";
    public static String COMPANY_HOST = "http://www.vendor.example/index.html";

}
