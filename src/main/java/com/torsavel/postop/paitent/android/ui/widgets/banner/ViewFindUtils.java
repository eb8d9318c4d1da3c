package com.torsavel.postop.paitent.android.ui.widgets.banner;

import android.view.View;

/**
 * 横幅条目里按id找控件
 */
public class ViewFindUtils {

    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
