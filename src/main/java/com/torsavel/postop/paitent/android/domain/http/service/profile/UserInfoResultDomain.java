package com.torsavel.postop.paitent.android.domain.http.service.profile;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable user profile: identity and contact data, body measures, birthday and age, cash
 * amount, sport level display data and a list of actions.
 */
public class UserInfoResultDomain implements Serializable {
	public String name;
	public String photo; //头像
	public String mobile;
	public String connectMobile; //紧急联系人
	public int id;
	public String accountId;
	public boolean bindWeChat;
	public String region;
	public String regionFullName;
	/**
	 * birthday is a long and age a separate int; nothing here computes one from the other.
	 */
	public long birthday;
	public int age;
	public float height;
	public float weight;
	public int cashAmount;
	public String userSportLevelTitle;
	public String userSportLevelPictureUrl;
	public String sportLevelRuleUrl;
	public ArrayList<ActionDomain> actions;
	public int userStatus; //用户状态 1已激活 2未激活
	public int sex;
}
