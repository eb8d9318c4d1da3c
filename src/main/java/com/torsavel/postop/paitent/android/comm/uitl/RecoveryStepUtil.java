/*
 * Maps recovery-step data to drawable resources and converts follow-up category labels between
 * English keys, Chinese display text and int codes. getCategoryIcon handles most indices itself
 * and hands indices 2 and 3 to getDynamicIcon, which reads the case-dynamic code. Status and
 * feedback-level codes get their own lookups. Each icon lookup starts from a default and returns
 * it for any code not listed.
 */
package com.torsavel.postop.paitent.android.comm.uitl;

import com.torsavel.postop.paitent.android.R;

/**
 * 
 * 类描述：恢复路径流程
 */
public class RecoveryStepUtil {

	/**
	 * Private, so the class serves only as a holder of static helpers and nested constant classes.
	 */
	private RecoveryStepUtil() {
	}

	/**
	 * 获得流程条目Icon
	 * @param categpryIndex
	 * @param dynamiccategory
     * @return
     */
	public static int getCategoryIcon(Integer categpryIndex, Integer dynamiccategory) {
		// Returns 0 for any index outside 0 to 5. Both arguments are Integer: the switch unboxes
		// categpryIndex, so a null there throws NullPointerException. dynamiccategory is unboxed
		// only for indices 2 and 3, so (4, null) still returns ic_doctor.
		int iconResource = 0;
		switch (categpryIndex) {
			case 0:
				iconResource = R.drawable.ic_blood;
				break;
			case 1:
				iconResource = R.drawable.ic_feedback;
				break;
			case 2:
				// Indices 2 and 3 both defer to the dynamic category, so their icon depends on the
				// second argument, not on the index.
				iconResource = getDynamicIcon(dynamiccategory);
				break;
			case 3:
				iconResource = getDynamicIcon(dynamiccategory);
				break;
			case 4:
				iconResource = R.drawable.ic_doctor;
				break;
			case 5:
				iconResource = R.drawable.ic_followup;
				break;
		}
		return iconResource;
	}

	/**
	 *  恢复路径中条目Icon
	 * @param dynamiccategory
	 * @return
     */
	public static int getDynamicIcon(int dynamiccategory) {
		// Codes 1 and 2 both give ic_doctor, 3 and 5 give ic_blood, and 6, 7 and 9 give
		// ic_feedback. NOTIFY (0) and any other unlisted code return 0.
		int iconResource = 0;
		switch (dynamiccategory) {
			case CaseDynamicCategoryConst.SMARTFOLLOWUP:
				iconResource = R.drawable.ic_doctor;
				break;
			case CaseDynamicCategoryConst.HANDLINGRECORD:
				iconResource = R.drawable.ic_doctor;
				break;
			case CaseDynamicCategoryConst.FOLLOWUPITEM:
				iconResource = R.drawable.ic_blood;
				break;
			case CaseDynamicCategoryConst.SYSNOTICE:
				iconResource = R.drawable.ic_followup;
				break;
			case CaseDynamicCategoryConst.DOCTORRECEIVEPATIENT:
				iconResource = R.drawable.ic_blood;
				break;
			case 6:
				iconResource = R.drawable.ic_feedback;
				break;
			case 7:
				iconResource = R.drawable.ic_feedback;
				break;
			case 9:
				iconResource = R.drawable.ic_feedback;
				break;
			case 8:
				iconResource = R.drawable.healthy_icon_kfankuihealthy_icon_zhibiao;
				break;
		}
		return iconResource;
	}
	
