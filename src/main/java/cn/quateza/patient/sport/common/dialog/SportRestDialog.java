/*
 * Full-screen rest countdown shown between test actions, with a progress ring, a preview of the
 * next action and a spoken cue. setRestTime and setAction must be called before the view is built,
 * since findView reads both there and starts the countdown and the audio. A java.util.Timer ticks
 * once per second off the main thread and posts view updates and the listener call to the main
 * thread. The rest ends when the count reaches its limit or when the user taps, and either path
 * cancels the timer, dismisses and calls OnDismissListener.onDismiss. onDismiss and onDestroy
 * cancel the timer too, covering any other way the dialog closes.
 */
package cn.quateza.patient.sport.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.utils.MainHandler;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.PlayMp3Util;
import cn.quateza.patient.sport.common.interf.OnAudioCallBack;
import com.torsavel.postop.paitent.android.ui.widgets.TimerProgressView;

import com.quateza.patient.domainlib.sport.TestActionDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SportRestDialog extends DialogFragment {
	private TestActionDomain action;
	private View ll_parent;
	private TimerProgressView pd_count_down;
	/**
	 * Rest length in milliseconds; the ring and the tick limit use it divided by 1000, so any
	 * fraction of a second is dropped.
	 */
	private int totalTime;
	private Timer restTimer;
	private TimerTask task;
	/**
	 * Seconds elapsed, written by the timer thread and read by the posted runnable.
	 */
	private int count;
	private OnDismissListener listener;

	public SportRestDialog() {
	}

	public void setAction(TestActionDomain action) {
		this.action = action;
	}

	public void setRestTime(int time) {
		totalTime = time;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the full-screen style; it must run in onCreate, before the dialog is created.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.sport_DialogFullScreen);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sport_dialog_rest_testvideo, container, false);
		findView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onActivityCreated, where
		// DialogFragment sets the content view; requesting it afterwards throws.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			dialog.getWindow().setBackgroundDrawableResource(R.color.res_transparent);
			int width = RelativeLayout.LayoutParams.MATCH_PARENT;
			int height = RelativeLayout.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	private void findView(View view) {
		pd_count_down = (TimerProgressView) view.findViewById(R.id.pg_countdown);
		ll_parent = view.findViewById(R.id.ll_parent);
		TextView tv_next_action_name = (TextView) view.findViewById(R.id.tv_next_action_name);
		TextView tv_tool_name = (TextView) view.findViewById(R.id.tv_tool_name);
		ImageView iv_next_action_pre = (ImageView) view.findViewById(R.id.iv_next_action_pre);
		// The ring counts whole seconds from 0 up to totalTime / 1000.
		pd_count_down.setTotalTime(totalTime / 1000);
		pd_count_down.setProgress(0);
		if (action != null) {
			tv_next_action_name.setText(action.title);
			GlideUtil.loadImageView(getContext(), action.pictureUrl, iv_next_action_pre);
			if (!TextUtils.isEmpty(action.instrument)) {
				tv_tool_name.setText("器械：" + action.instrument);
			} else {
				tv_tool_name.setText("器械：无");
			}
		}
		ll_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the root skips the rest: it stops the ticks first so the
				// timer can't call dismiss or onDismiss a second time.
				if (task != null) {
					task.cancel();
				}
				if (restTimer != null) {
					restTimer.cancel();
				}
				dismiss();
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
		updateProgress();
		playRestAudio();
	}

	/**
	 * Skips the rest programmatically through the same click path; it needs the view to exist,
	 * since ll_parent is set in findView.
	 */
	public void skipRest() {
		ll_parent.performClick();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (task != null) {
			task.cancel();
		}
		if (restTimer != null) {
			restTimer.cancel();
		}
		super.onDismiss(dialog);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel();
		}
		if (restTimer != null) {
			restTimer.cancel();
		}
	}
	/**
	 * Plays one asset clip when the countdown starts; none of the playback callbacks act on
	 * anything.
	 */
	private void playRestAudio() {
		List<String> listMp3 = new ArrayList<>();
		listMp3.add("audio_rest_start.mp3");
		PlayMp3Util.playAssetsMp3(getContext(), listMp3, new OnAudioCallBack() {
			@Override
			public void startPlay() {

			}

			@Override
			public void finish(int index) {

			}

			@Override
			public void onProgress(int currentPosition) {

			}
		});
	}

	private void updateProgress() {
		restTimer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// With 30000 ms the limit is 30: the first tick at 0 s sets count to 1, count
				// reaches 30 at 29 s, and the tick at 30 s takes the else branch. A rest under
				// 1000 ms gives a limit of 0 and ends on the first tick.
				if (count < totalTime / 1000) {
					count++;
					if (pd_count_down != null) {
						// Views may only be touched on the main thread, so the progress update is
						// posted there.
						MainHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								pd_count_down.setProgress(count);
							}
						});
					}
				} else {
					if (task != null) {
						task.cancel();
					}
					if (restTimer != null) {
						restTimer.cancel();
					}
					// The timer is stopped before dismissing so no later tick runs into a closed
					// dialog.
					dismiss();
					if (listener != null) {
						// The host's callback is posted so it runs on the main thread rather than
						// the timer thread.
						MainHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								listener.onDismiss();
							}
						});
					}
				}
			}
		};
		// No initial delay, then one tick every 1000 ms.
		restTimer.schedule(task, 0, 1000);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
