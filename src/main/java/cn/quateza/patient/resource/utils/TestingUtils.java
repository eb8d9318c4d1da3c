package cn.quateza.patient.resource.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.CheckBox;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validators taking a Context show a toast on failure before returning false.
 */
public class TestingUtils {

	/**
	 * 保留两位小数
	 * @param money
	 * @return
	 */
	public static String twoPointNum(float money){
		// Always two decimals and at least one integer digit, e.g. 5 gives "5.00" and 0.5f gives
		// "0.50". Rounding uses DecimalFormat's default HALF_EVEN.
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(money);
	}

	/**
	 * 非空判断
	 * @param context
	 * @param str
	 * @param error
	 * @return
	 */
	public static boolean isNotEmpty(Context context, String str,String error){
		if(TextUtils.isEmpty(str)){
			ToastUtil.showTost(context,error);
			return false;
		}else if(!str.equals("")&&trim(str).length()==0){
			ToastUtil.showTost(context,error);
			return false;
		}
		return true;
	}

	/**
	 * 去掉空格后是否仍有内容
	 * @param str
	 * @return
	 */
	public static boolean isStringEmpty(String str){
		if(TextUtils.isEmpty(str)){
			return false;
		}else if(!str.equals("")&&trim(str).length()==0){
			return false;
		}
		return true;
	}


	/**
	 * 是不是数字字符串
	 *
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Optional minus sign, one or more digits, then an optional decimal part.
		// So "5", "-12" and "1.5" match, while "1a2" does not.
		Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是不是含有数字
	 * @param content
	 * @return
	 */
	public static boolean hasDigit(String content) {
		boolean flag = false;
		Pattern p = Pattern.compile(".*\\d+.*");
		Matcher m = p.matcher(content);
		if (m.matches())
			flag = true;
		return flag;
	}

	/**
	 * 是否含有三个以上小写字母
	 * @param content
	 * @return
	 */
	public static boolean hasThreeWord(String content) {
		boolean flag = false;
		int num = 0;//字符计数
		// Counts only the lowercase ASCII letters a to z. Returns
		// true as soon as the fourth one is seen.
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			int asc = c;
			if (asc >= 97 && asc <= 122) {
				num++; //记录小写字母a-z的个数
			}
			if (num > 3) {
				flag = true; //超过3个，返回true
				break;
			}
		}
		return flag;
	}

	/**
	 * 判断手机号码的正则
	 *
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles,Context context) {
		boolean flag;
		boolean flag2;
		Pattern p = Pattern
				.compile("^((1[3-9]))\\d{9}$");
		Matcher m = p.matcher(mobiles);
		flag = m.matches();

		// Landline form: a 0, two or three more digits, an optional hyphen, then 7 or 8 digits,
		// e.g. "010-12345678". find() accepts a match anywhere in the string.
		String tregEx = "[0]{1}[0-9]{2,3}-[0-9]{7,8}";
		String tregEx2 = "[0]{1}[0-9]{2,3}[0-9]{7,8}";
		Pattern pattern = Pattern.compile(tregEx);
		Matcher matcher1 = pattern.matcher(mobiles);
		Pattern pattern2 = Pattern.compile(tregEx2);
		Matcher matcher2 = pattern2.matcher(mobiles);
		flag2 = matcher1.find() || matcher2.find();
		if(!flag&&!flag2){
			ToastUtil.showTost(context,"手机号格式不正确");
		}
		return flag || flag2;
	}

	/**
	 * 商品名称 只能是中文 数字 字母
	 * @param name
	 * @param context
	 * @return
	 */
	public static boolean isGoodsName(String name,Context context){
		Pattern p = Pattern
				.compile("^[0-9a-z_A-Z\\u4e00-\\u9fa5]*$");
		Matcher m = p.matcher(name);
		boolean flag = m.matches();
		if(!flag){
			show("商品标题只允许中文，数字和字母",context);
		}
		return flag;
	}

	/**
	 * 判断手机号码的正则 不提示
	 *
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((1[3-9]))\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 判断密码 长度 返回boolean
	 *
	 * @param pwd
	 * @param context
	 * @return
	 */
	public static boolean isPwd(String pwd,Context context) {
		if (TextUtils.isEmpty(pwd)) {
			show("请输入密码",context);
			return false;
		}
		// Accepts 6 to 16 chars inclusive.
		if (pwd.length() < 6 || pwd.length() > 16) {
			show("密码格式不正确", context);
			return false;
		}
		return true;
	}

	/**
	 * 重复密码判断
	 * @param pwd
	 * @param newPwd
	 * @param msg
	 * @param context
	 * @return
	 */
	public static boolean repeatPwd(String pwd,String newPwd,String msg,Context context){
		// pwd must be non-null.
		if (pwd.equals(newPwd)) {
			return true;
		}else{
			show(msg,context);
			return false;
		}
	}

	/**
	 * 密码不重复判断
	 * @param pwd
	 * @param newPwd
	 * @param msg
	 * @param context
	 * @return
	 */
	public static boolean notRepeatPwd(String pwd,String newPwd,String msg,Context context){
		if (!pwd.equals(newPwd)) {
			return true;
		}else{
			show(msg,context);
			return false;
		}
	}

	/**
	 * 验证码验证
	 * @param code
	 * @param context
	 * @return
	 */
	public static boolean isCode(String code,Context context){
		// Checks only the length; letters of length 6 also pass.
		if(code.length()!=6){
			show("请正确输入六位数\n的验证码",context);
			return false;
		}
		return true;
	}

	/**
	 * 根据cb false 判断用户协议
	 * @param cb
	 * @param context
	 * @return
	 */
	public static boolean isCheckBoxChecked(CheckBox cb,Context context){
		if(!cb.isChecked()){
			show("您还未同意协议",context);
			return false;
		}
		return true;
	}

	/**
	 * 判断 大小图 集合是否有值
	 * @param pictures
	 * @param context
	 * @return
	 */
	public static boolean isHaveBitmap(List<Bitmap> pictures,Context context){
		if(pictures==null||pictures.size()<=0){
			show("请正确设置图片",context);
			return false;
		}
		return true;
	}
	public static void show(String msg,Context context){
		ToastUtil.showTost(context,msg);
	}

	/**
	 * 去掉所有空格
	 * @param input
	 * @return
	 */
	public static String trim(String input) {
		// Removes only ' ', not tabs or other whitespace. Null returns "".
		if (input == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) != ' ') {
				sb.append(input.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 判空 null 和 “” 等同
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

}
