package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J05 Main tab host (/app/maintabactivity): found through GoGoActivityManager, its tabs switch
 * (NOW_ITEM), and EXTRA_MAINTAB_GOTO picks the tab another screen asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /** J05: the health tab first; a tab tap switches; another screen opens the tabs on the sport tab. */
    @Test
    public void tabsAndGoto() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            assertSame(tabs, GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class));
            assertEquals(0, tabs.NOW_ITEM);

            tabs.findViewById(R.id.rb_tab_msg).performClick();
            host.step();
            assertEquals(3, tabs.NOW_ITEM);

            ARouter.getInstance().build("/app/maintabactivity").withInt(CommUtil.EXTRA_MAINTAB_GOTO, 1).navigation(tabs);
            host.step();
            MainTabActivity asked = (MainTabActivity) host.current();
            assertEquals(1, asked.NOW_ITEM);
            assertTrue(((RadioButton) asked.findViewById(R.id.rb_tab_sport)).isChecked());
        }
    }
}
