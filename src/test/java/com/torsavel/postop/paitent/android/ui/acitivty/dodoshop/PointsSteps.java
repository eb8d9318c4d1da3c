package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.dodoshop.ShopCouponDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.home.fragment.HealthyFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.home.fragment.HealthyHomeFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDxwActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

/**
 * The steps the points tests share: the demo patient (13800000001) started on the main tabs, the
 * points shop opened from the health tab's notice, taps by text, the
 * latest dialog, the backend's points section and the pages the WebViews load (fetched as the
 * WebView would, with the headers it was given).
 */
final class PointsSteps {

    static final String PATIENT = "13800000001";
    private static final Pattern LINK = Pattern.compile("href=\"([^\"]+)\"");

    private PointsSteps() {
    }

    /** Launches the app logged in; the main tabs show. */
    static MainTabActivity start(AppHost host) {
        host.launch();
        return host.follow(MainTabActivity.class);
    }

    /** From the start, the health tab's notice about the points shop opens the shop. */
    static DxwShopMallActivity openShop(AppHost host) {
        MainTabActivity main = start(host);
        host.waitFor("the health tab's notices", () -> tips(main) != null && tips(main).getAdapter() != null
                && tips(main).getAdapter().getCount() == 3);
        tips(main).setCurrentItem(2, false);
        host.step();
        if (!click(tips(main), "定心丸可以兑换优惠券啦，去商城看看")) {
            throw new AssertionError("no notice of the points shop");
        }
        DxwShopMallActivity shop = host.follow(DxwShopMallActivity.class);
        host.waitFor("the shop's coupons", () -> AppHost.texts(shop.getWindow().getDecorView()).contains("康复护膝8折券"));
        return shop;
    }

    /** The Me tab, once it shows the user the backend answered (with the links it uses). */
    static View meTab(AppHost host, MainTabActivity main) {
        main.findViewById(R.id.rb_tab_me).performClick();
        host.waitFor("the Me tab", () -> main.profileFragment.getView() != null
                && ((TextView) main.profileFragment.getView().findViewById(R.id.id_text_money)).getText().toString().startsWith("现金"));
        return main.profileFragment.getView();
    }

    /** From the shop, my reassurance points (the shop's own entry in its first row). */
    static MyDxwActivity myPoints(AppHost host, DxwShopMallActivity shop) {
        if (!click(shop.getWindow().getDecorView(), "我的定心丸")) {
            throw new AssertionError("no entry to my points");
        }
        return host.follow(MyDxwActivity.class);
    }

    /** The shares of this type the backend recorded for the patient. */
    static List<JsonObject> shares(AppHost host, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (com.google.gson.JsonElement e : host.backend.store().data().getAsJsonObject("home").getAsJsonArray("shares")) {
            JsonObject share = e.getAsJsonObject();
            if (share.has("shareType") && type.equals(share.get("shareType").getAsString())) {
                out.add(share);
            }
        }
        return out;
    }

    /** What a page's button hands the app's JS bridge (MobileJavascriptInterface.IntentRedirectInterface). */
    static String bridgeCall(String html) {
        Matcher m = Pattern.compile("IntentRedirectInterface\\((\"(?:[^\"\\\\]|\\\\.)*\")\\)").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no bridge call in " + html);
        }
        return new com.google.gson.Gson().fromJson(m.group(1).replace("&quot;", "\""), String.class);
    }

    private static ViewPager tips(MainTabActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HealthyFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof HealthyHomeFragment && page.getView() != null) {
                        View tips = page.getView().findViewById(R.id.tips);
                        return tips == null ? null : ((com.flyco.banner.widget.Banner.base.BaseBanner<?, ?>) tips).getViewPager();
                    }
                }
            }
        }
        return null;
    }

    /** The names of the coupons the shop's list holds. */
    static List<String> coupons(DxwShopMallActivity shop) {
        ListView list = ((PullToRefreshListView) shop.findViewById(R.id.listView)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ShopCouponDomain) {
                out.add(((ShopCouponDomain) item).name);
            }
        }
        return out;
    }

    /** Taps the first shown text under root that holds this text (the tap reaches the view that takes it). */
    static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row (list child) that shows this text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Back on a screen another one covered (that one finished): the system pauses the screen under
     * it when it opens and resumes it now.
     */
    static void backTo(AppHost host, android.app.Activity screen) throws ReflectiveOperationException {
        java.lang.reflect.Field f = AppHost.class.getDeclaredField("controllers");
        f.setAccessible(true);
        for (Object c : (List<?>) f.get(host)) {
            ActivityController<?> controller = (ActivityController<?>) c;
            if (controller.get() == screen) {
                controller.pause().resume().postResume();
            }
        }
        host.step();
    }

    /** The newest showing dialog with this title, or null. */
    static AlertDialog dialog(String title) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static JsonObject points(AppHost host) {
        return host.backend.store().data().getAsJsonObject("points");
    }

    static JsonObject account(AppHost host) {
        return host.backend.store().account("1001");
    }

    /** A page as the WebView asks for it: its URL with the headers the WebView was given. */
    static String fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            headers.forEach(c::setRequestProperty);
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The links of a page, in page order. */
    static List<String> links(String html) {
        List<String> out = new ArrayList<>();
        Matcher m = LINK.matcher(html);
        while (m.find()) {
            out.add(m.group(1).replace("&amp;", "&"));
        }
        return out;
    }

    static String link(String html, String part) {
        return links(html).stream().filter(l -> l.contains(part)).findFirst()
                .orElseThrow(() -> new AssertionError("no link with " + part + " in " + html));
    }

    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
