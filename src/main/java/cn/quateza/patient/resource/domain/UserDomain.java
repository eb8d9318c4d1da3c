package cn.quateza.patient.resource.domain;

import java.io.Serializable;
import java.util.List;

/** 
 * @Description: 返回的用户信息类
 */
public class UserDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    /**用户ID*/
    public String accountId;
    /**姓名*/
    public String name;
    /**电话号码    */
    public String mobile;
    /**连接的医生电话*/
    public String connectMobile;
    /**性别    0男 1 女 2保密*/
    public int sex = 2;
    /**出生时间*/
    public Long birthday;
    /**年龄*/
    public int age;
    /**用户头像url*/
    public String photo;
    /**地区*/
    public String region;
    /**地区全称*/
    public String regionFullName;
    /**是否绑定微信*/
    public boolean bindWeChat;

    public int cashAmount;
    /**定心丸数: the points the feedback and check-in screens add to*/
    public double reassureCount;
    /**提现、押金信息、推广页、运动帮助都需要的actions
     */
    public List<ActionDomain> actions;
    /**体重*/
    public float weight;
    /**身高*/
    public float height;
    /**体运动等级 url */
    public String userSportLevelPictureUrl;
    /**用户状态*/
    public int userStatus;
    /**用户运动等级文案*/
    public String userSportLevelTitle;
    /**运动等级规则文案*/
    public String sportLevelRuleUrl;
    /**用户名，旧版登录的应答带它*/
    public String userName;
    /**是否须先改掉默认密码，旧版登录的应答带它*/
    public boolean isChangePassd;
    /**
     * The id in this object is transient and is lost when UserDomain is serialized.
     */
    public TXUserDomain tencentIMDto;
}
