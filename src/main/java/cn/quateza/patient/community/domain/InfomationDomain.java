/*
 * Serializable holder of two InfoItemDomain lists, chosen posts and newest posts.
 */
package cn.quateza.patient.community.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 康复资讯
 **/

public class InfomationDomain implements Serializable {
    public ArrayList<InfoItemDomain> choiceCommunityPosts;
    public ArrayList<InfoItemDomain> newestCommunityPosts;

    /**
     * This inner class is not static, so every instance keeps a hidden reference to an enclosing
     * InfomationDomain and needs one to be created.
     */
    public class InfoItemDomain implements Serializable {
        public long createdTime;//发布时间/时间戳
        public String createdTimeDisplay;//发表时间，文本格式
        public String pictureUrl;
        public String title;
        public String id;
        public String content;//正文内容
        public ActionDomain detailAction;
    }
}
