/*
 * Draws a circular progress indicator. It shows a full background ring, an arc whose length is
 * proportional to progress out of maxProgress starting at startAngle, a thumb image at the arc's
 * end, and the percentage text with an optional second line in the centre. Attributes are read
 * once in the constructor, which also builds the paints and the thumb bitmap. Each draw computes
 * the arc bounds, then draws the ring, the arc with its thumb, and the text, in that order.
 * setProgress caps the value and schedules a redraw.
 */
package com.dg11185.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dg11185.mypost.R;

/**
 * @describe 圆形进度条
 */
public class CycleProgressView extends View {
    /** 画笔 **/
	private Paint progressPaint, textPaint, ringPaint, contentPaint;
	/** 圆环区域的边界矩形 **/
	RectF arcBounds;
	/** 进度文字的颜色 **/
	int textColor;
	/** 进度文字的大小 **/
	float textSize;
	/** 额外文字的内容 **/
	String contentText;
	/** 额外文字的颜色 **/
	private int contentTextColor;
	/** 额外文字的大小 **/
	private float contentTextSize;
	/** 圆环的宽度 **/
	float ringWidth;
	/** 圆环的颜色 **/
	int ringColor;
	/** 圆形进度的宽度 **/
	private float progressWidth; // 圆弧宽度
	/** 圆形进度的颜色 **/
	int progressColor;
	/** 圆形进度条的最大进度值 **/
	int maxProgress;
	/** 圆形进度条的当前进度值 **/
	int progress;
	/** 进度条点的颜色 **/
	int thumbColor;
	/** 进度条点的大小 **/
	int thumbSize;
	/** 进度的起点角度 **/
	int startAngle;
	/** 进度点的图形 **/
	Drawable thumbDrawable;

