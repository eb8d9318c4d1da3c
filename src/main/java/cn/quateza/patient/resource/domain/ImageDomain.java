/*
 * Serializable image reference: a source URL, an optional action, two texts and a numeric id that
 * stays 0 unless a constructor sets it.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

public class ImageDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 图片url*/
    public String src;
    /** 图片跳转*/
    public ActionDomain action;
    /** 描述bean data2*/
    public String text;
    /** 描述bean data3*/
    public String text2;
    public long id;
    public ImageDomain(){

    }
    public ImageDomain(String src, ActionDomain action){
        this.src = src;
        this.action = action;
    }
    /**
     * The int srcId widens into the long id field.
     */
    public ImageDomain(String src, int srcId, ActionDomain action){
        this.src = src;
        this.id = srcId;
        this.action = action;
    }
    public ImageDomain(String src, int srcId){
        this.src = src;
        this.id = srcId;
    }
    public ImageDomain(String src){
        this.src = src;
    }

    /**
     * Leaves id out of the text; action is printed through ActionDomain.toString.
     */
    public String toString(){
        return "ImageDomain [src=" + src + ", action=" + action + ", text=" + text + ", text2=" + text2 + "]";
    }
}
