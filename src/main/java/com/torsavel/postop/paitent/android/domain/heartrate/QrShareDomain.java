/*
 * Serializable share card content: a QR code image url, a description and a title.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;

public class QrShareDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String qrCodeUrl;
    public String desc;
    public String title;
}
