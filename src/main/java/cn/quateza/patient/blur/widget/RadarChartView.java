/*
 * Draws a five-axis radar chart: three pentagon rings with spokes and two-line axis captions, plus
 * a filled polygon whose vertex on each axis sits at score × (radius / 3) from the centre, with a
 * rating word and a dot at each vertex. onLayout fixes the centre and the fill gradient from the
 * view size, and onMeasure caps a wrap-content size. onDraw paints spokes and captions, then
 * rings, then the value polygon on top. The data and text arrays are shared state: they hold
 * sample values until setData or setManagerData copies in exactly five scores and requests a
 * redraw.
 */
package cn.quateza.patient.blur.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.quateza.patient.domainlib.blur.PersonDoMain;
import com.quateza.patient.domainlib.blur.SportDoMain;

import java.util.List;

public class RadarChartView extends View {

    //填充区域的渐变色
    private int[] colors = new int[]{Color.parseColor("#E85A66"), Color.parseColor("#E85A66"), Color.parseColor("#E85A66"), Color.parseColor("#E85A66"),
            Color.parseColor("#F37D58"), Color.parseColor("#F37D58"), Color.parseColor("#F37D58"), Color.parseColor("#F37D58")};
    //雷达图等分层数
    private int count = 3;
    //雷达图五个顶点间夹角
    private float angle = (float) (Math.PI * 2 / 5);
    //雷达区域半径
    private float radius;
    /**
     * Centre of the view in its own pixel coordinates, recomputed in onLayout whenever the bounds
     * change; every vertex, ring and caption is offset from it.
     */
    private int centerX;
    private int centerY;
    /**
     * mainPaint strokes both spokes and rings; drawPolygon changes its path effect and resets it
     * to null at the end, so the spokes of the next frame, drawn first, stay solid.
     */
    private Paint mainPaint;
    private Paint valuePaint;
    private Paint clampPaint;
    private Paint dataTextPaint;
    private Paint hintTextPaint;

    /**
     * Per-axis scores in drawing order: upper right, lower right, lower left, upper left, top. One
     * unit equals one ring width, so a score of 3 reaches the outer ring.
     */
    private double[] data = new double[]{0.9, 1.8, 2.5, 3, 1.7};
    /**
     * Rating word drawn beside each vertex, indexed like data.
     */
    private String[] text = new String[]{"差", "良好", "一般", "完美", "差"};
    //区域最大值
    private float maxValue = 150;

    public RadarChartView(Context context) {
        this(context, null);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // radius is a pixel count from dipToPx, so it depends on screen density and not on the
        // view size; measure and every vertex depend on it.
        radius = dipToPx(100);
        init();
    }

