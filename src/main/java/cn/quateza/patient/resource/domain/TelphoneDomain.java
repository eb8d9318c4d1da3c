/*
 * Holds a phone number, its display form, a date string and a name. The class has only this
 * four-argument constructor.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

public class TelphoneDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mobile;
    public String mobileDisplay;
    public String date;
    public String name;

    public TelphoneDomain(String mobile, String mobileDisplay, String date, String name) {
        this.mobile = mobile;
        this.mobileDisplay = mobileDisplay;
        this.date = date;
        this.name = name;
    }
}
