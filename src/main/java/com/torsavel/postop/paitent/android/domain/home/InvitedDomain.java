/*
 * Serializable team invitation summary: team id and name, hospital, department, and the leader's
 * name and photo.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

public class InvitedDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public long teamId;
    public String departmentName;
    public String leaderName;
    public String leaderPhoto;
    public String teamName;
    public String hospitalName;
}
