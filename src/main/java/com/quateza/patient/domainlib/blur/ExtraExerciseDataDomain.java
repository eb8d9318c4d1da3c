/*
 * Bundles a start time and a calorie total with the list of exercise samples for that session.
 */
package com.quateza.patient.domainlib.blur;

import java.util.List;

public class ExtraExerciseDataDomain {
    public long beginTime;
    public List<ExerciseDataDomain> exerciseDataDomains;
    public String caluries;

    /**
     * Stores the list reference as given, so later changes to the caller's list also show through
     * this object.
     */
    public ExtraExerciseDataDomain(long beginTime, List<ExerciseDataDomain> exerciseDataDomains, String caluries) {
        this.beginTime = beginTime;
        this.exerciseDataDomains = exerciseDataDomains;
        this.caluries = caluries;
    }
}
