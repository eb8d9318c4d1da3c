/*
 * Wraps one list of audio units so that groups of clips can be nested inside AudioDomain.go.
 */
package cn.quateza.patient.sport.sport.domain;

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
