/*
 * Serializable data holder for a group chat session: ids, group name, doctor and patient counts,
 * doctor photos, leader details, and status and type codes, all as public fields with no
 * behaviour.
 */
package com.torsavel.postop.paitent.android.business.chat.domain;

import java.io.Serializable;
import java.util.List;

public class MsgSessionDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int id;
	public int teamId;
	public String groupId;
	public String groupName; //群聊名
	public int doctorCount; //医生人数
	public int patientCount; //病人人数
	public List<String> doctorPhotos; //医生头像
	public String leaderName;
	public String leaderPhoto;
	public int teamStatus;
	public int groupType;
}
