/*
 * Holds two serializable lists of post items, chosen and newest, that share the InfoItemDomain
 * type with picture, title, content, detail action and raw and display creation times.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class InfomationDomain implements Serializable {

    public ArrayList<InfoItemDomain> choiceCommunityPosts;
    public ArrayList<InfoItemDomain> newestCommunityPosts;

    /**
     * A non-static inner class, so every instance is bound to an enclosing InfomationDomain and
     * serializing one also writes that outer object.
     */
    public  class InfoItemDomain implements Serializable{
        public String pictureUrl;
        public String id;
        public String title;
        public String content;
        public ActionDomain detailAction;
        public long createdTime;
        public String createdTimeDisplay;

    }
}
