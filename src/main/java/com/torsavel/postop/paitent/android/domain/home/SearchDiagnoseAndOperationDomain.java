/*
 * Serializable pair of an int id and a name, with no behavior.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

/**
 * 搜索手术和诊断的实体类
 */

public class SearchDiagnoseAndOperationDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
}
