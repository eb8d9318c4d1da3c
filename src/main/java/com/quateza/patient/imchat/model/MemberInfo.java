/*
 * Keeps a process-wide map of group member profiles, keyed by user id and by voip account, and
 * persists it as JSON in shared preferences. The singleton constructor loads the map. getMember,
 * updateMember and the background thread in updateMembers each reload it if it is null, and all
 * three lock on the instance. Each update rewrites the whole map to preferences and posts an
 * IMUpdateMember event so listeners can refresh.
 */
package com.quateza.patient.imchat.model;

import android.text.TextUtils;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;

import com.google.gson.reflect.TypeToken;
import com.quateza.patient.domainlib.im.GroupMemberDomain;
import com.quateza.patient.domainlib.other.event.IMUpdateMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberInfo {
    private final String TAG = MemberInfo.class.getSimpleName();
    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    private static MemberInfo instance;
    private static final String MEMBER_MAPS= "member_maps";
    private static Map<String, MemberProfile> member_maps;
    private MemberInfo(){
        String memberMaps = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),MEMBER_MAPS,"");
        // The TypeToken keeps the generic map type so Gson can build MemberProfile values. If
        // parsing yields null, an empty map is used instead.
        member_maps = GsonUtil.toMap(memberMaps,new TypeToken<Map<String, MemberProfile>>(){}.getType());
        if (member_maps==null) member_maps = new HashMap<>();
    }

    public static MemberInfo getInstance(){
        if(instance == null){
            synchronized((MemberInfo.class)){
                if(instance == null) {
                    instance = new MemberInfo();
                }
            }
        }
        return instance;
    }

    /**
     * An unknown id returns a placeholder built from an empty GroupMemberDomain, never null. The
     * placeholder is not stored, so every miss builds a new one.
     */
    public synchronized MemberProfile getMember(String id){
        if (member_maps==null) {
            String memberMaps = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),MEMBER_MAPS,"");
            member_maps = GsonUtil.toMap(memberMaps, new TypeToken<Map<String, MemberProfile>>(){}.getType());
            if (member_maps==null) member_maps = new HashMap<>();
        }
        return member_maps.containsKey(id)?member_maps.get(id):new MemberProfile(new GroupMemberDomain());
    }

    /**
     * Returns at once. The work runs on a new thread that takes the same monitor as the
     * synchronized methods. The event is posted after the lock is released.
     */
    public void updateMembers(final List<GroupMemberDomain> members){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MemberInfo.this) {
                if (member_maps==null) {
                    String memberMaps = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),MEMBER_MAPS,"");
                    member_maps = GsonUtil.toMap(memberMaps,new TypeToken<Map<String, MemberProfile>>(){}.getType());
                    if (member_maps==null) member_maps = new HashMap<>();
                }
                if(members != null){
                    MemberProfile profile;
                    for(GroupMemberDomain tempMember : members){
                        profile = new MemberProfile(tempMember);
                        // The string concatenation turns userId into the key, and a null userId
                        // becomes the key "null".
                        member_maps.put(""+tempMember.userId, profile);
                        // The same profile object is also stored under the voip account, so a
                        // lookup by either identifier finds it.
                        if (!TextUtils.isEmpty(tempMember.voipAccount)) member_maps.put(""+tempMember.voipAccount, profile);
                    }
                    // Serializes the entire map and overwrites the stored string after every
                    // batch.
                    String gsonStr= GsonUtil.toJson(member_maps);
                    SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),MEMBER_MAPS,gsonStr);
                }
                }

                // Posted even when members is null and nothing changed.
                EventBusUtils.post(new IMUpdateMember());
            }
        }).start();

    }

    /**
     * Single-member version of updateMembers. It runs on the caller's thread, and its event is
     * also posted when member is null.
     */
    public synchronized void updateMember(GroupMemberDomain member){
        if (member_maps==null) {
            String memberMaps = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),MEMBER_MAPS,"");
            member_maps = GsonUtil.toMap(memberMaps,new TypeToken<Map<String, MemberProfile>>(){}.getType());
            if (member_maps==null) member_maps = new HashMap<>();
        }
        if(member != null){
            MemberProfile profile = new MemberProfile(member);
            member_maps.put(""+member.userId, profile);
            if (!TextUtils.isEmpty(member.voipAccount)) member_maps.put(""+member.voipAccount, profile);
            String gsonStr= GsonUtil.toJson(member_maps);
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),MEMBER_MAPS,gsonStr);

        }
        EventBusUtils.post(new IMUpdateMember());
    }
}
