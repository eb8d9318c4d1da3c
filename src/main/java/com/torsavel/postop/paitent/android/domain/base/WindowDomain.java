package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;

/**
 * 屏幕宽高（像素）
 */
public class WindowDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public int width;

    public int hight;

    public WindowDomain(int width, int height) {
        this.width = width;
        this.hight = height;
    }
}
