/*
 * Converts metres to kilometres and rounds floats to two decimals, either as text in the default
 * locale or as a float parsed back from US-formatted text.
 */
package cn.quateza.patient.resource.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 单位转换
 */
public class UnitUtil {

	public static String meterToKM(int meter) {
		float km = meter * 1f / 1000f;
		DecimalFormat fnum = new DecimalFormat("##0.00");
		return fnum.format(km);
	}
	
	public static float meterToKMFloat(int meter) {
		float km = meter * 1f / 1000f;
		// Locale.US keeps the decimal separator as '.', so Float.parseFloat can read the text;
		// 1234 metres gives 1.234, which is formatted to 1.23.
		DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return Float.parseFloat(fnum.format(km));
	}
	
	public static String decimalFormat00Str(float num){
		if(num == 0f) return "0.00";
		DecimalFormat fnum = new DecimalFormat("##0.00");
		return fnum.format(num);
	}
	
	public static float decimalFormat00(float num){
		if(num == 0f) return num;
		DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return Float.parseFloat(fnum.format(num));
	}
}
