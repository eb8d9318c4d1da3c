package com.torsavel.postop.paitent.android.ui.widgets.circleseekbar;

/**
 * NORMAL is the initial and reset state. The others color the center fill and show the colored
 * bitmap.
 */
public enum  Status {
    NORMAL,    //正常灰色
    INTHERE,   //正常
    WARNING,    //警告值
    DANGEROURS    //危险值
}
