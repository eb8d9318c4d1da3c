/*
 * Decides which screen the sport flow opens next, using ARouter paths and the home data from
 * SportComm.getHomeDomain. jumpToSport picks a destination from the caller's FROM_SPORT_* code.
 * For three of those codes it opens the manager page whenever the home actions yield a
 * "sport.health.steward.enter" link, and otherwise the countdown or device screen. nextSportRound
 * walks the free-style round list by index: an index inside the list opens the screen for that
 * round's type, and an index past the end either does nothing or stops recording and opens the
 * statistics screen. Both methods return without navigating when the home domain is null.
 */
package cn.quateza.patient.sport.common;

import android.content.Context;

import cn.quateza.bleservice.BLEConnectionHelperV2;
import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.data.BLEDeviceDomain;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.rx.RxBus;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.NetWorkUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.sport.ble.BLEController;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.SportHomeDomain;
import com.quateza.patient.domainlib.sport.SportRoundDomain;

import java.util.ArrayList;
import java.util.List;

public class SportJumpingHelper {
    /**
     * Caller codes for jumpToSport's type argument; a value outside 1 to 6 matches no case, and
     * the call does nothing.
     */
    public static final int FROM_SPORT_FRAGMENT = 1;
    public static final int FROM_SPORT_LIMIT=2;
    public static final int FROM_SPORT_MYDEVICE=3;
    public static final int FROM_SPORT_COUNTDOWN=4;
    public static final int FROM_SPORT_BUTLER=5;
    public static final int FROM_SPORT_STYLE_LIST=6;



    public static void jumpToSport(final Context context, int type) {
        SportHomeDomain sportHomeDomain = SportComm.getHomeDomain();
        if (sportHomeDomain == null) {
            return;
        }
        // The link is looked up once, before the switch, but only the FRAGMENT, LIMIT and
        // STYLE_LIST cases read it; for those, a non-null result sends the user to /app/manager
        // with the action attached.
        ActionDomain actionDomain = RelComm.getLinkDomian(sportHomeDomain.actions, "sport.health.steward.enter");
        switch (type) {
            case FROM_SPORT_FRAGMENT:
                if (actionDomain != null) {
                    ARouter.getInstance()
                            .build("/app/manager")
                            .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                            .navigation();
                } else {
                    ARouter.getInstance()
                            .build("/sport/countdown")
                            .navigation(context);
                }
                break;
            case FROM_SPORT_LIMIT:
                if (actionDomain != null) {
                    ARouter.getInstance()
                            .build("/app/manager")
                            .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                            .navigation();
                } else {
                    // The countdown opens only when a device is connected and its address equals
                    // the address in BLEController.getLastDeviceInfo(); no connected device, no
                    // last device, or a different address each opens the device screen with
                    // EXTRA_FLAG 1.
                    DeviceInfo connectedDeviceInfo = BLEConnectionHelperV2.getConnectedDevices();
                    if (connectedDeviceInfo == null) {
                        ARouter.getInstance()
                                .build("/sport/mydeviceactivity")
                                .withInt("EXTRA_FLAG", 1).navigation(context);
                    } else {
                        if (BLEController.getLastDeviceInfo() == null) {
                            ARouter.getInstance()
                                    .build("/sport/mydeviceactivity")
                                    .withInt("EXTRA_FLAG", 1).navigation(context);
                        } else {
                            // equals is called on the connected device's address, so that address
                            // must be non-null here.
                            if (!connectedDeviceInfo.deviceAddress.equals(BLEController.getLastDeviceInfo().deviceAddress)) {
                                ARouter.getInstance()
                                        .build("/sport/mydeviceactivity")
                                        .withInt("EXTRA_FLAG", 1).navigation(context);
                            } else {
                                ARouter.getInstance()
                                        .build("/sport/countdown")
                                        .navigation(context);
                            }
                        }


                    }
                }
                break;
            case FROM_SPORT_MYDEVICE:
                ARouter.getInstance()
                        .build("/sport/countdown")
                        .navigation(context);
                break;

            case FROM_SPORT_COUNTDOWN:
                // Starts the round sequence at index 0 with flag 0, so an empty round list opens
                // nothing.
                nextSportRound(context, 0, 0);
                break;

            case FROM_SPORT_BUTLER:
                // Navigates nowhere itself; it only posts the "toSport" value under the
                // "refresh_home_immediately" tag on RxBus for whatever subscribes to it.
                RxBus.getInstanse().post("refresh_home_immediately", "toSport");
                break;

            case FROM_SPORT_STYLE_LIST:
                if (actionDomain != null) {
                    ARouter.getInstance()
                            .build("/app/manager")
                            .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                            .navigation();
                } else {
                    // Unlike FROM_SPORT_FRAGMENT, this fallback passes EXTRA_FLAG 1 to the
                    // countdown screen.
                    ARouter.getInstance()
                            .build("/sport/countdown")
                            .withInt("EXTRA_FLAG", 1)
                            .navigation(context);
                }
                break;
        }


    }


