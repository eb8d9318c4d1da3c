/*
 * Result wrapper for an upload call: its data is a list of UploadFileDomain entries, and the
 * status fields come from HttpResultDomain.
 */
package com.torsavel.postop.paitent.android.domain.http.base;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.domain.UploadFileDomain;

import java.io.Serializable;
import java.util.List;

/**
 * Http结果 里 的data内容为UploadFileDomain.java类型的
 *
 */
public class HttpResultBaseUploadFileDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;

    public List<UploadFileDomain> data;
}
