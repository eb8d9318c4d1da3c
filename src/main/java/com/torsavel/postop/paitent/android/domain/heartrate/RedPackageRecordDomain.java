/*
 * Serializable summary of the amount left as a string, plus the latest UserSimpleDomain entries.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;
import java.util.List;

public class RedPackageRecordDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String left;

    public List<UserSimpleDomain> latest;
}
