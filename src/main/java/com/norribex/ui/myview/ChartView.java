/*
 * Draws a line chart of each NoteContentDetailBean's pm2p5 value against its time_created seconds,
 * on a fixed 0–500 y scale with horizontal grid lines. setValues stores the list and the x mode (0
 * day, 1 week, 2 month), picks the x labels and, in day mode, the pixels-per-second scale and left
 * offset, then invalidates. onDraw paints the background, base axis, x labels, y labels and grid,
 * and then the polyline and dots. The y pass and, in modes 1 and 2, the x pass set minPerHeight,
 * yValueEnd, minPerWidth and xValueStart, which the point drawing reads, so those passes must run
 * first.
 */
package com.norribex.ui.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norribex.bean.NoteContentDetailBean;
import com.norribex.dt_96.R;
import com.norribex.util.LogUtil;
import com.norribex.util.ToolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartView extends View {

	private Context context;
	private int mCoordinatesTextSize;
	private int mCoordinatesTextColor;
	private int mCoordinatesLineWidth;
	private int mCoordinatesLineColor;
	private int mLineColor;
	private int mLineWidth;
	private int mCircleColor;
	private int mCircleRadius;
	private int mBackground;

	private int mHeight;
	private int mWidth;

	private Paint xyPaint, textPaint,linePaint,circlePaint;

	/**
	 * Chooses the label set and x scaling: mode 0 lays points out relative to the first point's
	 * time, modes 1 and 2 relative to currentStartX over a week or a month.
	 */
	private int xType=0;//0:天  1：本周,2：本月
	/**
	 * Pixel gap between neighbouring x labels, recomputed on every draw.
	 */
	private float perWidth;
	private float perHeight;
	/**
	 * Pixels per second of time_created; set by setValues in day mode and by
	 * drawCoordinatesXvalues in week and month modes.
	 */
	private float minPerWidth;
	/**
	 * Pixels per y unit, so a value v is drawn at yValueEnd - v*minPerHeight.
	 */
	private float minPerHeight;
	/**
	 * Pixel x of the time origin and pixel y of the value 0.
	 */
	private float xValueStart=0,yValueEnd=0;
	/**
	 * Start of the week or month holding the first point, in epoch seconds; the x origin for modes
	 * 1 and 2.
	 */
	private float currentStartX;
	/**
	 * Labels actually drawn; setValues points this at one of the arrays below.
	 */
	private String[] xValues = { "13:26", "13:28", "13:30", "13:32" };
	/**
	 * In day mode only the first four entries are rewritten with clock times.
	 */
	private String[] xDayValues = { "01", "02", "03", "04", "05", "06", "07", "08" };
	private String[] xWeekValues = { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };
	private String[] xMonthValues = { "1", "5", "9", "13", "17", "21", "25", "29" };
	/**
	 * Drawn bottom to top; the first and last entries also set the y scale, so they must parse as
	 * numbers.
	 */
	private String[] yValues = { "0", "100", "200", "300", "400", "500" };

	private float testValues[][] = {
			{ 1f, 30f },
			{ 2.3f, 420f },{ 4.5f, 350f },
	};
	/**
	 * Shares the list passed to setValues; in day mode the drawing code expects it ascending by
	 * time_created.
	 */
	private List<NoteContentDetailBean> values = new ArrayList<NoteContentDetailBean>();
	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		// getIndexCount and getIndex visit only attributes that carry a value, so an attribute set
		// neither in XML nor in a style leaves its field at 0.
		TypedArray typedArray = context
				.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.HealthyTableView,
						defStyle, 0);
		int n = typedArray.getIndexCount();

		for (int i = 0; i < n; i++) {
			int attr = typedArray.getIndex(i);

			switch (attr) {

			case R.styleable.HealthyTableView_htv0DotRadius:
				mCircleRadius = typedArray
						.getDimensionPixelSize(
								attr,
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 3,
										getResources().getDisplayMetrics()));
				break;
			case R.styleable.HealthyTableView_htv1Background:
				mBackground = typedArray.getColor(attr, Color.BLUE);
				break;
			case R.styleable.HealthyTableView_htv2AxisLineColor:
				mCoordinatesLineColor = typedArray.getColor(attr, Color.BLACK);
				break;
			case R.styleable.HealthyTableView_htv3AxisLineWidth:
				mCoordinatesLineWidth = typedArray
						.getDimensionPixelSize(
								attr,
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 1,
										getResources().getDisplayMetrics()));
				break;
			case R.styleable.HealthyTableView_htv4AxisTextColor:
				mCoordinatesTextColor = typedArray.getColor(attr, Color.WHITE);
				break;
			case R.styleable.HealthyTableView_htv5AxisTextSize:
				mCoordinatesTextSize = typedArray
						.getDimensionPixelSize(
								attr,
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_SP, 12,
										getResources().getDisplayMetrics()));
				break;
			case R.styleable.HealthyTableView_htv6LineColor:
				mLineColor = typedArray.getColor(attr, Color.BLUE);
				break;
			case R.styleable.HealthyTableView_htv7LineWidth:
				mLineWidth = typedArray.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 1,
								getResources().getDisplayMetrics()));
				break;
			case R.styleable.HealthyTableView_htv8DotColor:
				mCircleColor = typedArray.getColor(attr, Color.BLACK);
				break;
			}

		}

		typedArray.recycle();

		// Seconds since epoch; the initial four labels run from one minute before now to two
		// minutes after, one minute apart.
		long currentTime=System.currentTimeMillis()/1000;
		for(int i=0;i<4;i++){
			xValues[i]=ToolUtil.getCharStringTime(currentTime+(i-1)*60);
		}

		// Must follow the attribute loop, because each Paint takes the colour and width fields as
		// they are when it is created.
		initPaint();

	}

	/**
	 * 初始化paint
	 */
	private void initPaint() {
		xyPaint = new Paint();
		xyPaint.setAntiAlias(true);
		xyPaint.setColor(mCoordinatesLineColor);
		xyPaint.setStrokeWidth(mCoordinatesLineWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(mCoordinatesTextColor);
		textPaint.setTextSize(mCoordinatesTextSize);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setColor(mLineColor);
		linePaint.setStrokeWidth(mLineWidth);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(mCircleColor);

	}

	/**
	 * Uses the parent's size only under EXACTLY; AT_MOST and UNSPECIFIED both fall back to 250dp
	 * by 300dp. The result is cached in mWidth and mHeight, which all drawing and setValues' scale
	 * computations read.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获得宽度和高度的模式和大小
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthSize;
		} else {
			mWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 250, getResources()
							.getDisplayMetrics());
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightSize;
		} else {
			mHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
							.getDisplayMetrics());
		}

		setMeasuredDimension(mWidth, mHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		
		// A colour of 0 is fully transparent, and it is also the value when no background
		// attribute is set, so the fill is skipped.
		if (mBackground != 0){
			canvas.drawColor(mBackground);
		}

		drawCoordinates(canvas);
		drawCoordinatesXvalues(canvas);
		drawCoordinatesYvalues(canvas);
		// Both data passes are skipped for an empty list; drawLineValues also needs at least two
		// points.
		if(values!=null&&values.size()>0){
			drawLineValues(canvas);
			drawCircleValues(canvas);
		}

	}

	/**
	 * Places one dot per point at the same coordinates drawLineValues uses for segment ends, so
	 * the dots sit on the line's vertices.
	 */
	private void drawCircleValues(Canvas canvas) {
		if (values != null && values.size() > 0) {
			for (int i = 0; i < values.size(); i++) {
				LogUtil.e("曲线测试222", "xvalueStart="+xValueStart+"  ;x轴="+(xValueStart+values.get(i).getTime_created()*minPerWidth));
				// Day mode measures time from the first point, so that point lands exactly at
				// xValueStart; the other modes measure from currentStartX.
				if(xType==0)
				canvas.drawCircle(xValueStart+(values.get(i).getTime_created()-values.get(0).getTime_created())*minPerWidth, yValueEnd-values.get(i).getPm2p5()*minPerHeight, mCircleRadius, circlePaint);
				else
					canvas.drawCircle(xValueStart+(values.get(i).getTime_created()-currentStartX)*minPerWidth, yValueEnd-values.get(i).getPm2p5()*minPerHeight, mCircleRadius, circlePaint);
			}
		} 
	}

	/**
	 * Joins each point to the one before it, giving size-1 segments; a single point draws none.
	 */
	private void drawLineValues(Canvas canvas) {
		float startX, startY, endX, endY;
		if (values != null && values.size() > 1) {
			for(int j=1;j<values.size();j++){
				if(xType==0){
					startX = xValueStart+(values.get(j-1).getTime_created()-values.get(0).getTime_created())*minPerWidth;
					endX=xValueStart+(values.get(j).getTime_created()-values.get(0).getTime_created())*minPerWidth;
				}else{
					startX = xValueStart+(values.get(j-1).getTime_created()-currentStartX)*minPerWidth;
					endX=xValueStart+(values.get(j).getTime_created()-currentStartX)*minPerWidth;
				}
				// Canvas y grows downward, hence the subtraction: with a 600px plot, minPerHeight
				// is 1.2 and a value of 250 lands 300px above yValueEnd.
				startY = yValueEnd-values.get(j-1).getPm2p5()*minPerHeight;
				endY = yValueEnd-values.get(j).getPm2p5()*minPerHeight;
				canvas.drawLine(startX, startY, endX, endY, linePaint);
			}
		} 
	}

	/**
	 * 画Y轴坐标
	 * 
	 * @param canvas
	 */
	private void drawCoordinatesYvalues(Canvas canvas) {
		// With six labels this gives five equal bands; a 600px plot yields perHeight 120.
		perHeight = ((1.0f * (mHeight - getPaddingTop() - getPaddingBottom())) / (yValues.length - 1));
		// Pixels per unit over the range from the first to the last label (0 to 500), so values
		// above 500 are drawn above the top grid line.
		minPerHeight=(mHeight - getPaddingTop() - getPaddingBottom())/(Float.valueOf(yValues[yValues.length-1])-Float.valueOf(yValues[0]));
		// With the first label at 0, this is the bottom edge of the plot.
		yValueEnd=mHeight - getPaddingBottom()-minPerHeight*Float.valueOf(yValues[0]);

		for (int i = 0; i < yValues.length; i++) {

			// Each label sits 10dp from the left edge and 5dp above its grid line.
			canvas.drawText(yValues[i],  ToolUtil.dpToPx(context, 10), mHeight - getPaddingBottom()
					 - perHeight * i - ToolUtil.dpToPx(context, 5), textPaint);
			// Index 0 is skipped because drawCoordinates already draws the base axis at that
			// height.
			if (i != 0)
				canvas.drawLine(0, mHeight - getPaddingBottom() - perHeight
						* i, mWidth , mHeight - getPaddingBottom()
						- perHeight * i, xyPaint);

		}

		// Measured so the unit caption ends 10dp from the right edge, 10dp above the top grid
		// line.
		float yLabelWidth = textPaint.measureText("pm2.5/10(μg/m³)");
		canvas.drawText("pm2.5/10(μg/m³)",  mWidth-yLabelWidth-ToolUtil.dpToPx(context, 10), mHeight
				- getPaddingBottom() - perHeight * (yValues.length-1)-ToolUtil.dpToPx(context, 10), textPaint);

	}

	/**
	 * 画X轴坐标
	 * 
	 * @param canvas
	 */
	private void drawCoordinatesXvalues(Canvas canvas) {
		// Reused to centre each label on its tick.
		Rect rect = new Rect();
		// Day mode always spreads its labels over three gaps; its minPerWidth and xValueStart come
		// from setValues.
		if(xType==0){
			perWidth = (1.0f * (mWidth - getPaddingLeft() - getPaddingRight()))
					/ (3);
		}
		else if(xType==1){
			perWidth = (1.0f * (mWidth - getPaddingLeft() - getPaddingRight()))
					/ (xValues.length-1);
			// Plot width divided by the 604800 seconds in a week.
			minPerWidth=(mWidth - getPaddingLeft() - getPaddingRight())/(60*60*24*7f);
			if(values!=null&&values.size()>0)
			xValueStart=getPaddingLeft();
		}else if(xType==2){
			// Month mode reserves 30dp on the right and divides the rest among the seven label
			// gaps and among 29 days of seconds, so a point 29 days after currentStartX lands on
			// the last label.
			perWidth = (1.0f * (mWidth - getPaddingLeft() - getPaddingRight()-ToolUtil.dpToPx(context, 30)))
					/ (xValues.length-1);
			minPerWidth=(mWidth - getPaddingLeft() - getPaddingRight()-ToolUtil.dpToPx(context, 30))/(3600*24*29f);
			if(values!=null&&values.size()>0)
				xValueStart=getPaddingLeft();
		}
		for (int i = 0; i < xValues.length; i++) {
			textPaint.getTextBounds(xValues[i], 0, xValues[i].length(), rect);
			// Subtracting half the text width centres the label on its tick at getPaddingLeft() +
			// perWidth*i; the baseline sits 10dp above the view's bottom edge.
			canvas.drawText(xValues[i], getPaddingLeft() + perWidth * i
					- rect.width() / 2, mHeight  
					 - ToolUtil.dpToPx(context, 10), textPaint);
		}

	}

	/**
	 * 画坐标
	 * 
	 * @param canvas
	 */
	private void drawCoordinates(Canvas canvas) {
		// Only a horizontal base axis is drawn, at the bottom padding; no vertical axis is drawn.
		canvas.drawLine(0, mHeight - getPaddingBottom(), mWidth, mHeight
				- getPaddingBottom(), xyPaint);
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 * @param xType
	 */
	public void setValues(List<NoteContentDetailBean> list, int xType) {
		// Keeps the caller's list object itself, so later changes to that list appear on the next
		// redraw.
		this.values = list;
		this.xType=xType;
		// The span below is last minus first, so the list must be ascending by time_created; the
		// scale is computed from mWidth at call time, so the view must already be measured.
		if(xType==0){
			long currentTime=System.currentTimeMillis()/1000;
			if (list != null && list.size() > 0){
				int stepMinutes=0;
				if(list.size()>=2){
					long spanSeconds=list.get(list.size()-1).getTime_created()-list.get(0).getTime_created();
					if(spanSeconds>60*2){
						// minutes per axis step, rounded up
						long steps=spanSeconds/180;
						// Example: a 400s span gives steps 2; 400/180 ≈ 2.22 > 2, so stepMinutes
						// is 3 and the ticks fall 0, 3, 6 and 9 minutes after the first point.
						if((spanSeconds*1.0f/180)
								>steps){
							stepMinutes=(int) (steps+1);
						}else
							stepMinutes=(int) steps;

						for (int i = 0; i < 4; i++) {
							xDayValues[i] = ToolUtil
									.getCharStringTime(list.get(0)
											.getTime_created()
											+ stepMinutes*60* i);
						}
						// Pixels per second. The three label gaps together span stepMinutes*180 seconds,
						// so the last point always falls on or before the final tick.
						minPerWidth=(mWidth - getPaddingLeft() - getPaddingRight())/(stepMinutes*60*3f);
						// Places the first point on the first tick.
						xValueStart=getPaddingLeft();
					}else{
						// A span of two minutes or less uses fixed 1-minute ticks, from one minute
						// before the first point to two minutes after it.
						for (int i = 0; i < 4; i++) {
							xDayValues[i] = ToolUtil
									.getCharStringTime(list.get(0)
											.getTime_created()
											+ (i - 1) * 60);
						}
						minPerWidth=(mWidth - getPaddingLeft() - getPaddingRight())/(60*3f);
						// Shifting by 60 seconds puts the first point on the second tick: with a
						// 540px plot, minPerWidth is 3 and the point sits 180px in.
						xValueStart=getPaddingLeft()+minPerWidth*60;
					}
				}else{
					// A single point uses the same one-minute layout as a short span.
					for (int i = 0; i < 4; i++) {
						xDayValues[i] = ToolUtil
								.getCharStringTime(list.get(0)
										.getTime_created()
										+ (i - 1) * 60);
					}
					minPerWidth=(mWidth - getPaddingLeft() - getPaddingRight())/(60*3f);
					xValueStart=getPaddingLeft()+minPerWidth*60;

					LogUtil.e("曲线测试111", "minPerWidth="+minPerWidth+"  ;width="+mWidth+"  ;getPaddingLeft="+getPaddingLeft()+"  ;start="+xValueStart+"  ;测试="+(xValueStart+list.get(0).getTime_created()*minPerWidth)+
							"   ;ceshi2="+list.get(0).getTime_created()*minPerWidth);
				}
			}else{
				// With no data the labels are built around the current time, as in the
				// constructor.
				for(int i=0;i<4;i++){
					xDayValues[i]=ToolUtil.getCharStringTime(currentTime+(i-1)*60);
				}
			}
			xValues=xDayValues;
		}else if(xType==1){
			xValues=xWeekValues;
			if (list != null && list.size() > 0){
				// Epoch seconds of the first Date that ChartTimeTool returns for the first point's
				// week; the drawing code measures x from it.
				currentStartX=ChartTimeTool.getInstance().getCurrentTime(EnumTimeType.Week, new Date(list.get(0).getTime_created()*1000L)).get(0).getTime()/1000;
			}
		}else{
			xValues=xMonthValues;
			if (list != null && list.size() > 0){
				currentStartX=ChartTimeTool.getInstance().getCurrentTime(EnumTimeType.Mouth, new Date(list.get(0).getTime_created()*1000L)).get(0).getTime()/1000;
			}
		}
		// Triggers onDraw, which recomputes the label spacing and the y scale.
		invalidate();
	}

}
