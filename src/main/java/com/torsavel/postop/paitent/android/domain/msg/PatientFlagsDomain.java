/*
 * Patient sign entry, such as a reading with a name, a unit and a value, whose equality and hash
 * depend only on id.
 */
package com.torsavel.postop.paitent.android.domain.msg;

import android.text.TextUtils;

import java.io.Serializable;

public class PatientFlagsDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isCreateNew = false;
    public long id;
    public String name;
    public String unit;
    public String dataValue = "";
    public String value = "";

    /**
     * Two entries are equal exactly when their ids match, so entries never given an id all have id
     * 0 and compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PatientFlagsDomain))
            return false;
        PatientFlagsDomain domain = (PatientFlagsDomain) o;
        if (id == domain.id)
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its high half into its low half, so equal ids
        // hash alike.
        return (int) (id ^ (id >>> 32));
    }

    //    血压84	mmHg	数字
    public PatientFlagsDomain(String Name, String Unit, String data) {
        name = Name;
        unit = Unit;
        dataValue = data;
    }

    public PatientFlagsDomain(String Name, String Unit, String data, boolean Status) {
        name = Name;
        unit = Unit;
        dataValue = data;
        status =Status;
    }

    @Override
    public String toString() {
        // When unit is null or empty, only the name is returned; otherwise the unit goes on a
        // second line, for example "Pressure\nmmHg".
        if (TextUtils.isEmpty(unit)) {
            return name;
        }
        return  name + "\n" + unit;
    }

    public boolean status;
}
