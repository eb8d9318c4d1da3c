/*
 * Keeps per-message extension data in one map keyed by the message id as a string, stored as JSON
 * in shared preferences. The lazily created singleton loads the map when it is built. getExtInfo
 * reads from that map. updateExtInfo puts one entry, writes the whole map back and posts an
 * IMUpdateMember event. Both methods reload the map from storage if it is null, and a null parse
 * result becomes an empty map.
 */
package com.quateza.patient.imchat.model;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;

import com.google.gson.reflect.TypeToken;
import com.quateza.patient.domainlib.im.ExtMessageInfoDomain;
import com.quateza.patient.domainlib.other.event.IMUpdateMember;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储本地扩展字段的消息动态数据类
 */
public class ExtMessageInfo {

    /**
     * Created on first getInstance call with double-checked locking, so the stored JSON is read
     * once at that point.
     */
    private static ExtMessageInfo instance;
    private static final String EXTMESSAGEINFO_MAPS = "extmessageinfo_maps";
    /**
     * Static, so every caller shares the same in-memory map and sees entries added by
     * updateExtInfo before they are read back from storage.
     */
    private  static Map<String, ExtMessageInfoDomain> extInfo_maps;
    private final String TAG = ExtMessageInfo.class.getSimpleName();

    private ExtMessageInfo(){
        String json =  SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),EXTMESSAGEINFO_MAPS,"");
        extInfo_maps = GsonUtil.toMap(json,new TypeToken<Map<String, ExtMessageInfoDomain>>() {}.getType());
        if(extInfo_maps == null){
            extInfo_maps = new HashMap<>();
        }
    }

    public static ExtMessageInfo getInstance(){
        if(instance == null){
            synchronized (ExtMessageInfo.class){
                if(instance == null){
                    instance = new ExtMessageInfo();
                }
            }
        }
        return instance;
    }


    /**
     * 按消息id查询扩展信息，没有则返回新建的默认信息
     */
    public ExtMessageInfoDomain getExtInfo(long uniqMessageId){
        if(extInfo_maps == null){
            String json =  SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),EXTMESSAGEINFO_MAPS,"");
            extInfo_maps = GsonUtil.toMap(json,new TypeToken<Map<String, ExtMessageInfoDomain>>() {}.getType());
            if(extInfo_maps == null){
                extInfo_maps = new HashMap<>();
            }
        }
        // An id missing from the map gets a fresh ExtMessageInfoDomain built from the id and
        // false, and that object is not stored. For example, id 42 is looked up as key "42".
        return extInfo_maps.containsKey(""+uniqMessageId)?extInfo_maps.get(""+uniqMessageId):new ExtMessageInfoDomain(""+uniqMessageId,false);
    }

    public  void updateExtInfo(ExtMessageInfoDomain info){
        if(extInfo_maps == null){
            String json =  SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),EXTMESSAGEINFO_MAPS,"");
            extInfo_maps = GsonUtil.toMap(json,new TypeToken<Map<String, ExtMessageInfoDomain>>() {}.getType());
            if(extInfo_maps == null){
                extInfo_maps = new HashMap<>();
            }
        }

        if(info!=null){
            String json;
            // The entry replaces any earlier one with the same uniqId, and the full map is
            // serialized again on each update.
            extInfo_maps.put(""+info.uniqId,info);
            json = GsonUtil.toJson(extInfo_maps);
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),EXTMESSAGEINFO_MAPS,json);
        }
        // The event is posted even when info is null and nothing was saved.
        EventBusUtils.post(new IMUpdateMember());
    }

}
