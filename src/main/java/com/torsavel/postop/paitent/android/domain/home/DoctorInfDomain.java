/*
 * Serializable titled list of doctors, stored as a concrete ArrayList rather than a List.
 */
package com.torsavel.postop.paitent.android.domain.home;

import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorInfDomain implements Serializable {
    public String title;
    public ArrayList<DoctorDomain> doctorList;
}