    /**
     * roundIndex picks the round to open. A zero flag makes the end of the list a no-op. A
     * non-zero flag is passed on to the stretch screen and to the statistics screen.
     */
    public static void nextSportRound(Context context, int roundIndex, int flag) {

        SportHomeDomain sportHomeDomain = SportComm.getHomeDomain();
        if (sportHomeDomain == null) {
            return;
        }
        // sportStyle, freeStyle, rounds and, for a sporting round, todaySportTarget are read
        // without null checks, so the home data must contain them.
        List<SportRoundDomain> rounds = sportHomeDomain.sportStyle.freeStyle.rounds;
        // Example: with 3 rounds, indexes 0 to 2 open a round screen and index 3 or more ends the
        // sequence.
        if (rounds.size() <= roundIndex) {
            if (flag == 0) {

            } else {
                // Recording is stopped before RecordHelper.getSport() is read, and that value is
                // passed to the statistics screen as EXTRA_FLAG.
                RecordHelper.stopRecord();
                // The mac comes from the heart-rate device JSON stored in shared preferences when
                // it parses to an object holding a device, and from NetWorkUtil.getMac otherwise.
                String deviceStr = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_HEART_RATE_DEVICE_INFO_DATA, "");
                BLEDeviceDomain bleDeviceDomain = GsonUtil.toDomain(deviceStr, BLEDeviceDomain.class);
                String mac = "";
                if (bleDeviceDomain != null && bleDeviceDomain.device != null) {
                    mac = bleDeviceDomain.device.deviceAddress;
                } else {
                    mac = NetWorkUtil.getMac(BaseApplication.getAppContext());
                }
                ARouter.getInstance()
                        .build("/blur/sportStatisticDetails")
                        .withString("EXTRA_FLAG", RecordHelper.getSport())
                        .withInt("EXTRA_FLAG1", flag)
                        .withString("EXTRA_FLAG2", mac)
                        .navigation(context);

            }
        } else {
            SportRoundDomain sportRoundDomain = rounds.get(roundIndex);
            // A roundType other than the five listed matches no case and nothing opens. A null
            // roundType throws NullPointerException, as in any Java string switch.
            switch (sportRoundDomain.roundType) {
                case "warmUp"://热身
                    ARouter.getInstance()
                            .build("/sport/warmupactivity")
                            .withString("EXTRA_FLAG", sportRoundDomain.roundType)
                            .withInt("EXTRA_FLAG1", roundIndex)
                            .withSerializable("EXTRA_OBJECT", sportRoundDomain)
                            .navigation(context);
                    break;

                // Only stretch also forwards flag as EXTRA_FLAG2. warmUp, correct and impedance
                // open the same screen with the same other extras.
                case "stretch"://拉伸
                    ARouter.getInstance()
                            .build("/sport/warmupactivity")
                            .withString("EXTRA_FLAG", sportRoundDomain.roundType)
                            .withInt("EXTRA_FLAG1", roundIndex)
                            .withInt("EXTRA_FLAG2", flag)
                            .withSerializable("EXTRA_OBJECT", sportRoundDomain)
                            .navigation(context);
                    break;
                case "sporting"://运动
                    // goalType 1 or 2 opens the sporting screen with the whole round list, and any
                    // other value opens the running screen with today's target. The list is cast
                    // to ArrayList for withSerializable, and that cast throws unless it really is
                    // an ArrayList.
                    if (sportHomeDomain.todaySportTarget.goalType == 1 || sportHomeDomain.todaySportTarget.goalType == 2) {

                        ARouter.getInstance()
                                .build("/sport/sportingactivity")
                                .withInt("EXTRA_FLAG1", roundIndex)
                                .withSerializable("EXTRA_OBJECT", (ArrayList) rounds)
                                .navigation(context);

                    } else {
                        ARouter.getInstance()
                                .build("/sport/running")
                                .withInt("EXTRA_FLAG1", roundIndex)
                                .withSerializable("EXTRA_OBJECT", sportHomeDomain.todaySportTarget)
                                .navigation(context);
                    }
                    break;
                case "correct"://矫正
                    ARouter.getInstance()
                            .build("/sport/warmupactivity")
                            .withString("EXTRA_FLAG", sportRoundDomain.roundType)
                            .withInt("EXTRA_FLAG1", roundIndex)
                            .withSerializable("EXTRA_OBJECT", sportRoundDomain)
                            .navigation(context);
                    break;
                case "impedance"://阻抗
                    ARouter.getInstance()
                            .build("/sport/warmupactivity")
                            .withString("EXTRA_FLAG", sportRoundDomain.roundType)
                            .withInt("EXTRA_FLAG1", roundIndex)
                            .withSerializable("EXTRA_OBJECT", sportRoundDomain)
                            .navigation(context);
                    break;
            }
        }
    }


}
