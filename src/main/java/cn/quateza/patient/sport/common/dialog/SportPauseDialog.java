/*
 * Full-screen overlay shown while a test video is paused, previewing the upcoming action's title,
 * picture and equipment. setAction must be called before the view is built, because findView reads
 * the action without a null check. Tapping the play button closes the overlay and then calls
 * OnPlayListener.onPlay so the host can resume.
 */
package cn.quateza.patient.sport.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.sport.R;

import com.quateza.patient.domainlib.sport.TestActionDomain;

public class SportPauseDialog extends DialogFragment {
	private TestActionDomain action;
	private OnPlayListener listener;

	public SportPauseDialog() {
	}

	public void setAction(TestActionDomain action) {
		this.action = action;
	}

	public void setOnPlayListener(OnPlayListener listener) {
		this.listener = listener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sport_dialog_pause_testvideo, container, false);
		findView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// getDialog is null when the fragment is not shown as a dialog, so the window is only
		// sized when one exists.
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			dialog.getWindow().setBackgroundDrawableResource(R.color.res_transparent);
			int width = RelativeLayout.LayoutParams.MATCH_PARENT;
			int height = RelativeLayout.LayoutParams.MATCH_PARENT;
			// Both dimensions are MATCH_PARENT, so the transparent window covers the whole screen.
			dialog.getWindow().setLayout(width, height);
		}
	}


	private void findView(View view) {
		ImageView iv_video_pause_btn = (ImageView) view.findViewById(R.id.iv_video_pause_btn);
		TextView tv_next_action_name = (TextView) view.findViewById(R.id.tv_next_action_name);
		TextView tv_tool_name = (TextView) view.findViewById(R.id.tv_tool_name);
		ImageView iv_next_action_pre = (ImageView) view.findViewById(R.id.iv_next_action_pre);
		tv_next_action_name.setText(action.title);
		GlideUtil.loadImageView(getContext(), action.pictureUrl, iv_next_action_pre);
		// An empty or null instrument shows the fixed no-equipment text after the same prefix, not
		// an empty label.
		if (!TextUtils.isEmpty(action.instrument)) {
			tv_tool_name.setText("器械：" + action.instrument);
		} else {
			tv_tool_name.setText("器械：无");
		}
		iv_video_pause_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the overlay is already closing when the
				// host resumes playback.
				dismiss();
				if (listener != null) {
					listener.onPlay();
				}
			}
		});
	}

	public interface OnPlayListener {
		void onPlay();
	}
}