	/**
	 * Sets defaults first; readAttributes then overwrites progress (attribute default 0) and
	 * contentText (which may become null).
	 */
	public CycleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = 30;// 初始化进度为30
		startAngle = -90;// 初始化进度的起点角度
		contentText = "";// 初始化
		readAttributes(context, attrs);
	}

	public CycleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		progress = 30;// 初始化进度为30
		startAngle = -90;// 初始化进度的起点角度
		contentText = "";// 初始化
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Values are read by position 0 to 12, so each index must match the order of attributes in
		// that styleable.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.windows);
        ringColor = array.getColor(0, 0xff989898);
		progressColor = array.getColor(1, 0xffd00216);
		// getDimension defaults are raw pixels, not dp.
		progressWidth = array.getDimension(2, 10);
		ringWidth = array.getDimension(3, 4);
		textColor = array.getColor(4, 0xffd00216);
		contentTextColor = array.getColor(5, 0xff989898);
		textSize = array.getDimension(6, 50);
		contentTextSize = array.getDimension(7, 50);
		maxProgress = array.getInt(8, 100);
		progress = array.getInt(9, 0);
		thumbColor = array.getColor(10, 0xffd00216);
		thumbSize = array.getDimensionPixelSize(11, 30);
		contentText = array.getString(12);
		array.recycle();
		// Builds the thumb as a thumbColor disc with a white disc inside it. For thumbSize 30 and
		// progressWidth 10, that is an outer radius of 15 and an inner radius of 5, giving a
		// coloured ring 10 pixels wide.
		if (thumbDrawable == null) {
			// 创建一个图形作为进度点的图形
			Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(thumbColor);
			canvas.drawCircle(thumbSize / 2, thumbSize / 2, thumbSize / 2, paint);// 绘制一个大圆
			Paint paint2 = new Paint();
			paint2.setStyle(Paint.Style.FILL);
			paint2.setColor(0xffffffff);// 白色
			// The int cast drops any fractional part of progressWidth.
			canvas.drawCircle(thumbSize / 2, thumbSize / 2, thumbSize / 2 - (int) progressWidth, paint2);// 绘制一个小圆
			// progressWidth是圆弧的宽度
			// 大圆减小圆形成圆环
			thumbDrawable = new BitmapDrawable(getResources(), bitmap);
		}

		progressPaint = new Paint();
		progressPaint.setColor(progressColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);// 描边
		progressPaint.setStrokeWidth(progressWidth);// 设置画笔宽度

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		contentPaint = new Paint();
		contentPaint.setAntiAlias(true);
		contentPaint.setTextSize(contentTextSize);
		contentPaint.setColor(contentTextColor);

		ringPaint = new Paint();
		textPaint.setAntiAlias(true);
		ringPaint.setStrokeWidth(ringWidth);// 设置画笔宽度
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(ringColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawAll(canvas);
	}

	private void drawAll(Canvas canvas) {
		computeBounds(canvas);
		drawRing(canvas);
		drawThumb(canvas);
		drawCenterText(canvas);
	}

	private void computeBounds(Canvas canvas) {
		// Insets the arc by half the thumb size so the thumb, centred on the arc, stays inside the
		// view. For width 300 and thumbSize 30: r = 150, innerR = 135, giving the square (15, 15,
		// 285, 285). Only the width is used, and the rect is created on the first draw.
		int padding = thumbSize / 2;
		int r = getWidth() / 2;
		int innerR = r - padding;
		int s = r - innerR;
		int e = r + innerR;
		if (arcBounds == null) {
			arcBounds = new RectF(s, s, e, e);
		}
	}

	/** 画圆中心的进度文字和额外文字 **/
	private void drawCenterText(Canvas canvas) {
		String progressString = progress + "%";
		// Centres the text horizontally, with its baseline at the vertical middle.
		float x = (getWidth() - textPaint.measureText(progressString)) / 2;
		float y = getHeight() / 2;
		canvas.drawText(progressString, x, y, textPaint);

		if (contentText != null && !contentText.equals("")) {
			x = (getWidth() - contentPaint.measureText(contentText)) / 2;
			Paint.FontMetrics fm = contentPaint.getFontMetrics();
			// Moves the second line's baseline down by half its line height, rounded up, plus 20
			// pixels.
			y += Math.ceil(fm.descent - fm.ascent) / 2 + 20;// 20用作额外文字距离进度文字的距离
			canvas.drawText(contentText, x, y, contentPaint);
		}
	}

	/** 画圆形进度 **/
	private void drawThumb(Canvas canvas) {
		float sweepAngle = 0;
		// A maxProgress of 0 or less leaves the sweep at 0, which avoids dividing by zero. For
		// example, progress 25 of 100 gives a 90° sweep.
		if (maxProgress > 0) {
			sweepAngle = (float) progress / maxProgress * 360;
		}
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);

		// computing thumb
		canvas.save();// 保存Canvas当前的状态
		int r = getWidth() / 2;
		int arcR = r - thumbSize / 2;
		// End angle in radians. Continuing the example, start -90 plus 90 gives 0, the 3 o'clock
		// position.
		double radians = (startAngle + sweepAngle) * Math.PI / 180;

		// Subtracting half the thumb size turns the arc point into the thumb's top-left corner.
		// With r = 150, arcR = 135 and angle 0: x = 270 and y = 135.
		float x = (float) (r + Math.cos(radians) * arcR - thumbSize / 2);// 进度点相对Canvas的x坐标
		float y = (float) (r + Math.sin(radians) * arcR - thumbSize / 2);// 进度点相对Canvas的Y坐标
		thumbDrawable.setBounds(0, 0, thumbSize, thumbSize);
		canvas.translate(x, y);// 修改坐标系，原点移到进度点的位置
		thumbDrawable.draw(canvas);// 画进度点
		canvas.restore();// 恢复Canvas之前保存的状态
	}

	/** 画圆环 **/
	private void drawRing(Canvas canvas) {
		// Canvas angles run clockwise from 3 o'clock, so the default start of -90 is 12 o'clock.
		canvas.drawArc(arcBounds, startAngle, 360, false, ringPaint);
	}

	/**
	 * @param content 额外文字
	 * @describe 设置额外内容
	 */
	public void setContentText(String content) {
		// Does not trigger a redraw; the new text appears on the next draw.
		contentText = content;
	}

	/**
	 * @param value 进度
	 * @describe 设置进度 <br>
	 */
	public synchronized void setProgress(final int value) {
		// Only values above maxProgress are capped. postInvalidate can be called from any thread.
		progress = (value > maxProgress) ? maxProgress : value;
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (thumbDrawable != null) {
			// Clears the thumb's callback when the view is detached.
			thumbDrawable.setCallback(null);
		}
	}

}
