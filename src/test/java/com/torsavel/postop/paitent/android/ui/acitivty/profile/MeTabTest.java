package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /** J64 */
    @Test
    public void meTab() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.launch();
            MainTabActivity main = host.follow(MainTabActivity.class);
            main.findViewById(R.id.rb_tab_me).performClick();
            host.waitFor("the profile", () -> main.profileFragment != null && main.profileFragment.getView() != null
                    && "演示用户".equals(((TextView) main.profileFragment.getView().findViewById(R.id.tv_name)).getText().toString()));
            System.out.println(AppHost.texts(main.profileFragment.getView()));
        }
    }
}
