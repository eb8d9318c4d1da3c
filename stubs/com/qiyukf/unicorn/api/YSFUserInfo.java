// Stand-in for Qiyu customer service's YSFUserInfo: the user id and data JSON the app gives.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