	/**
	 *  恢复路径中状态的Tag
	 * @param status
	 * @return
	 */
	public static int getRecoveryStepsStatusIcon(int status) {
		// Returns 0 for CREATED, FEEDBACKED and any unknown status; DOCTOR_VIEWED and
		// PATIENT_VIEWED share tag_view, and DOCTOR_REPLIED gets tag.
		int iconResource = 0;
		switch (status) {
			case RecoveryStepsStatusConst.FEEDBACKED:
				iconResource = 0;
				break;
			case RecoveryStepsStatusConst.DOCTOR_VIEWED:
				iconResource = R.drawable.tag_view;
				break;
			case RecoveryStepsStatusConst.PATIENT_VIEWED:
				iconResource = R.drawable.tag_view;
				break;
			case RecoveryStepsStatusConst.DOCTOR_REPLIED:
				iconResource = R.drawable.tag;
				break;
		}
		return iconResource;
	}

	/**
	 * 随访条目类别
	 */
	public static class FupCategoryConst {
		public final static String DOCTOR_ADVICE = "doctorAdvice";
		public final static String DOCTOR_ADVICE_CN = "主要医嘱";
		public final static String EMERGENCY = "emergency";
		public final static String EMERGENCY_CN = "紧急情况";
		public final static String EXAMINATION = "examination";
		public final static String EXAMINATION_CN = "检查检验";
		public final static String MEDICAL = "medical";
		public final static String MEDICAL_CN = "用药指导";
		public final static String OUT_PATIENT = "outPatient";
		public final static String OUT_PATIENT_CN = "复诊提醒";
		public final static String QUESTIONNAIRE = "questionnaire";
		public final static String QUESTIONNAIRE_CN = "随访问卷";
		public final static String SCALE = "scale";
		public final static String SCALE_CN = "随访量表";
		public final static String INDICATOR = "generalPhysicalSigns";
		public final static String INDICATOR_CN = "关键指标";
		public final static String IMAGE_TEXT = "imageText";
		public final static String IMAGE_TEXT_CN = "图文记录";

		/**
		 * The int codes do not follow the order of the string constants above: examination is 5
		 * while medical is 3.
		 */
		public final static int iDoctorAdvice = 1;
		public final static int iEmergency = 2;
		public final static int iMedical = 3;
		public final static int iOutPatient = 4;
		public final static int iExamination = 5;
		public final static int iQuestionnaire = 6;
		public final static int iScale = 7;
		public final static int iIndicator = 8;
		public final static int iImageText = 9;//图文记录
		
		/**
		 * Null and unmatched text return 0.
		 */
		static int getType(String categoryCn) {
			// Each label is compared with equals, so matching is exact and case-sensitive; for
			// example, "用药指导" yields 3.
			int type = 0;
			if (categoryCn != null) {
				if (categoryCn.equals(DOCTOR_ADVICE_CN))
					type = iDoctorAdvice;
				else if (categoryCn.equals(EMERGENCY_CN))
					type = iEmergency;
				else if (categoryCn.equals(EXAMINATION_CN))
					type = iExamination;
				else if (categoryCn.equals(MEDICAL_CN))
					type = iMedical;
				else if (categoryCn.equals(OUT_PATIENT_CN))
					type = iOutPatient;
				else if (categoryCn.equals(QUESTIONNAIRE_CN))
					type = iQuestionnaire;
				else if (categoryCn.equals(SCALE_CN))
					type = iScale;
				else if (categoryCn.equals(INDICATOR_CN))
					type = iIndicator;
				else if (categoryCn.equals(IMAGE_TEXT_CN))
					type = iImageText;
			}
			return type;
		}
		
		static String getCategoryCn(int categoryIndex) {
			// Reverse of getType for codes 1 to 9; 0 or any other code gives an empty string
			// rather than null.
			return categoryIndex == iDoctorAdvice ? DOCTOR_ADVICE_CN : categoryIndex == iEmergency ? EMERGENCY_CN : categoryIndex == iExamination ? EXAMINATION_CN : categoryIndex == iMedical ? MEDICAL_CN : categoryIndex == iOutPatient ? OUT_PATIENT_CN : categoryIndex == iQuestionnaire ? QUESTIONNAIRE_CN :
					categoryIndex == iScale ? SCALE_CN : categoryIndex == iIndicator ? INDICATOR_CN : categoryIndex == iImageText ? IMAGE_TEXT_CN : "";
		}

