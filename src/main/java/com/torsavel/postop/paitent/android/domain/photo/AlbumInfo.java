/*
 * Album record with an id, two path strings, an album name and a list of PhotoInfo entries;
 * toString prints all five fields, including the list.
 */
package com.torsavel.postop.paitent.android.domain.photo;

import java.io.Serializable;
import java.util.List;

public class AlbumInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int image_id;
	public String path_absolute;
	public String path_file;
	public String name_album;// 相册的名字
	public List<PhotoInfo> list;
	@Override
	public String toString() {
		return "AlbumInfo [image_id=" + image_id + ", path_absolute="
				+ path_absolute + ", path_file=" + path_file + ", name_album="
				+ name_album + ", list=" + list + "]";
	}
	

}
