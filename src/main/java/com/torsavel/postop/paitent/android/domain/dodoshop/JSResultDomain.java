/*
 * Serializable holder for parsed callback data: the string fields rel, href and text, plus nested
 * image, telephone and share objects from the resource and base domain packages.
 */
package com.torsavel.postop.paitent.android.domain.dodoshop;

import com.torsavel.postop.paitent.android.domain.base.TelphoneDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;

/**
 * JS回调json解析结果
 */
public class JSResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String rel;
    public String href;
    public String text;

    public ImageDomain image;
    public TelphoneDomain tel;
    public ShareDomain share;
}
