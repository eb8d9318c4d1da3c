package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torsavel.postop.paitent.android.R;

import testsupport.AppHost;

/** The doctor lists page from 0 and stop at the last page the server names (J66). */
@RunWith(RobolectricTestRunner.class)
public class DoctorPagingTest {

    @Test
    public void hospitalDoctorsLoadMoreUntilTheLastPage() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            MyDoctorActivity mine = DoctorsTest.myDoctors(host);
            mine.findViewById(R.id.tv_right).performClick();
            host.follow(AddDoctorActivity.class).findViewById(R.id.tv_search_by_hospital).performClick();
            CitySelectActivityV2 city = host.follow(CitySelectActivityV2.class);
            host.waitFor("the cities", () -> city.findViewById(R.id.gv_all_members) != null
                    && ((GridView) city.findViewById(R.id.gv_all_members)).getAdapter() != null);
            ProfileEditTest.clickItem((GridView) city.findViewById(R.id.gv_all_members), "北京");
            ProfileEditTest.clickItem(DoctorsTest.listOf(host, host.follow(HospitalSelectActivity.class)), "示例第一人民医院");
            DoctorListByHospitalSelectActivity doctors = host.follow(DoctorListByHospitalSelectActivity.class);
            ListView list = DoctorsTest.listOf(host, doctors);
            // eleven doctors at this hospital, ten a page
            assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());

            doctors.onPullUpToRefresh();
            host.waitFor("the second page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);
            doctors.onPullUpToRefresh();
            host.step();
            host.step();
            assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());
        }
    }
}
