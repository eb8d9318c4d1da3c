/*
 * Holds one image entry of a chat message as a uuid, url and type, listed in imageList.
 */
package com.torsavel.postop.paitent.android.txim.model.message;

import java.io.Serializable;

public class TXImageDomain implements Serializable{
	 private static final long serialVersionUID = 1L;
	 public TXImageDomain(String uuid, String url, int type){
		 this.uuid = uuid;
		 this.url = url;
		 this.type = type;
	 }

	public String uuid;
    public String url;
    public int type;
}
