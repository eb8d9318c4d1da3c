/*
 * Describes one post in the newest feed, and through getItemType, as MultiItemEntity requires,
 * turns its picture count into a list item type; the six type constants equal the picture counts
 * they stand for.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class NewestDynamicDomain  implements Serializable,MultiItemEntity {
    public static final int TYPE_PICTURE_ONE = 1;
    public static final int TYPE_PICTURE_TWO = 2;
    public static final int TYPE_PICTURE_THREE = 3;
    public static final int TYPE_PICTURE_FOUR= 4;
    public static final int TYPE_PICTURE_FIVE = 5;
    public static final int TYPE_PICTURE_SIX = 6;
    public String id;//社交对象id
    public String description;
    public long createdTime;
    public String createdTimeDisplay;
    public String dynamicContent;
    public  String position;//地点
   /**
    * Only this list decides getItemType; the single pictureUrl field below plays no part in it.
    */
   public ArrayList<String> pictureUrls;
   public String pictureUrl;
    public int replyCount;
    public ArrayList<ReplyDomain> replyDtos;
    public String userPhoto;
    public String userName;
    public boolean hasLiked;
    public int likeCount;
    public ArrayList<String> answererPhotos;
    public int isDelete;//是否被删除  1:是  0:未删除
    public ArrayList<ActionDomain> actions;

    /**
     * Starts from TYPE_PICTURE_ONE and replaces it only for lists of 1 to 6 URLs, so 4 URLs give
     * TYPE_PICTURE_FOUR (4), while 9 URLs fall through the default branch and give
     * TYPE_PICTURE_ONE.
     */
    @Override
    public int getItemType() {

        // This default also covers a null or empty list, so the method always returns a value from
        // 1 to 6 and never throws on missing pictures.
        int type = TYPE_PICTURE_ONE;
        if(pictureUrls!=null && pictureUrls.size()>0){
            switch (pictureUrls.size()){
                case 1:
                    type = TYPE_PICTURE_ONE;
                    break;
                case 2:
                    type = TYPE_PICTURE_TWO;
                    break;
                case 3:
                    type = TYPE_PICTURE_THREE;
                    break;
                case 4:
                    type = TYPE_PICTURE_FOUR;
                    break;
                case 5:
                    type = TYPE_PICTURE_FIVE;
                    break;
                case 6:
                    type = TYPE_PICTURE_SIX;
                    break;
                default:
                    break;
            }
        }
        return type;
    }
}
