/*
 * Shows a rating scale as a full-width sheet pinned to the bottom of the screen and reports the
 * chosen value through OnOkListener. The BrogDegreeDomain passed to setBrogDegree supplies the
 * title, the three labels and the starting value. onCreateView either closes at once or hands the
 * inflated layout to findView, which fills the texts and wires the confirm button. onResume then
 * sizes and places the window each time the dialog returns to the foreground.
 */
package cn.quateza.patient.sport.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.quateza.patient.commonlib.widget.NumberProgressBar;
import cn.quateza.patient.sport.R;

import com.quateza.patient.domainlib.blur.BrogDegreeDomain;

public class BrogDialog extends DialogFragment {
	private int progress;
	/**
	 * Set by the host before showing; the confirm click calls it without a null check.
	 */
	private OnOkListener onOkListener;
	private BrogDegreeDomain brogDegress;

	public interface OnOkListener {
		void onOk(int progress);
	}

	public BrogDialog() {
	}

	public void setOnOkListener(OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}

	/**
	 * Call this before the view is created, because findView reads every label and the default
	 * value from it; without it the dialog closes.
	 */
	public void setBrogDegree(BrogDegreeDomain brogDegress) {
		this.brogDegress = brogDegress;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sport_brog_seek, container, false);
		// A copy the system restores has neither the rating nor the listener; it closes, and its
		// screen asks again.
		if (brogDegress == null) {
			dismiss();
			return view;
		}
		findView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width comes from the current display metrics, so the sheet spans the screen; height
		// keeps whatever the window attributes already hold.
		getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.res_transparent);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
	}

	private void findView(View view) {
		final NumberProgressBar bs_bubble = (NumberProgressBar) view.findViewById(R.id.bs_bubble);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_min_label = (TextView) view.findViewById(R.id.tv_min_label);
		TextView tv_center_label = (TextView) view.findViewById(R.id.tv_center_label);
		TextView tv_max_label = (TextView) view.findViewById(R.id.tv_max_label);
		tv_title.setText(brogDegress.title);
		tv_center_label.setText(brogDegress.defaultLabel);
		tv_min_label.setText(brogDegress.minLabel);
		tv_max_label.setText(brogDegress.maxLabel);
		// The bar receives the same three labels as the text views so its own marks match them.
		bs_bubble.setLabs(brogDegress.minLabel, brogDegress.defaultLabel, brogDegress.maxLabel);
		// The bar starts at the domain's default value rather than at zero.
		bs_bubble.setCurrentProgress(brogDegress.defaultValue);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values above 10 are clamped: a bar at 12 reports 10, while 7 is passed on
				// unchanged. The click does not dismiss the dialog, so closing is left to the
				// listener.
				onOkListener.onOk(bs_bubble.getCurrentProgress()<=10?bs_bubble.getCurrentProgress():10);
			}
		});
	}
}
