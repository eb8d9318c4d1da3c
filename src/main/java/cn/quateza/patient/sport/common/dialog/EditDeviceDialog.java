/*
 * Single-line text entry dialog with an optional title, prefilled text and hint, and confirm and
 * cancel actions. Setters store the title, text, hint and callbacks; findView reads them once when
 * the view is built, so they must be set before showing, while setInfo changes the field
 * afterwards. Opening the dialog focuses the field and raises the soft keyboard after a short
 * delay. Confirm hands the typed text and the dialog to OnEditListener, and cancel dismisses
 * before calling the optional click listener.
 */
package cn.quateza.patient.sport.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.InputUtil;
import cn.quateza.patient.sport.R;

import java.util.Timer;
import java.util.TimerTask;

public class EditDeviceDialog extends DialogFragment {
	private String et_str;
	private String title;
	private String hint;
	private EditText et_info;
	private OnEditListener onEditListener;
	private View.OnClickListener onClickL;

	public EditDeviceDialog() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEditText(String et_str) {
		this.et_str = et_str;
	}

	public void setEditHint(String hint) {
		this.hint = hint;
	}

	public void setLeftOnClick(View.OnClickListener onClickL) {
		this.onClickL = onClickL;
	}

	public void setOnEditListener(OnEditListener onEditListener) {
		this.onEditListener = onEditListener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sport_dialog_base_edit, container, false);
		findView(view);
		return view;
	}

	/**
	 * Does nothing until onCreateView has stored the field. Empty or null arguments leave the
	 * current text or hint untouched, so this call can't clear them.
	 */
	public void setInfo(String et, String hint) {
		if(et_info != null){
			if(!TextUtils.isEmpty(et)) {
				et_info.setText(et);
			}
			if(!TextUtils.isEmpty(hint)){
				et_info.setHint(hint);
			}
		}
	}

	private void findView(View view) {
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final EditText et_info = (EditText) view.findViewById(R.id.et_info);
		final TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		final LinearLayout rl_title = (LinearLayout) view.findViewById(R.id.rl_title);
		// An empty title hides the whole title row instead of showing a blank line.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			view.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		// The unit view is hidden in every case, yet its measured width still feeds the title
		// width below.
		view.findViewById(R.id.tv_unit).setVisibility(View.GONE);
		if (!TextUtils.isEmpty(et_str)) {
			et_info.setText(et_str);
		}
		if (!TextUtils.isEmpty(hint)) {
			et_info.setHint(hint);
		}
		et_info.setFocusable(true);
		et_info.setFocusableInTouchMode(true);
		et_info.requestFocus();
		// Delays the keyboard by 500 ms so the window is up when it is shown. The task runs once
		// on the timer's thread and cancels its own Timer, which ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputUtil.onShowSoftInput(et_info);
				timer.cancel();
			}
		}, 500);
		// Kept in a field so setInfo can reach the same EditText later.
		this.et_info = et_info;
		View tv_ok = view.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a listener, dismissing is up to it, which lets it keep the dialog open on
				// bad input. Without one, confirm just closes.
				if (onEditListener != null) {
					onEditListener.onClick(et_info.getText().toString(), EditDeviceDialog.this);
				} else {
					EditDeviceDialog.this.dismiss();
				}
			}
		});
		View tv_later = view.findViewById(R.id.tv_cancle);
		tv_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then runs the caller's click listener with the cancel view.
				EditDeviceDialog.this.dismiss();
				if (onClickL != null) {
					onClickL.onClick(v);
				}
			}
		});
		// The listener is never removed, so the cap is recomputed on every layout pass. It equals
		// the row width minus 38 dp minus the unit width: a 600 px row at density 2 with a
		// zero-width unit gives 600 − 76 − 0 = 524 px.
		rl_title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int step_width = rl_title.getMeasuredWidth();
				int unit_width = tv_unit.getMeasuredWidth();
				int final_max_width = step_width - DensityUtils.dp2px(getContext(), 38) - unit_width;
				tv_title.setMaxWidth(final_max_width);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Leaves 50 dp of screen width outside the dialog and keeps the height the window
		// attributes already hold.
		getDialog().getWindow().setLayout(dm.widthPixels - DensityUtils.dp2px(getContext(), 50), getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.res_transparent);
	}


	public interface OnEditListener {
		void onClick(String editStr, DialogFragment dialog);
	}

}
