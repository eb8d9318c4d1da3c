/*
 * Serializable menu message: a rel tag, a callback name and a list of entries.
 */
package com.torsavel.postop.paitent.android.domain.dodoshop;

import java.io.Serializable;
import java.util.List;

public class JSMenuDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public String rel;
    public String callback;
    public List<DataDomain> data;


    /**
     * A non-static inner class, so each instance is tied to an enclosing JSMenuDomain instance.
     */
    public class DataDomain implements Serializable{

        public String data;
        public String rel;
        public String callback;
    }

}
