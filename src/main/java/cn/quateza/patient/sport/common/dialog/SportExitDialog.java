package cn.quateza.patient.sport.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.sport.R;

/**
 * Asks before leaving a sport or a test. The left button leaves, the right one goes on; both close
 * the dialog first, then call what the screen set.
 */
public class SportExitDialog extends DialogFragment {
	private String title;
	private String desc;
	private View.OnClickListener onClickL;
	private View.OnClickListener onClickR;

	public SportExitDialog() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLeftOnClick(View.OnClickListener onClickL) {
		this.onClickL = onClickL;
	}

	public void setRightOnClick(View.OnClickListener onClickR) {
		this.onClickR = onClickR;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sport_dialog_exit, container, false);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_desc)).setText(desc);
		view.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onClickL != null) {
					onClickL.onClick(v);
				}
			}
		});
		view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onClickR != null) {
					onClickR.onClick(v);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getDialog().getWindow().setLayout(dm.widthPixels - DensityUtils.dp2px(getContext(), 50), getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.res_transparent);
	}
}
