/*
 * Wraps a DxwShopMainDomain as data. Both classes extend HttpResultDomain, so the inherited fields
 * appear at both levels.
 */
package com.torsavel.postop.paitent.android.domain.http.service.dxwshop;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultDxwShopMainDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    public DxwShopMainDomain data;
}
