/*
 * Serializable pair of a type string and a list of ValueDomain values.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import java.io.Serializable;
import java.util.ArrayList;

public class AdditionDomain implements Serializable {
    public String type;
    public ArrayList<ValueDomain> values;
}
