package com.torsavel.postop.paitent.android.domain.photo;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int image_id;
	public String path_file;
	public String path_absolute;
	public boolean choose = false;
	public String MessageId;

	/**
	 * -1 marks that no resource id is set.
	 */
	public int resId = -1;
	
	/**
	 * 是否可以删除，卸载"可以删除"一定要写清楚
	 */
	public boolean isCanDelete = true;
	
	/**One: All start path
	 * Two: Start  location On the left
	 * Three: Start  location On the top
	 * Four: Start  weight
	 */
	public int mLocationX,mLocationY,mWidth,mHeight;

	public PhotoInfo() {
	}
	public PhotoInfo(String path_absolute) {
		this.path_file = path_absolute;
	}
	/**
	 * Records the path with the starting left and top position and the width and height.
	 */
	public PhotoInfo(String path_absolute,int mLocationX,int mLocationY,int mWidth,int mHeight) {
		this.path_absolute = path_absolute;
		this.mLocationX = mLocationX;
		this.mLocationY = mLocationY;
		this.mWidth = mWidth;
		this.mHeight = mHeight;
	}
	
	/**
	 * 
	 * @param path_file 图片ID标识
	 * @param path_absolute 图片全路径
	 */
	public PhotoInfo(String path_file,String path_absolute) {
		this.path_file = path_file;
		this.path_absolute = path_absolute;
	}

	@Override
	public String toString() {
		// Leaves out the position, size, message id and delete fields.
		return "PhotoInfo [image_id=" + image_id + ", path_file=" + path_file
				+ ", path_absolute=" + path_absolute + ", choose=" + choose
				+ "]";
	}
}
