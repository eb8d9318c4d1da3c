/*
 * Wraps a RecoveryDetailDomain as the data of a response and adds nothing beyond HttpResultDomain
 * and serialization support.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.torsavel.postop.paitent.android.domain.recovery.RecoveryDetailDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultRecoveryDetailDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    public RecoveryDetailDomain data;
}
