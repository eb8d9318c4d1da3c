package com.torsavel.postop.paitent.android.domain.knowledge;

import java.io.Serializable;

/**
 * 资讯
 */
public class NewsDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public NewsDomain(){};
    
    public NewsDomain(String title, String tag){
    	this.title = title;
    	this.tag = tag;
    }
    
    /**
     * 
     * @param empty true为本地创建空model
     */
    public NewsDomain(boolean empty){
    	// A placeholder built this way keeps id at 0 and title, url and the other fields null, so
    	// check empty before using them.
    	this.empty = empty;
    }

    public long id;//Long	文档ID
    public String title;//String	文档标题
    public String url;//String	文档URL地址
    public String pictureUrl;//String	图片地址
    public String categoryCode;//	String	类别编码
    public String subTitle;//	String	文档副标题
    public String htmlContent;//String	html内容
    /**
     * Several labels share one comma-separated string; splitting it is up to the reader.
     */
    public String tag;//	String	标签，用逗号分隔

    /**
     * 是否已经推荐过了
     */
    public boolean isRecommend = false;
    
    /**
     * 是否本地创建的空model
     */
    public boolean empty = false;

    //以下字段，可以按需选用。
    public long createdTime;//Long	createTime
    public long createdBy;//Long	createBy
    public long lastModifiedTime;//Long	lastUpdateTime
    public long lastModifiedBy;//Long	lastUpdateBy
    /**
     * Though typed long, only 0 and 1 are described.
     */
    public long guideStatus;//Long	guideStatus	0不在列表首页，1在列表首页
    public String linkUrl;//String	链接地址，若有则以该地址作为详情地址
    public long allReadCount;//Long	总阅读数
    public long patientReadCount;//Long	用户阅读数
    public long doctorReadCount;//Long	医生阅读数
    public long allForwardCount;//Long	总转发数
    public long patientForwardCount;//Long	用户转发数
    public long doctorForwardCount;//Long	医生转发数
    public String countUrl;//String	阅读统计URL


}
