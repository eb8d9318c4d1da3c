/*
 * Report of one finished sport session: heart rate samples and statistics, durations, calories,
 * the target heart rate band, the Borg value and a ranking text. It also holds the red packet
 * value and range, share data and three follow-up actions. toString gives the JSON form.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class SportResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<HeartRatePointDomain> heartRates;
    public String time;
    public String createdTime; //运动创建时间
    public String id;              //训练结果ID
    public int oldId;              //训练结果旧ID
    public String recordGuid; //以前记录guid
    public int totalDuration;      //总时长
    public int effectiveDuration; //有效时长
    public int maxHeartRate;       //最高心率
    public int averageHeartRate;
    public int minHeartRate;
    public int calories;           //卡路里
    /**
     * These two fields are the ends of the target band and are separate from the measured min,
     * average and max.
     */
    public int targetHeartRateUpper;
    public int targetHeartRateLower;
    public int brog;  //borg值
    public String defeatPercent;
    /**
     * The value is a float, while the two display fields below hold ready-made texts for the value
     * and the range.
     */
    public float redPacketValue;  //红包金额
    public String redPacketValueDisplay; //显示红包值
    public String redPacketAmountRangeDisplay;  // 红包金额区间
    public RedPacketRangeDomain redPacketAmountRange;
    public boolean canOpenRedBag;
    public ShareDomain share;

    public ActionDomain redBagAction;//红包动作
    public ActionDomain healthStewardAction;//跳转健康管家的动作
    public ActionDomain brogAction;//跳转Brog量表的动作

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
