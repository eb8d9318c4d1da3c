/*
 * Serializable red-packet ranking row; total time is held both as display text and as a raw long,
 * so the two must agree.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;

public class RedPacketItemDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String amount;

    public String userName;

    public String userPhoto;

    public String timeMillisTotalStr;

    public int score;

    public String date;

    public long timeMillisTotal;

}
