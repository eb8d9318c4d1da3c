/*
 * Serializable dialogue node carrying an ActionDomain, an AdditionDomain, several strings and four
 * flags.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagerDialoguesDomain implements Serializable {
    public ActionDomain action;
    public AdditionDomain addition;
    public String animation;
    public String id;
    public String tag;
    public String title;
    public String type;

    /**
     * Same type as this class, so nodes nest into a tree; selected and the three flags below
     * default to false.
     */
    public ArrayList<ManagerDialoguesDomain> answers;
    public boolean selected;
    public boolean endFlag;
    public boolean changeStewardFlag;
    public boolean oldFlag;
}
