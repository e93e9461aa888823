/*
 * Draws a narrow column of numbers, each formatted to two decimals, that labels the vertical scale
 * beside a chart. The constructor derives its geometry from the screen width and dimension
 * resources. setValues stores the numbers and requests a redraw, and onDraw places values[i] at
 * yBase - i * yStep. The view measures xOffset wide and half the screen tall, the same height
 * ChartViewSensor uses.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class ChartViewLeft extends View {

	public String textColor = "#666666";// 文字颜色

	public Paint paint = new Paint();

	public int xOffset = 40;// x坐标原点
	public int yBase = 210;// y坐标原点，所有点以基准线为在y轴原点，画布y越大，图形越往下
	public int yStep = 30;// 每格代表的y刻度（像素）

	public int chartHeight = 160;// 图表高度（像素）

	protected float textSize = 0; // 字体

	protected float[] values;
	private Context context;

	protected final int screenWidth;
	protected final int halfWidth;

	public ChartViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// chartHeight, yBase and yStep use the same formulas as ChartViewSensor's chartHeight,
		// baselineY and yUnit, so each label row lines up with one of that chart's scale steps.
		screenWidth = ScreenUtils.getScreenWidth(this.context);
		halfWidth = screenWidth / 2;
		chartHeight = halfWidth;
		xOffset = getResources().getDimensionPixelOffset(
				R.dimen.chartview_xpoint);
		yBase = chartHeight
				- getResources().getDimensionPixelOffset(
						R.dimen.chartview_ypoint_to_bottom);
		textSize = getResources().getDimensionPixelOffset(
				R.dimen.chartview_text_size);
		yStep = chartHeight / 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);

		paint.setStyle(Paint.Style.FILL); // 设置实心
		paint.setAntiAlias(true);// 抗锯齿
		paint.setTextSize(textSize);
		// Loops while i * yStep stays below chartHeight. With chartHeight 540 and yStep 180 it
		// draws rows 0 to 2; with 100 and 33 it draws rows 0 to 3, since 99 < 100.
		for (int i = 0; i * yStep < chartHeight; i++) {
			try {
				paint.setColor(Color.parseColor(textColor));
				// A null or too-short values array throws here, and the empty catch skips that
				// row.
				canvas.drawText(String.format("%.2f", values[i]), xOffset
						- getResources().getDimensionPixelOffset(
								R.dimen.chartview_xpoint_to_left), yBase - i
						* yStep, paint);
			} catch (Exception e) {
			}
		}
	}

	public void setValues(float[] values) {
		this.values = values;
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(xOffset, halfWidth);
	}
}
