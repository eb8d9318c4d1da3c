package com.torsavel.postop.sdk.android.domain;

/**
 * The envelope with its data as T (GsonUtil.toNewDomain).
 */
public class BaseDomain<T> extends HttpResultDomain {

    private static final long serialVersionUID = 1L;

    public T data;

    public BaseDomain() {
    }
}
