/*
 * Names the rel strings a page sends in its bridge messages. ExtWebDetailFragment.excuteJS
 * compares each message's rel against these to pick an action. EVENT_REFRESHHOME and JS_MENU are
 * never compared there, so messages carrying them fall through to the listener's jsEvent.
 */
package cn.quateza.patient.commonlib.web;

public class JSComm {
    public static String JS_SETTITLE = "js.setTitle";
    public static String JS_SHOWLOADING = "js.showLoading";
    public static String JS_HIDELOADING = "js.hideLoading";
    public static String JS_TOAST = "js.toast";
    public static String JS_GETHEADERS = "js.getHeaders";
    public static String JS_SHARE = "js.share";
    public static String EVENT_REFRESHHOME = "event.refreshHome";
    public static String JS_MENU = "js.menu";
    public static String JS_REFRESH = "js.refresh";
    public static String JS_REFRESH_ALL = "js.refresh.all";
    public static String JS_CLOSE = "js.close";
    public static String JS_RELOGIN = "js.reLogin";
    public static String JS_SHOWSHARE = "js.showShare";
    public static String JS_HIDESHARE = "js.hideShare";
    public static String JS_PAY = "js.pay";

    /**
     * Opens the first link in the data as a new web page instead of acting inside this one.
     */
    public static String SPORT_HELP = "sport.help";

    /**
     * The app.* names lead to native screens through ARouter services rather than to web pages.
     */
    public static String JS_OPERATIONSEARCH = "app.pt.operationSearch";

    public static String JS_DIAGNOSESEARCH = "app.pt.diagnoseSearch";

    public static String JS_BUYLINK = "app.buyLink";

    public static String JS_REDBAGLINK = "app.redBagLink";

    public static String JS_OPENWEBVIEW = "js.openWebView";
}
