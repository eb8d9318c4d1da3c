/*
 * Serializable chart point whose x and y are kept as strings rather than numbers.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

public class PointDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public String x;
    public String y;
    public boolean current; // 当前点是否高亮  false不高亮
}
