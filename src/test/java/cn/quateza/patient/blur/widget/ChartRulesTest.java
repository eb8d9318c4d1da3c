package cn.quateza.patient.blur.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.quateza.patient.resource.app.ModuleTestApplication;

import com.quateza.patient.domainlib.blur.SportDoMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scaling rules the trend and radar charts of J22 and J25 compute when they draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class ChartRulesTest {

    /** A canvas that keeps the circles and texts drawn on it. */
    private static final class Recorder extends Canvas {
        final List<float[]> circles = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        Recorder() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new float[]{cx, cy});
            super.drawCircle(cx, cy, radius, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
    }

    private static float px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * J22: the lowest axis label sits at three quarters of the height, the highest at a quarter, a
     * value between them in proportion, one past the axis on its end; points step 22dp apart.
     */
    @Test
    public void trendPointsScaleBetweenTheAxisLabels() {
        Context context = RuntimeEnvironment.getApplication();
        LineCartView chart = new LineCartView(context);
        layout(chart);
        chart.setData("kg", "日期", Arrays.asList("60", "70", "80"), Arrays.asList("60", "70.0", "80", "95"),
                Arrays.asList("12-01", "12-02", "12-03", "12-04"));
        Recorder canvas = new Recorder();
        chart.draw(canvas);

        float shift = (int) px(context, 9) / 2;
        assertEquals(4, canvas.circles.size());
        assertEquals(300 - shift, canvas.circles.get(0)[1], 0.01);
        assertEquals(200 - shift, canvas.circles.get(1)[1], 0.01);
        assertEquals(100 - shift, canvas.circles.get(2)[1], 0.01);
        assertEquals(100 - shift, canvas.circles.get(3)[1], 0.01);
        assertEquals(px(context, 22), canvas.circles.get(1)[0] - canvas.circles.get(0)[0], 0.01);
    }

    /** J22: a trend whose values and dates differ in number is refused. */
    @Test(expected = IllegalArgumentException.class)
    public void trendRefusesValuesWithoutTheirDates() {
        LineCartView chart = new LineCartView(RuntimeEnvironment.getApplication());
        chart.setData("kg", "日期", Arrays.asList("60", "80"), Arrays.asList("60", "70"), Arrays.asList("12-01"));
    }

    private static SportDoMain.Item item(int score) {
        SportDoMain.Item item = new SportDoMain.Item();
        item.score = score;
        return item;
    }

    /**
     * J25: the radar takes exactly five scores (any other count leaves it as it was); each score
     * reads 差 (1), 一般 (2) or 完美 beside its vertex.
     */
    @Test
    public void radarTakesFiveScoresAndLabelsThem() {
        RadarChartView radar = new RadarChartView(RuntimeEnvironment.getApplication());
        layout(radar);
        radar.setData(Arrays.asList(item(2), item(1), item(3), item(1), item(2), item(3)));
        Recorder unchanged = new Recorder();
        radar.draw(unchanged);
        assertEquals(1, countOf(unchanged.texts, "良好"));

        radar.setData(Arrays.asList(item(1), item(2), item(3), item(2), item(1)));
        Recorder canvas = new Recorder();
        radar.draw(canvas);
        assertEquals(2, countOf(canvas.texts, "差"));
        assertEquals(2, countOf(canvas.texts, "一般"));
        assertEquals(1, countOf(canvas.texts, "完美"));
    }

    private static int countOf(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }
}
