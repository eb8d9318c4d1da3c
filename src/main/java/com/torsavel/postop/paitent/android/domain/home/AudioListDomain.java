/*
 * Serializable wrapper around one list of audio units; AudioDomain keeps a list of these as its go
 * field.
 */
package com.torsavel.postop.paitent.android.domain.home;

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
