/*
 * Groups audio clips into pre and di lists of units and a go list of nested AudioListDomain lists;
 * toString prints only pre and go.
 */
package com.quateza.patient.domainlib.sport;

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
