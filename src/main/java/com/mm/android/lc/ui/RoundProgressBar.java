/*
 * Draws a circular progress indicator: a background ring, then either a stroked arc with a centred
 * percentage label (style 0) or a filled wedge (style 1), each sweeping progress/max of a turn
 * from the top. The constructor reads colours, sizes, max, label flag and style from XML
 * attributes, setProgress clamps and schedules a redraw, and onDraw recomputes the geometry from
 * the width.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.lc.R;

public class RoundProgressBar extends View {
	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean showText;
	/**
	 * 0 draws the arc and label, 1 draws the filled wedge, and any other value draws only the
	 * ring.
	 */
	private int style;//类型
	RectF arcRect;
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//获取画笔对象
		paint = new Paint();
		paint.setAntiAlias(true);
		//获取自定义属性
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		arcRect = new RectF(0,0,0,0);
		
		// Read by index into the styleable array: 0 ring colour, 1 progress colour, 3 text colour,
		// 4 text size, 2 ring width, 5 max, 6 label flag, 7 style; the second argument applies
		// when the attribute is absent.
		roundColor = mTypedArray.getColor(0, 0xFFFF0000);
		roundProgressColor = mTypedArray.getColor(1, 0xFF00FF00);
		textColor = mTypedArray.getColor(3, 0xFF00FF00);
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		max = mTypedArray.getInteger(5, 100);
		showText =  mTypedArray.getBoolean(6, true);
		style  = mTypedArray.getInt(7, 0);
		
		mTypedArray.recycle();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int centre = getWidth()/2; //获取圆心x坐标
		// The stroke is centred on the radius, so removing one stroke width keeps it inside the
		// view: width 100 and stroke 10 give radius 45 and an outer edge at 50. The height is
		// never read.
		int radius = (int) (getWidth() - roundWidth)/2; //圆环的半径
		/** 画最外层的大圆环 */
		if (roundColor != 0) {
			paint.setColor(roundColor); //设置圆环的颜色
			paint.setStyle(Paint.Style.STROKE); //设置空心
			paint.setStrokeWidth(roundWidth); //设置圆环的宽度
			canvas.drawCircle(centre, centre, radius, paint); //画出圆环
		}
		//获取百分比
		int percent = (int)(((float)progress / (float)max) * 100);
		/** 画字 */
		if (showText && percent!=0 && style == 0) { 
			//设置画笔参数
			paint.setStrokeWidth(0);
			// The label appears only for style 0 and a non-zero percent: progress 30 of max 200
			// gives 15, drawn as "15%".
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD); 
			float textWidth = paint.measureText(percent + "%");   
			//文字宽度的一半,将文字起点左移（如果true）或右移size / 2小数点像素。;文字高度的一半,将文字基线向下移size / 2 小数点像素
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
		}
		//搞细内层小圆环
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		paint.setColor(roundProgressColor);  //设置进度的颜色
		switch (style) {
		case 0:
			arcRect.set(centre - radius, centre - radius, centre + radius,
					centre + radius);
			RectF oval = arcRect; //用于定义的圆弧的形状和大小的界限
			paint.setStyle(Paint.Style.STROKE);
			// The sweep is computed in integers and starts at 270, the top: 30 of 200 gives 54
			// degrees.
			canvas.drawArc(oval, 270, 360 * progress / max, false, paint); //根据进度画圆弧
			break;
		case 1:
			// Inset by the ring width, so width 100 and ring 10 give a wedge of radius 40 inside
			// the ring.
			float weith_2 = centre-roundWidth;
			arcRect.set(centre - weith_2, centre - weith_2, centre + weith_2,
					centre + weith_2);
			RectF oval1 = arcRect; //用于定义的圆弧的形状和大小的界限
			paint.setStyle(Paint.Style.FILL);
			if (progress != 0)
				canvas.drawArc(oval1, 270, 360 * progress / max, true, paint); //根据进度画圆弧
			break;

		default:
			break;
		}
		
		
	}
	public synchronized int getMax() {
		return max;
	}
	public synchronized void setMax(int max) {
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}
	public synchronized int getProgress() {
		return progress;
	}
	/**
	 * Negative values throw, and values above max are stored as max; postInvalidate lets this be
	 * called off the UI thread.
	 */
	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			postInvalidate();
		}
	}
	public int getCricleColor() {
	    return roundColor;
	}
	/**
	 * This and the other plain setters do not redraw; a changed value shows at the next onDraw.
	 */
	public void setCricleColor(int cricleColor) {
	    this.roundColor = cricleColor;
	}
	public int getCricleProgressColor() {
	    return roundProgressColor;
	}
	public void setCricleProgressColor(int cricleProgressColor) {
	    this.roundProgressColor = cricleProgressColor;
	}
	public int getTextColor() {
	    return textColor;
	}
	public void setTextColor(int textColor) {
	    this.textColor = textColor;
	}
	public float getTextSize() {
	    return textSize;
	}
	public void setTextSize(float textSize) {
	    this.textSize = textSize;
	}
	public float getRoundWidth() {
	    return roundWidth;
	}
	public void setRoundWidth(float roundWidth) {
	    this.roundWidth = roundWidth;
	}
}
