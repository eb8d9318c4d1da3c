/*
 * Serializable record of money amounts, two display texts, a button label, a user count and share
 * data, held in public fields with no behavior.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;

public class AnniversaryDomain implements Serializable{
    private static final long serialVersionUID = 1L;
    public double canExtractMoney;
    public double alreadyThawedMoney;
    public String buttonText;
    public String text1;
    public String text2;
    public int alreadyUserNumber;
    public double stayMoney;
    public ShareDomain shareDomain;
}
