/*
 * Drives an on-screen KeyboardView as the input for one EditText holding a signed decimal number.
 * The constructor needs an EditText whose context is an Activity containing R.id.keyboard_view. It
 * attaches the keyboard layout, shows it, registers the key listener and suppresses the system
 * soft keyboard. Each key press builds the text that would result and writes the key into the
 * field only if that candidate passes the pattern and range checks. The clear and hide codes are
 * routed to their own actions, and keyBoardIsShow follows visibility once the delayed show or hide
 * has run.
 */
package com.torsavel.postop.paitent.android.ui.widgets;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.torsavel.postop.paitent.android.R;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class NumberSignedDemicalKeyBoardUtil {

	private KeyboardView keyboardView;
	private EditText et;
	private Keyboard k1;
	private Handler baseHandler;
	public boolean keyBoardIsShow = false;

	public NumberSignedDemicalKeyBoardUtil(EditText ed) {
		this.et = ed;
		Activity act = (Activity) et.getContext();
		k1 = new Keyboard(act, R.xml.signed_demical_number_keyboard_view);// 加载
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(k1);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setVisibility(View.VISIBLE);
		keyBoardIsShow = true;
		keyboardView.setOnKeyboardActionListener(listener);
		baseHandler = new Handler();
		setSoftKeyboradHide(act, et);
	}

	/**
	 * Any failure in the reflective call is only printed, and the system keyboard may then still
	 * appear on focus.
	 */
	private void setSoftKeyboradHide(Activity ctx, EditText edit) {
		ctx.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try {
			// 通过反射禁止 EditText 获得焦点时弹出系统软键盘，方法名随 SDK 版本不同
			Method setShowSoftInputOnFocus;
			String method_setSoftInputOnFocus = "setShowSoftInputOnFocus";
			if (Build.VERSION.SDK_INT > 16) {
				method_setSoftInputOnFocus = "setShowSoftInputOnFocus";
			}

			setShowSoftInputOnFocus = EditText.class.getMethod(method_setSoftInputOnFocus, boolean.class);
			setShowSoftInputOnFocus.setAccessible(false);
			setShowSoftInputOnFocus.invoke(edit, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility != View.VISIBLE) {
			// Visibility and keyBoardIsShow change only after 200 ms, so reading the flag right
			// after this call can still give false.
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					keyboardView.setVisibility(View.VISIBLE);
					keyBoardIsShow = true;
				}
			}, 200);
		} else {
			keyBoardIsShow = true;
		}
	}

	public void hideKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			// Hiding also waits 200 ms; calling it while the view is not visible does nothing.
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					keyboardView.setVisibility(View.GONE);
					keyBoardIsShow = false;
				}
			}, 200);
		}
	}

	/**
	 * Custom key codes checked in onKey, with HIDE_KEYBOARD being the code right after CODE_CLEAR.
	 */
	private static final int CODE_CLEAR = 4896;

	private static final int HIDE_KEYBOARD = CODE_CLEAR + 1;

	// 可带负号的小数，小数点后最多8位
	public static final String regEx = "^\\-{0,1}[0-9]+\\.{0,1}[0-9]{0,8}$";

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		// 用来设置键盘上每一个按钮按下时发生的操作
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = et.getText();
			// sb is a copy of the current text with the key inserted, so the checks run on the
			// candidate before the field changes.
			StringBuilder sb = new StringBuilder();
			sb.append(editable.toString());
			// The cursor position is used both for the copy and for the real insert.
			int start = et.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
				if (editable != null && editable.length() > 0) {
					// Backspace removes the character just before the cursor; at position 0
					// nothing happens.
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			}else if (primaryCode == CODE_CLEAR) {// 清除
				editable.clear();
			} else if (HIDE_KEYBOARD == primaryCode) {
				hideKeyboard();
			} else if (primaryCode == 46) {// 小数点
				// 在这处理就是不用考虑重复的问题了
				sb.insert(start, Character.toString((char) primaryCode));
				// A lone minus is accepted as the start of a negative number and a lone point is
				// ignored; otherwise the candidate must match regEx (optional minus, digits,
				// optional point, up to eight decimals), so "12." passes but "1.123456789" does
				// not.
				if ("-".equals(sb.toString().trim())) { // 负数
					editable.insert(start, Character.toString((char) primaryCode));
				} else if (".".equals(sb.toString().trim())) {

				} else if (Pattern.matches(regEx, sb.toString().trim())) {
					// 转成double判断
					double dou_sum = 0;
					dou_sum = Double.parseDouble(sb.toString().trim());
					// Values above 2147483646 or below -2147483647 return without inserting.
					if (dou_sum > 2147483646) {
						return;
					} else if (dou_sum < -2147483647) {
						return;
					} else
						editable.insert(start, Character.toString((char) primaryCode));
				}
			} else {// 0-9
				// Any other code, digits included, becomes its character and goes through the same
				// checks, so typing 5 after "-" gives "-5", which is accepted.
				sb.insert(start, Character.toString((char) primaryCode));
				if ("-".equals(sb.toString().trim())) { // 负数
					editable.insert(start, Character.toString((char) primaryCode));
				} else if (".".equals(sb.toString().trim())) {

				} else if (Pattern.matches(regEx, sb.toString().trim())) {
					// 转成double判断
					double dou_sum = 0;
					dou_sum = Double.parseDouble(sb.toString().trim());
					if (dou_sum > 2147483646) {
						return;
					} else if (dou_sum < -2147483647) {
						return;
					} else
						editable.insert(start, Character.toString((char) primaryCode));
				}
			}

		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeUp() {

		}

	};

}
