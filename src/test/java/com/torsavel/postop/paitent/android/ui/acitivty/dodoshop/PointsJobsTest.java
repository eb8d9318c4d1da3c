package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;

import com.torsavel.postop.paitent.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    /**
     * J68: from the health tab's notice, the points shop lists its coupons; my coupons show by
     * status; a coupon code is redeemed, and a wrong code gets the screen's message.
     */
    @Test
    public void j68_shop_myCoupons_codes() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            DxwShopMallActivity shop = PointsSteps.openShop(host);
            assertEquals(Arrays.asList("康复护膝8折券", "心率带50元抵扣券", "营养早餐免费券"), PointsSteps.coupons(shop));

            shop.findViewById(R.id.tv_right).performClick();
            MyCouponActivity mine = host.follow(MyCouponActivity.class);
            mine.findViewById(R.id.rb_second).performClick();
            host.waitFor("the used coupons", () -> AppHost.texts(mine.getWindow().getDecorView()).contains("券号:C10000001"));
            mine.findViewById(R.id.rb_third).performClick();
            host.waitFor("the expired coupons", () -> AppHost.texts(mine.getWindow().getDecorView()).contains("券号:C10000002"));

            mine.findViewById(R.id.tv_right).performClick();
            ExchangeCouponActivity exchange = host.follow(ExchangeCouponActivity.class);
            ((EditText) exchange.findViewById(R.id.et_exchange_num)).setText("KF2024XXXX");
            exchange.findViewById(R.id.tv_right).performClick();
            host.waitFor("the refusal", () -> PointsSteps.dialog("兑换失败") != null);
            assertEquals("兑换码不存在", PointsSteps.message(PointsSteps.dialog("兑换失败")));

            ((EditText) exchange.findViewById(R.id.et_exchange_num)).setText("KF2024GIFT");
            exchange.findViewById(R.id.tv_right).performClick();
            host.waitFor("the coupon got", () -> PointsSteps.points(host).getAsJsonArray("owned").size() == 3);
            host.waitFor("the success", () -> PointsSteps.dialog("兑换成功") != null);
            assertEquals("您已获得康复课程9折券", PointsSteps.message(PointsSteps.dialog("兑换成功")));
            PointsSteps.dialog("兑换成功").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            exchange.onBackPressed();
            host.waitFor("back to my coupons", exchange::isFinishing);
            PointsSteps.backTo(host, mine);
            mine.findViewById(R.id.rb_first).performClick();
            host.waitFor("the usable coupon", () -> AppHost.texts(mine.getWindow().getDecorView()).contains("康复课程9折券"));
        }
    }
}