		static String getCategoryCn(String categoryEn) {
			// A null input stays null, but any non-null key not listed falls through to
			// EMERGENCY_CN; "emergency" has no test of its own and reaches it only through this
			// default, and so does "foo".
			return categoryEn == null ? null : categoryEn.equals(DOCTOR_ADVICE) ? DOCTOR_ADVICE_CN : categoryEn.equals(EXAMINATION) ? EXAMINATION_CN : categoryEn.equals(MEDICAL) ? MEDICAL_CN : categoryEn.equals(OUT_PATIENT) ? OUT_PATIENT_CN : categoryEn.equals(QUESTIONNAIRE) ? QUESTIONNAIRE_CN : categoryEn.equals(SCALE) ? SCALE_CN : categoryEn.equals(INDICATOR) ? INDICATOR_CN : categoryEn.equals(IMAGE_TEXT) ? IMAGE_TEXT_CN : EMERGENCY_CN;
		}

		static String getCategoryEn(String categoryCn) {
			// Mirrors the method above: null gives null, and any unmatched text defaults to
			// EMERGENCY.
			return categoryCn == null ? null : categoryCn.equals(DOCTOR_ADVICE_CN) ? DOCTOR_ADVICE : categoryCn.equals(EXAMINATION_CN) ? EXAMINATION : categoryCn.equals(MEDICAL_CN) ? MEDICAL : categoryCn.equals(OUT_PATIENT_CN) ? OUT_PATIENT : categoryCn.equals(QUESTIONNAIRE_CN) ? QUESTIONNAIRE : categoryCn.equals(SCALE_CN) ? SCALE : categoryCn.equals(INDICATOR_CN) ? INDICATOR : categoryCn.equals(IMAGE_TEXT_CN) ? IMAGE_TEXT : EMERGENCY;
		}
	}

	/** 条目状态 */
	public static class RecoveryStepsStatusConst {
		/**
		 * These codes are read by getRecoveryStepsStatusIcon; CREATED has no case there, so it
		 * gets 0.
		 */
		public final static int CREATED = 0;
		public final static int FEEDBACKED = 1;
		public final static int DOCTOR_VIEWED = 2;
		public final static int DOCTOR_REPLIED = 3;
		public final static int PATIENT_VIEWED = 4;
	}

	/**
	 * 病例动态类别
	 */
	public static class CaseDynamicCategoryConst {
		/**
		 * SMARTFOLLOWUP through DOCTORRECEIVEPATIENT are case labels in getDynamicIcon, but NOTIFY
		 * is not.
		 */
		public final static int NOTIFY = 0;// 通知
		public final static int SMARTFOLLOWUP = 1;// 智能随访
		public final static int HANDLINGRECORD = 2;// 处理记录
		public final static int FOLLOWUPITEM = 3;// 随访条目
		public final static int SYSNOTICE = 4;
		public final static int DOCTORRECEIVEPATIENT = 5;
	}

	/** 反馈记录等级 */

	public static class FeedbackLevelConst {

		private static final int NO_ANSWER = 0;
		private static final int GREEN = 1;
		private static final int YELLOW = 2;
		private static final int RED = 3;

		public static int getContentBgResource(int feedbackLevel) {
			// Level 0 and any unknown level keep this dark-blue default; 1, 2 and 3 pick the
			// green, yellow and red backgrounds.
			int iconResource = R.drawable.shape_bg_corner_patient_status_feedback_dark_blue;
			switch (feedbackLevel) {
				case GREEN:
					iconResource = R.drawable.shape_bg_corner_green_f;
					break;
				case YELLOW:
					iconResource = R.drawable.shape_bg_corner_yellow_f;
					break;
				case RED:
					iconResource = R.drawable.shape_bg_corner_red_f;
					break;
			}
			return iconResource;
		}
	}

}
