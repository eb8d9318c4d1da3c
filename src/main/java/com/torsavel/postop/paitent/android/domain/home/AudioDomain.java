/*
 * Serializable grouping of audio units into three lists, pre, go and di; each go entry wraps a
 * further list through AudioListDomain.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;
import java.util.List;

public class AudioDomain implements Serializable {

    public List<AudioUnitDomain> pre;
    public List<AudioListDomain> go;
    public List<AudioUnitDomain> di;

    @Override
    public String toString() {
        return "AudioDomain{" +
                "pre=" + pre +
                ", go=" + go +
                '}';
    }
}