    private void init() {
        //主画笔
        mainPaint = new Paint();
        mainPaint.setColor(Color.parseColor("#b5b5b5"));
        mainPaint.setStrokeWidth(dipToPx(0.5f));
        mainPaint.setAntiAlias(true);
        mainPaint.setStyle(Paint.Style.STROKE);
        //值画笔
        valuePaint = new Paint();
        valuePaint.setColor(Color.parseColor("#ff6770"));
        valuePaint.setStrokeWidth(dipToPx(0.5f));
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL);
        //渐变填充画笔
        clampPaint = new Paint();
        clampPaint.setStyle(Paint.Style.FILL);
        clampPaint.setAntiAlias(true);
        // This alpha (about 178) also scales the gradient shader, so the value region stays partly
        // see-through over the rings beneath it.
        clampPaint.setAlpha((int) (255f * 0.7f));
        //数值文字画笔
        dataTextPaint = new Paint();
        dataTextPaint.setColor(Color.parseColor("#333333"));
        dataTextPaint.setTextSize(dipToPx(10));
        dataTextPaint.setAntiAlias(true);
        dataTextPaint.setStyle(Paint.Style.FILL);
        dataTextPaint.setTextAlign(Paint.Align.RIGHT);
        //提示文字画笔
        hintTextPaint = new Paint();
        hintTextPaint.setColor(Color.parseColor("#777777"));
        hintTextPaint.setTextSize(dipToPx(8));
        hintTextPaint.setAntiAlias(true);
        hintTextPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The centre is moved and the shader rebuilt only on a bounds change. The gradient runs
        // diagonally over the whole view from top-left to bottom-right. With null positions the
        // eight colours are spread evenly at 0, 1/7 … 1, so one colour holds up to 3/7 and the
        // blend to the second happens between 3/7 and 4/7 of the diagonal.
        if (changed) {
            //重置中心点
            centerX = (r - l) / 2;
            centerY = (b - t) / 2;
            //重置渐变色
            LinearGradient linearGradient = new LinearGradient(0, 0, r - l, b - t, colors, null, Shader.TileMode.CLAMP);
            clampPaint.setShader(linearGradient);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = measure(widthMeasureSpec);
        int heightSize = measure(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measure(int origin) {
        int specSize = MeasureSpec.getSize(origin);
        int specMode = MeasureSpec.getMode(origin);
        int result = specSize;
        // Only a wrap-content (AT_MOST) spec is capped, to the chart diameter plus 70dp for
        // captions. At radius 100dp that gives 270dp, or the spec size if that is smaller. EXACTLY
        // and UNSPECIFIED return the spec size unchanged.
        if (specMode == MeasureSpec.AT_MOST) {
            result = (int) Math.min(specSize, dipToPx(70) + 2 * radius);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Call order sets layering: spokes and captions first, ring outlines next, and the value
        // polygon, its words and dots last so they cover the lines.
        drawLines(canvas);
        drawPolygon(canvas);
        drawRegion(canvas);
    }

    //绘制虚线框
    private void drawPolygon(Canvas canvas) {
        Path path = new Path();
        // Ring spacing; rings are drawn from the outermost (i = 3, full radius) inward to i = 1 at
        // one third of it.
        float r = radius / count;
        for (int i = count; i >= 1; i--) {
            float curR = r * i;
            path.reset();
            for (int j = 0; j < count; j++) {
                // angle is 72°, measured clockwise from straight up. Upper right is therefore (sin
                // 72°, −cos 72°), and lower right, at 144°, is (sin 36°, +cos 36°), because sin
                // 144° = sin 36° and −cos 144° = cos 36°.
                if (j == 0) {
                    //右上角点
                    float x = (float) (centerX + curR * Math.sin(angle));
                    float y = (float) (centerY - curR * Math.cos(angle));
                    path.moveTo(x, y);
                } else {
                    // Continues clockwise through lower right, lower left, upper left and top,
                    // then back to the upper-right start point.
                    float x = (float) (centerX + curR * Math.sin(angle / 2));
                    float y = (float) (centerY + curR * Math.cos(angle / 2));
                    path.lineTo(x, y);

                    x = (float) (centerX - curR * Math.sin(angle / 2));
                    y = (float) (centerY + curR * Math.cos(angle / 2));
                    path.lineTo(x, y);

                    x = (float) (centerX - curR * Math.sin(angle));
                    y = (float) (centerY - curR * Math.cos(angle));
                    path.lineTo(x, y);

                    x = (float) (centerX);
                    y = centerY - curR;
                    path.lineTo(x, y);

                    x = (float) (centerX + curR * Math.sin(angle));
                    y = (float) (centerY - curR * Math.cos(angle));
                    path.lineTo(x, y);
                }
            }
            path.close();
            // The outermost ring sets no effect, so it is drawn solid, as the effect is cleared
            // after this loop. The same applies to the spokes, which drawLines draws before this
            // method runs.
            if (i == 2) {
                // Dash intervals are raw pixels, not dp: 6 on and 8 off with phase 2 for the
                // middle ring, 5 on and 8 off with phase 4 for the innermost.
                mainPaint.setPathEffect(new DashPathEffect(new float[]{6, 8}, 2));
            } else if (i == 1) {
                mainPaint.setPathEffect(new DashPathEffect(new float[]{5, 8}, 4));
            }
            canvas.drawPath(path, mainPaint);
        }
        mainPaint.setPathEffect(null);
    }

    private void drawLines(Canvas canvas) {
        Path path = new Path();
        float x;
        float y;
        float length;
        //画直线
        path.reset();
        //右上角点
        x = (float) (centerX + radius * Math.sin(angle));
        y = (float) (centerY - radius * Math.cos(angle));

        // With RIGHT alignment the text ends at the given x, so x + length + 5dp makes the caption
        // start about 5dp right of the upper-right vertex; the second line sits 9dp below the
        // first.
        hintTextPaint.setTextAlign(Paint.Align.RIGHT);
        length = hintTextPaint.measureText("不对称");
        canvas.drawText("不对称", x + length + dipToPx(5), y - dipToPx(3.5f), hintTextPaint);
        canvas.drawText("稳定性", x + length + dipToPx(5), y + dipToPx(5.5f), hintTextPaint);
        path.moveTo(x, y);
        path.lineTo(centerX, centerY);

        //右下角
        x = (float) (centerX + radius * Math.sin(angle / 2));
        y = (float) (centerY + radius * Math.cos(angle / 2));

        // Bottom captions are centred under their vertex, 12dp and 21dp below it.
        hintTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("对称", x, y + dipToPx(12), hintTextPaint);
        canvas.drawText("稳定性", x, y + dipToPx(21), hintTextPaint);
        path.moveTo(x, y);
        path.lineTo(centerX, centerY);

        //左下角
        x = (float) (centerX - radius * Math.sin(angle / 2));
        y = (float) (centerY + radius * Math.cos(angle / 2));

        hintTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("下肢", x, y + dipToPx(12), hintTextPaint);
        canvas.drawText("灵活性", x, y + dipToPx(21), hintTextPaint);
        path.moveTo(x, y);
        path.lineTo(centerX, centerY);

        //左上角
        x = (float) (centerX - radius * Math.sin(angle));
        y = (float) (centerY - radius * Math.cos(angle));
        hintTextPaint.setTextAlign(Paint.Align.CENTER);
        // The upper-left caption is centred one caption width plus 5dp to the left of the vertex,
        // so it clears the spoke end.
        length = hintTextPaint.measureText("上肢");
        canvas.drawText(" 上肢 ", x - length - dipToPx(5), y - dipToPx(3.5f), hintTextPaint);
        canvas.drawText("灵活性", x - length - dipToPx(5), y + dipToPx(5.5f), hintTextPaint);
        path.moveTo(x, y);
        path.lineTo(centerX, centerY);

        //最上面
        x = (float) (centerX);
        y = centerY - radius;

        hintTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(" 整体 ", x, y - dipToPx(15), hintTextPaint);
        canvas.drawText("动作功能", x, y - dipToPx(6), hintTextPaint);

        path.moveTo(x, y);
        path.lineTo(centerX, centerY);
        path.close();

        // All five spokes are separate contours of one path, stroked in a single call with the
        // solid paint.
        canvas.drawPath(path, mainPaint);
    }

    private void drawRegion(Canvas canvas) {
        Path path = new Path();
        valuePaint.setAlpha(255);
        float r = radius / count;
        //对应数据
        //右上角点
        double percent1 = data[0] != maxValue ? data[0] % maxValue : maxValue;
        float x1 = (float) (centerX + r * percent1 * Math.sin(angle));
        float y1 = (float) (centerY - r * percent1 * Math.cos(angle));
        path.moveTo(x1, y1);

        //右下角
        double percent2 = data[1] != maxValue ? data[1] % maxValue : maxValue;
        float x2 = (float) (centerX + r * percent2 * Math.sin(angle / 2));
        float y2 = (float) (centerY + r * percent2 * Math.cos(angle / 2));
        path.lineTo(x2, y2);

        //左下角
        double percent3 = data[2] != maxValue ? data[2] % maxValue : maxValue;
        float x3 = (float) (centerX - r * percent3 * Math.sin(angle / 2));
        float y3 = (float) (centerY + r * percent3 * Math.cos(angle / 2));
        path.lineTo(x3, y3);

        //左上角
        double percent4 = data[3] != maxValue ? data[3] % maxValue : maxValue;
        float x4 = (float) (centerX - r * percent4 * Math.sin(angle));
        float y4 = (float) (centerY - r * percent4 * Math.cos(angle));
        path.lineTo(x4, y4);

        //最上面
        double percent5 = data[4] != maxValue ? data[4] % maxValue : maxValue;
        float x5 = centerX;
        // The top axis points straight up, so only y moves.
        float y5 = (float) (centerY - r * percent5);
        path.lineTo(x5, y5);

        //封闭
        path.lineTo(x1, y1);
        path.close();
        // drawCircle leaves valuePaint opaque #e85a66, so the colour is reset here. setColor also
        // sets alpha to full, which is why setAlpha(70) must come after it.
        valuePaint.setColor(Color.parseColor("#ff6770"));
        valuePaint.setAlpha(70);
        valuePaint.setStyle(Paint.Style.FILL);
        // Two fills stack: first a faint flat pink base, then the diagonal gradient at about 70%
        // opacity.
        canvas.drawPath(path, valuePaint);
        canvas.drawPath(path, clampPaint);
        //显示评价文字
        float length;

        // dataTextPaint is right-aligned, so adding the word width puts the word's left edge about
        // 3dp right of the vertex, with its baseline 5dp below.
        length = dataTextPaint.measureText(text[0]);
        canvas.drawText(text[0], x1 + length + dipToPx(3), y1 + dipToPx(5), dataTextPaint);

        length = dataTextPaint.measureText(text[1]);
        canvas.drawText(text[1], x2 + length + dipToPx(3), y2 + dipToPx(5), dataTextPaint);

        length = dataTextPaint.measureText(text[2]);
        canvas.drawText(text[2], x3 + length + dipToPx(3), y3 + dipToPx(5), dataTextPaint);

        length = dataTextPaint.measureText(text[3]);
        canvas.drawText(text[3], x4 + length + dipToPx(3), y4 + dipToPx(5), dataTextPaint);

        length = dataTextPaint.measureText(text[4]);
        canvas.drawText(text[4], x5 + length + dipToPx(3), y5 + dipToPx(5), dataTextPaint);

        //绘制顶点
        drawCircle(canvas, x1, y1, x2, y2, x3, y3, x4, y4, x5, y5);
    }

    /**
     * Expects at least ten values, as x,y pairs for the five vertices; fewer throws
     * ArrayIndexOutOfBoundsException. Each vertex gets a white 2.5dp disc with a 2dp coloured disc
     * on top, leaving a 0.5dp white rim.
     */
    private void drawCircle(Canvas canvas, float... xys) {
        float x1 = xys[0];
        float y1 = xys[1];
        float x2 = xys[2];
        float y2 = xys[3];
        float x3 = xys[4];
        float y3 = xys[5];
        float x4 = xys[6];
        float y4 = xys[7];
        float x5 = xys[8];
        float y5 = xys[9];
        valuePaint.setColor(Color.WHITE);
        canvas.drawCircle(x1, y1, dipToPx(2.5f), valuePaint);
        valuePaint.setColor(Color.parseColor("#e85a66"));
        canvas.drawCircle(x1, y1, dipToPx(2), valuePaint);

        valuePaint.setColor(Color.WHITE);
        canvas.drawCircle(x2, y2, dipToPx(2.5f), valuePaint);
        valuePaint.setColor(Color.parseColor("#e85a66"));
        canvas.drawCircle(x2, y2, dipToPx(2), valuePaint);

        valuePaint.setColor(Color.WHITE);
        canvas.drawCircle(x3, y3, dipToPx(2.5f), valuePaint);
        valuePaint.setColor(Color.parseColor("#e85a66"));
        canvas.drawCircle(x3, y3, dipToPx(2), valuePaint);

        valuePaint.setColor(Color.WHITE);
        canvas.drawCircle(x4, y4, dipToPx(2.5f), valuePaint);
        valuePaint.setColor(Color.parseColor("#e85a66"));
        canvas.drawCircle(x4, y4, dipToPx(2), valuePaint);

        valuePaint.setColor(Color.WHITE);
        canvas.drawCircle(x5, y5, dipToPx(2.5f), valuePaint);
        valuePaint.setColor(Color.parseColor("#e85a66"));
        canvas.drawCircle(x5, y5, dipToPx(2), valuePaint);
    }

    /**
     * 设置雷达图数值
     *
     * @param items 传入小于5的数无法绘制
     */

    public void setData(@NonNull List<SportDoMain.Item> items) {
        // A list whose size is not exactly five is ignored without a redraw, keeping the previous
        // values. Item 0 is the top axis: items 1 to 4 fill data[0..3] clockwise from upper right,
        // and item 0 is written to data[4] after the loop.
        if (items.size() == 5) {
            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    continue;
                } else {
                    data[i - 1] = items.get(i).score;
                    // Only three words come out: a score equal to 1 gives 差, a score equal to 2
                    // gives 一般, and any other value, including 0 or 3, gives 完美.
                    text[i - 1] = data[i - 1] == 1 ? "差" : data[i - 1] == 2 ? "一般" : "完美";
                }
            }
            data[4] = items.get(0).score;
            text[4] = data[4] == 1 ? "差" : data[4] == 2 ? "一般" : "完美";
            // invalidate schedules a new onDraw with the new arrays; measurement and layout are
            // not redone.
            invalidate();
        }
    }

    public void setManagerData( List<PersonDoMain.Item> items) {
        // Uses the same mapping as setData for the other item type: the top axis from item 0, the
        // other four clockwise from upper right.
        if (items.size() == 5) {
            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    continue;
                } else {
                    data[i - 1] = items.get(i).score;
                    text[i - 1] = data[i - 1] == 1 ? "差" : data[i - 1] == 2 ? "一般" : "完美";
                }
            }
            data[4] = items.get(0).score;
            text[4] = data[4] == 1 ? "差" : data[4] == 2 ? "一般" : "完美";
            invalidate();
        }
    }

    private int dipToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, half away from zero. At density 2.75, 100dp gives 275.5,
        // which becomes 275, and 0.5dp gives 1.875, which becomes 1.
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }
}
