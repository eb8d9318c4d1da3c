/*
 * Shows live heart-rate readings that arrive as EventBus events, along with the user's target
 * range and a scrolling line chart. The fragment registers with EventBus in initUI and unregisters
 * in onDestroy, and the subscriber methods run only in between. Readings published under the
 * monitor tag pass through updateUI into the text fields and then into updateChart.
 * Connection-status events swap between the reading panel and a tappable connect prompt. onResume
 * and the return to the reading panel reset the fields to placeholders and refill the target range
 * from MyViewTool.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.testing;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.events.BaseEvent;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.testing.TestResultDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TestResultTodayFragment extends BaseFragment {

	public static String EXTRA_CONNECT = "extra_connect";

	@ViewInject(R.id.id_rate_keep_min)
	TextView id_rate_keep_min;

	@ViewInject(R.id.id_rate_keep_max)
	TextView id_rate_keep_max;

	@ViewInject(R.id.id_rate_current_max)
	TextView id_rate_current_max;

	@ViewInject(R.id.id_rate_current_min)
	TextView id_rate_current_min;

	@ViewInject(R.id.id_test_result_usefultime)
	TextView id_test_result_usefultime;

	@ViewInject(R.id.id_device_hart_rate)
	TextView id_device_hart_rate;

	@ViewInject(R.id.id_layout_heart_rate)
	LinearLayout id_layout_heart_rate;

	@ViewInject(R.id.layout_device_connect_display)
	View layout_device_connect_display;

	@ViewInject(R.id.layout_heart_rate_display)
	View layout_heart_rate_display;

	private XYMultipleSeriesDataset mDataset;
	private GraphicalView chart;
	private XYMultipleSeriesRenderer renderer;
	private XYSeries series;

	/**
	 * Next x index for the chart. It starts at -1, so the first reading is plotted at x = -1, and
	 * it grows by one per point.
	 */
	private int addX = -1;
	private double addY = 0;

	/**
	 * yMax matches the cap of 20 applied in getRegion, so every plotted value fits the y range.
	 */
	private int yMax = 20;
	/**
	 * Width of the visible x window; once addX passes it, the window slides.
	 */
	private int xMax = 40;
	private int yMin = 0;

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_test_result_today, null);
		return viewRoot;
	}

	@Override
	protected void initUI() {
		EventBus.getDefault().register(this);
		setUI();
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void setUI() {
		// Builds the chart with empty axis titles, x from 0 to 40 and y from 0 to 20.
		initChart("", "", 0, xMax, yMin, yMax);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so any readings shown so far are replaced by placeholders until
		// the next event arrives.
		setGaloableRate();
	}

	@Subscriber(tag = "event_post_heartrateobserver_monitor_result_domain")
	public void updateRate(BaseEvent eventMessage) {
		// Null events or messages are ignored. A non-null message must be a TestResultDomain, or
		// the cast throws ClassCastException.
		if (eventMessage != null) {
			if (eventMessage.getMessage() != null) {
				TestResultDomain testResultDomain = (TestResultDomain) eventMessage
						.getMessage();
				updateUI(testResultDomain);
			}
		}
	}

	@Subscriber(tag = "event_post_heartrate_observer_connect_status_changed")
	public void displayConnectUI(BaseEvent eventMessage) {
		if (eventMessage != null) {
			if (eventMessage.getMessage() != null) {
				// False switches to the connect prompt. True switches back to the heart-rate view.
				boolean status = (Boolean) eventMessage.getMessage();
				if (!status) {
					displayConnectView();
				} else {
					displayHeartrateView();
				}
			}
		}
	}

	/**
	 * Fills the current rate, the useful time formatted by getTimeString, and the session max and
	 * min, then adds the current rate to the chart.
	 */
	private void updateUI(TestResultDomain data) {
		id_device_hart_rate.setText(data.currentRate + "");
		id_test_result_usefultime.setText(getTimeString(data.usefulTime));
		id_rate_current_max.setText(data.maxRate + "");
		id_rate_current_min.setText(data.minRate + "");
		updateChart(data.currentRate);
	}

	/**
	 * 设置全局范围
	 */
	private void setGaloableRate() {
		// Placeholders are written first, so the fields show "--" when no target range is stored.
		// The target lookup is repeated for each field instead of being held in a local.
		id_rate_keep_max.setText("--");
		id_rate_keep_min.setText("--");
		id_test_result_usefultime.setText("00'00''");
		id_rate_current_max.setText("--");
		id_rate_current_min.setText("--");

		if (MyViewTool.getTargetHeartRate(getActivity()) != null) {
			id_rate_keep_max
					.setText(MyViewTool.getTargetHeartRate(getActivity()).heartRate.thrCeiling
							+ "");
			id_rate_keep_min
					.setText(MyViewTool.getTargetHeartRate(getActivity()).heartRate.thrFloor
							+ "");
		}

	}

	/**
	 * Converts milliseconds to minutes and seconds without zero padding. For example, 125000 gives
	 * 125000/60000 = 2 and (125000%60000)/1000 = 5, so the result is 2'5''.
	 */
	private String getTimeString(long time) {
		String min = time / 60000L + "'";
		String sec = time % 60000L / 1000L + "''";
		return min + sec;
	}

	/**
	 * INVISIBLE keeps the layout space of the hidden panel. The click listener is set again each
	 * time the prompt is shown, and a tap opens the device route through ARouter with ct as the
	 * context.
	 */
	private void displayConnectView() {
		layout_heart_rate_display.setVisibility(View.INVISIBLE);
		layout_device_connect_display.setVisibility(View.VISIBLE);
		layout_device_connect_display.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ARouter.getInstance().build("/sport/mydeviceactivity")
						.navigation(ct);
			}
		});
	}

	private void displayHeartrateView() {
		layout_heart_rate_display.setVisibility(View.VISIBLE);
		layout_device_connect_display.setVisibility(View.INVISIBLE);
		// Returning to the reading panel resets the fields and reloads the target range, so values
		// left from before the disconnect are cleared.
		setGaloableRate();
	}

	/**
	 * Uses a single series, a white line with filled circle points and a cubic smoothness of 0.3.
	 * The chart view is added filling id_layout_heart_rate.
	 */
	private void initChart(String xTitle, String yTitle, int minX, int maxX,
			int minY, int maxY) {
		series = new XYSeries("历史曲线");
		mDataset = new XYMultipleSeriesDataset();
		mDataset.addSeries(series);
		int lineColor = Color.WHITE;
		PointStyle mPointStyle = PointStyle.CIRCLE;
		renderer = buildRenderer(lineColor, mPointStyle, true);
		setChartSettings(renderer, xTitle, yTitle, minX, maxX, minY, maxY, 0, 0);
		// 平滑线
		chart = ChartFactory.getCubeLineChartView(ct, mDataset, renderer, 0.3f);
		id_layout_heart_rate.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Creates one series renderer, matching the single series in mDataset, with a line width of 4.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int color,
			PointStyle style, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setPointStyle(style);
		r.setFillPoints(fill);
		r.setLineWidth(4);
		renderer.addSeriesRenderer(r);
		return renderer;
	}

	/**
	 * Hides the axes, labels, legend and title, and makes the grid and background transparent, so
	 * only the line shows. Zoom and pan are disabled, so the visible window moves only through
	 * updateChart.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String xTitle, String yTitle, double xMin, double xMax,
			double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setMargins(new int[] { 0, 0, 0, 0 });
		renderer.setMarginsColor(Color.TRANSPARENT);
		renderer.setLabelsTextSize(0);
		renderer.setAxisTitleTextSize(0);
		renderer.setShowAxes(false);
		renderer.setShowLegend(false);
		renderer.setChartTitle("");
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setLabelsColor(Color.TRANSPARENT);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.TRANSPARENT);
		renderer.setXLabels(40);
		renderer.setYLabels(20);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPointSize(2F);
		renderer.setShowLegend(false);
		renderer.setLegendTextSize(20);
		renderer.setExternalZoomEnabled(false);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
	}

	/**
	 * Each reading becomes one point. For example, if the point is added at x = 40, addX becomes
	 * 41, which is greater than 40, so the window is set to 1..41 and keeps a width of 40.
	 */
	private void updateChart(int heart) {
		addY = getRegion(heart);
		// 移除数据集中旧的点集
		mDataset.removeSeries(series);
		int length = series.getItemCount();
		if (length > 5000) {
		}
		series.add(addX++, addY);
		if (addX > xMax) {
			renderer.setXAxisMin(addX - xMax);
			renderer.setXAxisMax(addX);
		}
		// 在数据集中添加新的点集
		mDataset.addSeries(series);
		// 视图更新，没有这一步，曲线不会呈现动态
		// 如果在非UI主线程中，需要调用postInvalidate()，具体参考api
		chart.invalidate();
	}

	/**
	 * Uses the tens of the rate as a base and adds a random share of the units digit. For a rate
	 * of 75, the base is 7 and per is 5; Math.random()*5/10 lies in [0, 0.5), so the value lies in
	 * [7, 9.5). Any result above 20 is capped at 20, so a rate of 210 plots at 20.
	 */
	private double getRegion(int rate) {
		int base = rate / 10;// 基准值
		int per = rate % 10;// 浮动范围
		double value = base + (Math.random() * 5 / 10) * (double) per;
		if (value > 20) {
			value = 20;
		}
		return value;
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	public void onDestroy() {
		// Unregisters before the superclass teardown so no event reaches views that are being
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
