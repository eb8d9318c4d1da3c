/*
 * Wraps one list of AudioUnitDomain clips, the element type of AudioDomain.go, and toString prints
 * that list.
 */
package com.quateza.patient.domainlib.sport;

import java.io.Serializable;
import java.util.List;

public class AudioListDomain implements Serializable {
    public List<AudioUnitDomain> audio;

    @Override
    public String toString() {
        return "AudioListDomain{" +
                "audio=" + audio +
                '}';
    }
}
