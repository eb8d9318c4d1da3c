/*
 * Specializes JSDomain so that its data payload is a BuyLinkDomain holding a url and a
 * ShareDomain, while rel and callback come from the base envelope.
 */
package com.torsavel.postop.paitent.android.domain.dodoshop;

import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;

public class JsBuyLinkDomain extends JSDomain<JsBuyLinkDomain.BuyLinkDomain> implements Serializable{

    private static final long serialVersionUID = 1L;

    public static class BuyLinkDomain implements Serializable{

        private static final long serialVersionUID = 1L;

        public String url;

        public ShareDomain shareDomain;

    }

}
