/*
 * Holds one serializable action: a backend identifier, a local page URL, two display texts, a
 * method name with its parameters, an image, untyped extra slots and a string map. Each
 * constructor sets only the fields it takes, and every other field stays null.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description:  js跳转所需Action
 */
public class ActionDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	/** action:后端URL标示*/
	public String rel;
	/** action:本地h5跳转url*/
	public String href;
	/** action:文本*/
    public String text;
    /** action:文本2*/
    public String text2;
    /** action:跳转的方法*/
	public String method;
    /**action:跳转方法的参数*/
	public String params;
	/** action:图片*/
    public ImageDomain image;
	/** 任意类型数据*/
	public Object obj;
	/**
	 * obj2 and obj3 are further untyped slots like obj; no code here sets them.
	 */
	public Object obj2;
	public Object obj3;

	/** 附加信息*/
	public Map<String, String> additional;
    
    public ActionDomain(String rel){
    	this.rel = rel;
    }
    
    /**
     * Leaves rel null, unlike every other constructor that takes arguments.
     */
    public ActionDomain(String href, String text){
    	this.href = href;
    	this.text = text;
    }
    
    public ActionDomain(String rel, String href, String text){
    	this.rel = rel;
    	this.href = href;
    	this.text = text;
    }

	public ActionDomain(String rel, String href, String text, String method){
		this.rel = rel;
		this.href = href;
		this.text = text;
		this.method = method;
	}

	public ActionDomain(String rel, String href, String text, String method,String params){
		this.rel = rel;
		this.href = href;
		this.text = text;
		this.method = method;
		this.params = params;
	}
    public ActionDomain(){
    	
    }

    /**
     * Leaves params, image, the obj fields and additional out of the text.
     */
    public String toString(){
    	return "ActionDomain [rel=" + rel + ", href=" + href + ",  text=" + text + ", text2=" + text2 + ", method=" + method + "]";
    }
}
