/*
 * Holds three lists of audio clips, with pre and di as single units and go as grouped lists;
 * toString leaves di out.
 */
package cn.quateza.patient.sport.sport.domain;

import java.io.Serializable;
import java.util.List;

public class AudioDomain implements Serializable {
    public List<AudioUnitDomain> pre, di;
    public List<AudioListDomain> go;

    @Override
    public String toString() {
        return "AudioDomain{" +
                "pre=" + pre +
                ", go=" + go +
                '}';
    }
}
