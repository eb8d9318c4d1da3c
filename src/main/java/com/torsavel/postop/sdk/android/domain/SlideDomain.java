/*
 * Plain serializable data holder for one slide; callers set the public fields directly, and
 * toString prints every field in declaration order.
 */
package com.torsavel.postop.sdk.android.domain;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;

/**
 * For Java serialization to succeed, any non-null image and action values must themselves be
 * serializable.
 */
public class SlideDomain implements Serializable {
    public String type;
    public ImageDomain image;
    public int duration;
    public String bref;
    public String src;
    public ActionDomain action;

    @Override
    public String toString() {
        return "SlideDomain [type=" + this.type +
                ", image=" + this.image +
                ", duration=" + this.duration +
                ", bref=" + this.bref +
                ", src=" + this.src +
                ", action=" + this.action + "]";
    }
}
