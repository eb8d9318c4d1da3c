/*
 * Serializable list of ManagerDialoguesDomain entries plus one ActionDomain; with no declared
 * serialVersionUID, one is computed from the class shape.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthManagerResultDomain implements Serializable {
    public ArrayList<ManagerDialoguesDomain> dialogues ;
    public ActionDomain restAction;
}
