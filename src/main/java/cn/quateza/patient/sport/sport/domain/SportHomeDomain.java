/*
 * Home-screen data of the sport module: training rounds, actions, tips, today's ranking, and
 * today's target time against the time already done. It also holds reward amounts as strings, Borg
 * scale settings, ring colours, time explanations, the target heart rate, and the warning texts
 * read by SportLimitActivity.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class SportHomeDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<SportRoundDomain> rounds;               //训练自信和运动阶段list
    public List<ActionDomain> actions;                            // 健康管家
    public String circleColor;                              // 训练中心的阶段颜色
    public String preSportTip;                              // 运动前提示
    public String todaySportTip;                            // 最终运动报告中的提示
    public String todayRanking;                             // 今日排名
    public String encourageSlogan;                          // 鼓励标语
    /**
     * The target comes in minutes while the time already done is in seconds. For example, a
     * 30-minute target is reached at 1800 seconds, so convert one of them before comparing.
     */
    public int todayShouldSportMinutes;                     // 今日目标时长 这个是分钟返回
    public int todaySportSeconds;                           // 今日已运动时长
    public String redBagAmount;                             // 红包金额
    public String calorieAmount;                            // 卡路里金额
    public String sportTimeAmount;                          // 运动时长金额
    public String sportTargetTime;                          // 运动所需时间
    public BrogDegreeDomain brogDegreeDto; // Borg量表设置
    public List<SportRingColorsDomain> ringColors;  // 运动动画圆环颜色
    public List<SupernatantDomain> sportTimeExplains;       //运动说明
    public TargetHeartRateDomain targetHeartRate; //靶心率
    /**
     * The title and the content with its unit fill the two texts of the warning screen; hasWarning
     * is the separate flag for whether a warning appears.
     */
    public String warningTitle;
    public String warningContent;
    public String warningContentUnit;
    public boolean hasWarning; //  是否出现告警
    public boolean enteredSteward;
    public boolean hasReadRedBagRule; //是否参看过红包规则
    public String redBagRuleUrl; //红包规则地址
}
