/*
 * Draws a horizontally scrollable line chart: one series, or several series in compare mode, set
 * against evenly spaced time labels, with colored value dots, optional wind icons and an optional
 * reference line. Each constructor stores the data and options, takes the largest value as MAX_Y,
 * and sets up the Scroller and fling thresholds in init. All but the constructor whose last
 * parameter is qufen also turn the raw time strings into axis labels through creatDate. The first
 * onDraw fixes the width, the plot height and the pixels per unit on the y axis, and every later
 * frame reuses them; data point k sits at x = (k+1) * lineInterval_x. A drag scrolls the view
 * directly. A release that is fast enough, or that ends past either end, starts a Scroller fling,
 * which computeScroll then plays out frame by frame.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zalterio.airquality.util.UtilTool;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 折线图
 */
public class LineChartView extends View {
	/**
	 * Chooses the label format in creatDate and, in onDraw, how often labels appear and whether
	 * wind icons are drawn; it is compared against the MARK_NUM_ constants.
	 */
	private int lineType ;//时间单位 60:分钟    3600:小时 1:秒 30:一个月30天  48:48小时24:24小时

	/**
	 * Values of lineType. MARK_NUM_HOUR, MARK_NUM_MIN and MARK_NUM_SEC give dense labels (every
	 * 4th point, larger text) and wind icons; the others label every 2nd point.
	 */
	public static final int MARK_NUM_SEC = 1;// 秒
	public static final int MARK_NUM_MIN = 60;// 分钟
	public static final int MARK_NUM_30 = 30;// 一个月30天
	public static final int MARK_NUM_48 = 48;// 48小时
	public static final int MARK_NUM_24 = 24;// 24小时
	public static final int MARK_NUM_HOUR = 3600;// 小时

	private int color_xy = Color.rgb(255, 255, 255);	// 坐标轴颜色;
	private int line_color_y = Color.rgb(195, 195, 195);// y轴虚线颜色
	private int zhexian_color = Color.rgb(21, 139, 229);// 折线颜色

	private int Guides_line_color = Color.rgb(229, 21, 60);// 参考线颜色
	private int text_color = Color.rgb(254, 102, 1);// 参考线文本字体颜色

	private int width_xy = 4;// 坐标轴宽度
	private int line_width_y = 1;// y轴虚线宽度
	private int zhexian_width = 3;// 折线宽度

	/**
	 * Last x seen during a drag; each ACTION_MOVE scrolls by its difference from the new x and
	 * then replaces it.
	 */
	float init_x = 0f;// 屏幕触碰时初始x值
	int init_left = 0;// view的初始left值
	/**
	 * Largest data value, with -1 gap markers included; together with Guides_line it sets the
	 * vertical scale in onDraw.
	 */
	private Double MAX_Y = 0.0;// y轴数据的最大值
	/**
	 * Every constructor replaces this default with lineInterval_x times the label count, the
	 * content width in pixels; adding MAX_X_Extend and subtracting the view width gives the right
	 * scroll limit.
	 */
	private int MAX_X = 2000;//view视图最小时x轴的最大值
	private int MAX_X_Extend = 50;//x轴末端的延伸长度
	private int mov_y;//y轴滑动距离
	private float mov_x;//当前触摸点的x值
	/**
	 * Full view height, refreshed on every draw; y positions are measured up from it.
	 */
	private int diff_Y;// view的高度差
	/**
	 * Taken from the label array length, not from nums; it sets both MAX_X and the number of
	 * vertical grid lines.
	 */
	private int lineNum = 0;//折线段数
	private int lineInterval_x =50;// X轴按时间来分，所以是固定的，每个时间点间的间隔默认为50pix
	private Double lineInterval_y = 0.0;// Y轴是按数值来分，所以有浮动，间隔为view的高度除以最大值
	/**
	 * Zero until the first onDraw, which acts as the one-time layout step; height is the plot
	 * height left after the paddings and label rows are removed.
	 */
	private int width = 0, height = 0;//view的宽度和高度
	private int dateStrHeight = 20, qixiangHeight = 0 ;//日期气象文字所占的高度，折线图底部画风向风速图标的高度
	/**
	 * Besides the drawn line, a value above MAX_Y also raises the vertical scale so the line fits.
	 */
	private Double Guides_line = 0.0;//绘制参考线,如果为-1则不绘制
	private boolean isGuides = false;
	private float textSize = 22;
	private float CalloutSize = 20;
	private float MicroTimeTextSize = 30;
	private Matrix matrix = new Matrix();
	private int paddingBottom = 25;
	private int paddingTop = 10;

	
	/**
	 * Drives fling animation only; drags call scrollBy directly.
	 */
	Scroller mScroller;//滚动控制
	/**
	 * Read from ViewConfiguration in init; a release slower than mMinimumVelocity does not fling
	 * unless the scroll is past an end.
	 */
	int mMaximumVelocity, mMinimumVelocity;//滚动速度上下限
	int mTouchSlop;//最小滑动距离
	VelocityTracker mVelocityTracker;//移动速度

	/**x,y数据*/
	private Double[] nums = null ;
	/**
	 * One row per series for compare mode (PageFlag 11); only the constructor taking Double[][]
	 * sets it, and that constructor leaves nums null.
	 */
	private Double[][] numsTwice = null ;
	/**
	 * When set and Level is null, dot colors come from these integers instead of from the plotted
	 * values.
	 */
	private Integer[] aqiNums = null;
	private String[] dataStringValue = null;
	/**
	 * When non-null, it decides every dot color in the single-series branches, indexed like nums.
	 */
	private String[]  Level = null;// 质量等级
	/**
	 * 11 switches onDraw to the multi-series drawAirCompare; 1 changes how MARK_NUM_48 labels are
	 * cut out in creatDate.
	 */
	private int PageFlag = -1;//页面标识
	private String itcode = "" ;//因子
	/**
	 * Only "jinan" and "jinan_street" change behavior; both override dot colors.
	 */
	private String qufen = "";
	/**
	 * Selects the onDraw branch that subtracts chazhi from temperature labels and colors; that
	 * branch never draws the reference line or the compare chart.
	 */
	private boolean lingxia = false;//是否按插值模式绘制
	private Double chazhi = 0.0;//插值，气温显示时减去
	
	
	/**
	 * Drawable resource ids, one per label; onDraw reads them for hour, minute and second charts
	 * and for itcode "130", so those cases need the constructor that takes wind data.
	 */
	private int[] windDirection ;//风向图标ID
	private String[]  windLevel ;//风级
	
	/**画笔*/
	private Paint paint;

	private PaintFlagsDrawFilter pfd;// 文字抗锯齿

	public LineChartView(Context context, AttributeSet attributeset,int lineInterval_x, Double[] nums, int lineType,
			boolean isGuides, Double Guides_line,String[]  dataStringValue,String itcode,String[] level,int PageFlag) {
		super(context, attributeset);
		// 设置抗锯齿
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		// 设置缩放
		matrix.postScale(1f, 1f);

		this.itcode = itcode;
		this.lineInterval_x = lineInterval_x; 
		this.lineType = lineType;
		// The label count, not the nums length, fixes the chart width; labels and dots share x
		// positions by index, so nums should match this length.
		this.lineNum  = dataStringValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;
		this.PageFlag = PageFlag;
		this.MAX_X = lineInterval_x * lineNum;
		this.nums = nums;
		this.dataStringValue = creatDate(dataStringValue,lineType);
		// getMax reads nums[0], so nums must be non-empty and hold no null entries.
		this.MAX_Y =getMax(nums);
		init(context);
	}

	/**兼容风向风级*/
	public LineChartView(Context context,AttributeSet attributeset,int lineInterval_x,Double[] nums,int[] windDirection,String[] windLevel,int lineType,
			boolean isGuides, Double Guides_line,String[]  dataStringValue,String itcode,String[] level,int PageFlag) {
		super(context, attributeset);
		// 设置抗锯齿
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		// 设置缩放
		matrix.postScale(1f, 1f);
		this.itcode = itcode;
		this.lineInterval_x = lineInterval_x; 
		this.lineType = lineType;
		this.lineNum  =  dataStringValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;
		this.PageFlag = PageFlag;
		this.MAX_X = lineInterval_x * lineNum;
		// This is the only constructor that sets the wind arrays, which onDraw indexes by label
		// position.
		this.windDirection = windDirection;
		this.windLevel = windLevel;
		
		this.nums = nums;
		this.dataStringValue = creatDate(dataStringValue,lineType);
		this.MAX_Y = getMax(nums);
		
		init(context);
	}

	public LineChartView(Context context, AttributeSet attributeset,int lineInterval_x, Double[] nums, int lineType,
			boolean isGuides, Double Guides_line,String[]  dataStringValue,String itcode,String[] level,int PageFlag,String qufen) {
		super(context, attributeset);
		// This constructor keeps the labels exactly as given, without creatDate.
		this.qufen = qufen;
		// 设置抗锯齿
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		// 设置缩放
		matrix.postScale(1f, 1f);

		this.itcode = itcode;
		this.lineInterval_x = lineInterval_x; 
		this.lineType = lineType;
		this.lineNum  = dataStringValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;
		this.PageFlag = PageFlag;
		this.MAX_X = lineInterval_x * lineNum;
		this.nums = nums;
		// Raw strings become the axis labels here, so callers pass them already formatted.
		this.dataStringValue = dataStringValue;
		this.MAX_Y =getMax(nums);
		init(context);
	}
	
	/**兼容气温chazhi*/
	public LineChartView(Context context, AttributeSet attributeset,int lineInterval_x, Double[] nums, int lineType,
			boolean isGuides, Double Guides_line,String[]  dataStringValue,String itcode,String[] level,int PageFlag,String qufen,double chazhi,boolean lingxia) {
		super(context, attributeset);
		this.qufen = qufen;
		// chazhi is subtracted from "126" values for labels and, under qufen "jinan", for colors,
		// but only when lingxia is true; dot positions still use the raw value.
		this.chazhi = chazhi;
		this.lingxia = lingxia;
		// 设置抗锯齿
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		// 设置缩放
		matrix.postScale(1f, 1f);

		this.itcode = itcode;
		this.lineInterval_x = lineInterval_x; 
		this.lineType = lineType;
		this.lineNum  = dataStringValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;
		this.PageFlag = PageFlag;
		this.MAX_X = lineInterval_x * lineNum;
		this.nums = nums;

		this.dataStringValue = creatDate(dataStringValue,lineType);
		this.MAX_Y =getMax(nums);
		init(context);
	}
	
	/**兼容首页空气质量对比 空气质量界面 */
	public LineChartView(Context context, AttributeSet attributeset,int lineInterval_x, Double[] nums,Integer[] aqiNums, int lineType,
			boolean isGuides, Double Guides_line,String[]  dataStringValue,String itcode,String[] level,int PageFlag) {
		super(context, attributeset);
		// 设置抗锯齿
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		// 设置缩放
		matrix.postScale(1f, 1f);

		this.itcode = itcode;
		this.lineInterval_x = lineInterval_x; 
		this.lineType = lineType;
		this.lineNum  =dataStringValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;
		this.nums = nums;
		// aqiNums affects dot colors only when Level is null; heights and labels still come from
		// nums.
		this.aqiNums = aqiNums;
		this.PageFlag = PageFlag;
		this.MAX_X = lineInterval_x * lineNum;		
		this.dataStringValue = creatDate(dataStringValue,lineType);
		this.MAX_Y = getMax(nums);
		init(context);
	}

	/**兼容空气质量对比*/
	public LineChartView(Context context, AttributeSet attributeset,int lineInterval_x, Double[][] numsTwice,Integer[] aqiNums, int lineType,
			boolean isGuides, Double Guides_line,String[]  dataStringValue,String itcode,String[] level,int PageFlag) {
		super(context, attributeset);
		// 设置抗锯齿
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		// 设置缩放
		matrix.postScale(1f, 1f);

		this.itcode = itcode;
		this.lineInterval_x = lineInterval_x; 
		this.lineType = lineType;
		this.lineNum  =dataStringValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;
		// nums stays null here, so only the PageFlag 11 path of onDraw, which reads numsTwice, can
		// draw this data.
		this.numsTwice = numsTwice;
		this.aqiNums = aqiNums;
		this.PageFlag = PageFlag;
		this.MAX_X = lineInterval_x * lineNum;		
		this.dataStringValue = creatDate(dataStringValue,lineType);
		// Scale comes from the largest value across all rows, so all series share one y axis.
		this.MAX_Y = getMaxTwice(numsTwice);
		init(context);
	}
	

	/**
	 * 获取最大值
	 * 
	 * @param nums
	 * @return
	 */
	private Double getMax(Double nums[]) {
		// Starts from the first element, so an empty array throws. Example: {3.0, -1.0, 7.5} gives
		// 7.5.
		Double max = nums[0];
		for (int i = 0; i < nums.length; i++) {
			if (nums[i] > max)
				max = nums[i];
		}
		return max;
	}

	/**
	 * 获取最大值，双重折线图
	 * @param nums
	 * @return
	 */
	private Double getMaxTwice(Double nums[][]) {
		// Requires a non-empty first row; rows may differ in length. Example: {{2, 9}, {4}} gives
		// 9.
		Double max = nums[0][0];
		
		for(int x = 0;x < nums.length;x++)
			for(int z = 0;z < nums[x].length;z++)
				if(nums[x][z] > max)
				max = nums[x][z];
		return max;
	}
	
	/**
	 * 初始化scroller
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mScroller = new Scroller(getContext());
		// 为实现onkey功能
		setFocusable(true);
		// 需要执行onDraw绘制
		setWillNotDraw(false);

		// Fling thresholds come from the device's ViewConfiguration, so they scale with screen
		// density.
		final ViewConfiguration configuration = ViewConfiguration.get(context);

		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void fling(int velocityX) {
		// The scroll range runs from 0 to MAX_X + MAX_X_Extend - width, and Scroller keeps the
		// fling's end inside it. Example: 48 labels at 50 px give MAX_X 2400, so a 720 px wide
		// view gets 2400 + 50 - 720 = 1730. Before the first onDraw, width is 0 and the limit
		// would be 2450.
		mScroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, MAX_X + 0
				+ MAX_X_Extend - width, 0, 0);
		// Shows the scrollbars for as long as the fling lasts; invalidate leads the framework to
		// call computeScroll.
		awakenScrollBars(mScroller.getDuration());
		invalidate();
	}

	@Override
	public void computeScroll() {
		// The framework calls this during drawing. While the fling runs, the view moves to the
		// scroller's x plus 5 px and posts another frame, so the loop repeats until the animation
		// ends.
		if (/* 如果返回true，表示动画还没有结束 */mScroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			// 调用View的scrollTo方法完成实际的滚动
			scrollTo(x + 5, y);
			postInvalidate();
		}
	}

	/**
	 * 获取VelocityTracker并记录触摸事件
	 * @param event
	 */
	private void obtainVelocityTracker(MotionEvent event) {
		// The tracker is created on the first event of a gesture and reused until ACTION_UP
		// releases it.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 释放VelocityTracker
	 */
	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			// Nulling the field makes the next gesture obtain a fresh tracker.
			mVelocityTracker = null;
		}
	}

	/**
	 * 创建横坐标上的时间轴
	 * 
	 * @param date
	 * @param linetype 时间单位
	 * @return
	 */
	public String[] creatDate(String[] date,int linetype){
		// Entries that are not filled stay null. A lineType with no case here, such as
		// MARK_NUM_24, returns all nulls. After the first parse failure, that entry and every
		// later one keep their original text.
		String[] dateStr = new String[date.length];
		try{
			 // sdf, sdf2 and sdf5 parse the input and the others format the label; all use the
			 // default locale and time zone.
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
			 SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			 SimpleDateFormat sdf3 = new SimpleDateFormat("dd日HH时");
			 SimpleDateFormat sdf4 = new SimpleDateFormat("MM月dd日");
			 SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 SimpleDateFormat sdf6 = new SimpleDateFormat("mm分ss秒");
			 SimpleDateFormat sdf7 = new SimpleDateFormat("HH时mm分");
			 Calendar.getInstance();
			 
			 int mark_num = linetype;
			 switch(mark_num){
			 // Daily data: "yyyy-MM-dd" text becomes month and day with 月 and 日, and a "-"
			 // placeholder is kept.
			 case MARK_NUM_30:
				 for(int i = 0;i<date.length;i++)
					if(date[i].equals("-"))
						dateStr[i] = date[i];
					else
					dateStr[i]= sdf4.format(sdf2.parse(date[i]));
					break;
			 // 48-hour data: "yyyy-MM-dd HH" becomes day and hour, or, for PageFlag 1, characters
			 // 8 to 13 are cut out directly.
			 case MARK_NUM_48:
				 for(int i = 0;i<date.length;i++)
					 if(date[i].equals("-")) dateStr[i] = date[i];
					 else 
						 if(PageFlag == 1){
							 // This needs at least 14 characters. A shorter string throws, and the
							 // catch below keeps the original text for the rest of the array.
							 dateStr[i] = date[i].substring(8,14);
						 }else{
							 dateStr[i]= sdf3.format(sdf.parse(date[i]));
						 }
						
				 break;
			 // Hour, minute and second charts read full "yyyy-MM-dd HH:mm:ss" stamps with no "-"
			 // check, so a placeholder ends the conversion through the catch.
			 case MARK_NUM_HOUR:
				 for(int i = 0;i<date.length;i++)
					dateStr[i]= sdf3.format(sdf5.parse(date[i]));
					break;
			 case MARK_NUM_MIN:
				 for(int i = 0;i<date.length;i++)
					dateStr[i]= sdf7.format(sdf5.parse(date[i]));
					break;
			 case MARK_NUM_SEC:
				 for(int i = 0;i<date.length;i++)
					dateStr[i]= sdf6.format(sdf5.parse(date[i]));
					break;
			 }
		}catch(Exception e){
			for(int i = 0;i<date.length;i++)
				if(dateStr[i] == null) dateStr[i] = date[i];
		}
		return dateStr;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		if(init_left == 0)
			 init_left = getLeft();//设置view的初始left值
		
		// One-time layout on the first frame: once width is non-zero, later size changes do not
		// recompute height or the scale.
		if(width == 0){//初始化view的宽度和高度
			width = getRight() - getLeft();
			// Example: a 400 px tall view gives 400 - 25 - 10 - 20 - 0 = 345 px of plot height.
			height = getBottom() - getTop() - paddingBottom-paddingTop-dateStrHeight - qixiangHeight;

			// The scale is height divided by the larger of MAX_Y and Guides_line, so the tallest
			// point or the reference line reaches the top. Example: height 345 and MAX_Y 150 give
			// 2.3 px per unit; MAX_Y 50 with Guides_line 75 gives 4.6. With a maximum of 0 every
			// point falls onto the baseline.
			if (MAX_Y != 0) {
				if (MAX_Y < Guides_line) {// 最大值小于准参考线
					lineInterval_y = ((height)) / (double) Guides_line;//设置y轴间隔
				} else {
					lineInterval_y = ((height)) / (double) MAX_Y;
				}
			}else 
				lineInterval_y = 0d;
		}
		
		diff_Y = getBottom() - getTop();//view的高度
		canvas.drawColor(0);
		int num = lineNum;// 坐标数据
		// 画竖线
		for (int i = 1; i <= num; i++) {
				 paint.setColor(line_color_y);// 竖线颜色
				 paint.setStrokeWidth(line_width_y);// 画竖线
				 canvas.drawLine(lineInterval_x * i, diff_Y-paddingBottom-dateStrHeight, lineInterval_x * i, getTop()+paddingTop, paint);
		}
		
		int timecount = 1;
		boolean flag_MicroSecond = false;
		//画x轴底部的时间
		switch(lineType){
		case MARK_NUM_HOUR:flag_MicroSecond = true ;timecount = 4;break;
		case MARK_NUM_MIN :flag_MicroSecond = true; timecount = 4;break;
		case MARK_NUM_SEC :flag_MicroSecond = true; timecount = 4;break;
		default:timecount = 2;break;
		}
		for(int i = 0; i < dataStringValue.length;i++){
			if(i%timecount == 0){
				paint.setColor(Color.BLACK);// 字体颜色
				if(flag_MicroSecond)//判断文字大小
				paint.setTextSize(MicroTimeTextSize);
				else paint.setTextSize(CalloutSize);
				paint.setTextScaleX(1f); // 设置文字水平缩放
				paint.setTextAlign(Align.CENTER);
				// Label k sits at x = (k+1) * lineInterval_x, matching the grid line and the dot
				// for the same index. The baseline is paddingBottom/2 = 12 px above the view
				// bottom.
				canvas.drawText(dataStringValue[i], lineInterval_x * (i+1), diff_Y-paddingBottom/2, paint);
			}
			
			//画风向图标和风级
			paint.setTextSize(CalloutSize);
			// For hour, minute and second charts, windLevel and windDirection are read for every
			// label, so they must be set and at least as long as dataStringValue; a level of "0级"
			// gets no icon.
			if(flag_MicroSecond && !windLevel[i].equals("0级")){
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),  
						windDirection[i]);  
				canvas.drawBitmap(bmp,lineInterval_x * (i+1) - 30, diff_Y-paddingBottom-dateStrHeight -28, paint);
			    canvas.drawText(windLevel[i], lineInterval_x * (i+1) + 15, diff_Y-paddingBottom-dateStrHeight - 5, paint);
			}
			// itcode "130" draws an icon and level for every point, 260 px higher, and the method
			// then returns without any line or dots.
			if(itcode.equals("130")){
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),  
						windDirection[i]);  
				canvas.drawBitmap(bmp,lineInterval_x * (i+1) - 12, diff_Y-260-dateStrHeight - 28, paint);
				canvas.drawText(windLevel[i], lineInterval_x * (i+1) , diff_Y-260-dateStrHeight - 32, paint);
			}
		}
		
		if(itcode.equals("130") ) return;
		if(lingxia){
				// 画折线
				for (int i = 1; i < nums.length; i++) {
					Double snum = nums[i - 1];
					Double enum_ = nums[i];
					if((enum_).doubleValue() != -1 && (snum).doubleValue() != -1){
						paint.setColor(zhexian_color);// 折线颜色
						paint.setStrokeWidth(zhexian_width);
						canvas.drawLine(
								lineInterval_x *(i)+0,
								diff_Y-paddingBottom-dateStrHeight-qixiangHeight-Float.valueOf(lineInterval_y.toString())*Float.valueOf(snum.toString()) + paddingTop+8,
								lineInterval_x *(i+1)+0,
								diff_Y-paddingBottom-dateStrHeight-qixiangHeight-Float.valueOf(lineInterval_y.toString())*Float.valueOf(enum_.toString()) + paddingTop+8, paint);
					}
				}
				//画折线点
				for (int i = 1; i <= nums.length; i++) {
					// The index starts at 1 so that value i-1 is drawn at x = i * lineInterval_x,
					// the same x the segments use.
					Double sqnum = nums[i-1];
					if(sqnum.doubleValue() != -1){
						Color.rgb(0, 0, 0);
						// Color precedence: Level when present, else aqiNums, else the plotted
						// value through JudgeWRW; qufen can then override it.
						int color = Level != null?UtilTool.JudgeSurface(Level[i-1]):(aqiNums!= null?UtilTool.JudgeWRW(itcode, Double.valueOf(aqiNums[i-1].intValue())):UtilTool.JudgeWRW(itcode, sqnum));
						if(qufen.equals("jinan")){
							if(itcode.equals("126"))
								color = UtilTool.getTemperatureColor(String.valueOf(UtilTool.DoubleSub(sqnum,chazhi)));
							else if(itcode.equals("350"))
								color = UtilTool.getHumiDrawableColor(String.valueOf(sqnum));
							else
								color = Color.rgb(0,228,0);
						}else if(qufen.equals("jinan_street")){
							color = UtilTool.getPM10LevelColor(""+sqnum);
						}
						// Each dot is a new 20x20 bitmap with a radius-8 circle at its center. Its
						// top-left is at (x - 8, y), where y lacks the line's +8, so the circle
						// center lands 2 px right of and 2 px below the segment end.
						Bitmap b2 = Bitmap.createBitmap(20 ,20 , Bitmap.Config.ARGB_8888);
						Canvas c2 = new Canvas(b2);
						Paint pt2 = new Paint();
						pt2.setColor(color); 
						c2.drawCircle(10,10,8,pt2);
						canvas.drawBitmap(b2, lineInterval_x *i-8, diff_Y-paddingBottom-dateStrHeight-qixiangHeight - Float.valueOf(lineInterval_y.toString()).floatValue()*Float.valueOf(sqnum.toString()).floatValue() + paddingTop, pt2); 
								
						pt2.setColor(Color.BLACK);// 字体颜色
						pt2.setTextSize(textSize);
						pt2.setTextScaleX(1f);
						pt2.setTextAlign(Align.CENTER);
						String strValue = "";
						// "106" keeps one decimal, the listed codes round to an integer, "126"
						// subtracts a non-zero chazhi, and anything else prints Double.toString,
						// such as 35.0.
						if(itcode.equals("106")){
							DecimalFormat dfs=new DecimalFormat("0.0");  
						    strValue = ""+ dfs.format(sqnum);
						 }else if(itcode.equals("air_aqi") || itcode.equals("601") || itcode.equals("107")  || itcode.equals("101")  || itcode.equals("141") || itcode.equals("108")){
							 // DecimalFormat rounds half to even by default, so 12.5 prints 12 and
							 // 13.5 prints 14; the "0" pattern has no grouping, so parseInt
							 // accepts the result.
							 DecimalFormat dfs=new DecimalFormat("0");  
							 strValue = "" + Integer.parseInt(dfs.format(sqnum));
						 }else if (itcode.equals("126")) {
							 strValue = sqnum.toString();
							if(chazhi == 0.0){
								strValue = sqnum.toString();
							}else {
								strValue = String.valueOf(UtilTool.DoubleSub(sqnum,chazhi));
							}
						 }else{
							strValue = sqnum.toString();
						 }
						// The text baseline shares the dot bitmap's top edge, so the value sits
						// just above the dot.
						canvas.drawText(strValue,lineInterval_x*i, diff_Y-paddingBottom-dateStrHeight-qixiangHeight - Float.valueOf(lineInterval_y.toString()).floatValue() *Float.valueOf(sqnum.toString()).floatValue() +paddingTop, pt2);
					}
				}
		}else{//lingxia == false
			// 画折线
			if (PageFlag != 11) {
				for (int i = 1; i < nums.length; i++) {
					Double snum = nums[i - 1];
					Double enum_ = nums[i];
					if ((enum_).doubleValue() != -1
							&& (snum).doubleValue() != -1) {
						paint.setColor(zhexian_color);// 折线颜色
						paint.setStrokeWidth(zhexian_width);
						canvas.drawLine(lineInterval_x *(i)+0,
								diff_Y-paddingBottom-dateStrHeight-qixiangHeight
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(snum.toString())
										+ paddingTop + 8,
								lineInterval_x *(i+1)+0,
								diff_Y-paddingBottom-dateStrHeight-qixiangHeight
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(enum_.toString())
										+ paddingTop + 8, paint);
					}
				}
			//画折线点
				for (int i = 1; i <= nums.length; i++) {
					Double sqnum = nums[i-1];
					if(sqnum.doubleValue() != -1){
						Color.rgb(0, 0, 0);
						// Without lingxia, the color falls back in this order: Level, aqiNums, the
						// temperature or humidity color for "126" and "350", then JudgeWRW. Here
						// "jinan" always forces the same green.
						int color = Level != null?UtilTool.JudgeSurface(Level[i-1]):(aqiNums!= null?UtilTool.JudgeWRW(itcode, Double.valueOf(aqiNums[i-1].intValue())):(itcode.equals("126")?UtilTool.getTemperatureColor(String.valueOf(sqnum)):(itcode.equals("350")?UtilTool.getHumiDrawableColor(String.valueOf(sqnum)):UtilTool.JudgeWRW(itcode, sqnum))));
						if(qufen.equals("jinan")){
							color = Color.rgb(0,228,0);
						}else if(qufen.equals("jinan_street")){
							color = UtilTool.getPM10LevelColor(""+sqnum);
						}
						Bitmap b2 = Bitmap.createBitmap(20 ,20 , Bitmap.Config.ARGB_8888);
						Canvas c2 = new Canvas(b2);
						Paint pt2 = new Paint();
						pt2.setColor(color); 
						c2.drawCircle(10,10,8,pt2);
						canvas.drawBitmap(b2, lineInterval_x *i-8, diff_Y-paddingBottom-dateStrHeight-qixiangHeight - Float.valueOf(lineInterval_y.toString()).floatValue() *Float.valueOf(sqnum.toString()).floatValue() +paddingTop, pt2); 
								
						pt2.setColor(Color.BLACK);// 字体颜色
						pt2.setTextSize(textSize);
						pt2.setTextScaleX(1f);
						pt2.setTextAlign(Align.CENTER);
						String strValue = "";
						if(itcode.equals("106")){
							DecimalFormat dfs=new DecimalFormat("0.0");  
						    strValue = ""+ dfs.format(sqnum);
						 }else if(itcode.equals("air_aqi") || itcode.equals("601") || itcode.equals("107")  || itcode.equals("101")  || itcode.equals("141") || itcode.equals("108")){
							 DecimalFormat dfs=new DecimalFormat("0");  
							 strValue = "" + Integer.parseInt(dfs.format(sqnum));
						 }else {
							strValue = sqnum.toString();
						 }
						canvas.drawText(strValue,lineInterval_x*i, diff_Y-paddingBottom-dateStrHeight-qixiangHeight - Float.valueOf(lineInterval_y.toString()).floatValue() *Float.valueOf(sqnum.toString()).floatValue() +paddingTop, pt2);
					}
				}
				
				// The reference line spans the whole scrollable width, 0 to MAX_X + MAX_X_Extend,
				// so it stays visible while scrolling; if its height would exceed the plot, it is
				// drawn at getTop() instead.
				if (isGuides && Guides_line != -1) {
					paint.setColor(Guides_line_color); // 画参考线
					paint.setStrokeWidth(width_xy);
					if (lineInterval_y * Guides_line > height) {
						canvas.drawLine(0, getTop(), MAX_X + 0+ MAX_X_Extend, getTop(), paint); // 参考线
					} else {
						canvas.drawLine(0, diff_Y-paddingBottom-dateStrHeight-qixiangHeight- Float.valueOf(lineInterval_y.toString())* Float.valueOf(Guides_line.toString()) ,
								MAX_X + 0+ MAX_X_Extend,
								diff_Y-paddingBottom-dateStrHeight-qixiangHeight- Float.valueOf(lineInterval_y.toString())* Float.valueOf(Guides_line.toString()),paint); // 参考线
					}
					paint.setColor(text_color);
					paint.setTextSize(textSize);
					paint.setTextScaleX(1f);
					if (lineInterval_y * Guides_line > height) {
						canvas.drawText("" + Float.valueOf(Guides_line.toString()), 30,
								getTop()+ 25, paint);
					}
					else {
					// This label's y leaves out dateStrHeight and qixiangHeight, so with 20 and 0
					// its baseline lands 45 px below the line.
					canvas.drawText("" + Float.valueOf(Guides_line.toString()), 30,
							diff_Y-paddingBottom
							- Float.valueOf(lineInterval_y.toString())
							* Float.valueOf(Guides_line.toString()) + 25, paint);
					}
				}
			} else drawAirCompare(canvas);

		}
		
	}
	
	/**
	 * 绘制双重折线图
	 * @param canvas
	 */
	public void drawAirCompare(Canvas canvas){
		// Each row of numsTwice is drawn as its own series over the same x positions and y scale,
		// all in one line color; -1 values leave gaps as in onDraw.
		for(int x = 0; x < this.numsTwice.length;x++)  	//城市一个城市循环画折线
			for(int i = 1; i < this.numsTwice[x].length;i++){ //一条线的折线点循环画
			Double snum = numsTwice[x][i - 1];
			Double enum_ = numsTwice[x][i];
			if ((enum_).doubleValue() != -1
					&& (snum).doubleValue() != -1) {
				paint.setColor(zhexian_color);// 折线颜色
				paint.setStrokeWidth(zhexian_width);
				canvas.drawLine(lineInterval_x *i+0,
						diff_Y-paddingBottom-dateStrHeight-qixiangHeight
								- Float.valueOf(lineInterval_y
										.toString())
								* Float.valueOf(snum.toString())
								+ paddingTop + 8,
						lineInterval_x *(i+1)+0,
						diff_Y-paddingBottom-dateStrHeight-qixiangHeight
								- Float.valueOf(lineInterval_y
										.toString())
								* Float.valueOf(enum_.toString())
								+ paddingTop + 8, paint);
			}
		}
		
		//绘制折线点
		for(int x = 0; x < this.numsTwice.length;x++)  	//城市一个城市循环画折线
			for(int i = 1; i <= this.numsTwice[x].length;i++){ //一条线的点循环画
			Double sqnum = numsTwice[x][i-1];
			if(sqnum.doubleValue() != -1){
				Color.rgb(0, 0, 0);
				int color;
					// Dot colors here ignore Level and aqiNums and follow only the itcode and
					// qufen rules.
					if(itcode.equals("126")){
							color = UtilTool
									.getTemperatureColor(String
											.valueOf(sqnum));
					 }else if(itcode.equals("350")){
							color = UtilTool.getHumiDrawableColor(String.valueOf(sqnum));
					}else{
							color = UtilTool.JudgeWRW(itcode, sqnum);
					}
				if(qufen.equals("jinan")){
					color = Color.rgb(0,228,0);
				}else if(qufen.equals("jinan_street")){
					color = UtilTool.getPM10LevelColor(""+sqnum);
				}
				Bitmap b2 = Bitmap.createBitmap(20 ,20 , Bitmap.Config.ARGB_8888);
				Canvas c2 = new Canvas(b2);
				Paint pt2 = new Paint();
				pt2.setColor(color); 
				c2.drawCircle(10,10,8,pt2);
				canvas.drawBitmap(b2, lineInterval_x *i-8, diff_Y-paddingBottom-dateStrHeight-qixiangHeight - Float.valueOf(lineInterval_y.toString()).floatValue() *Float.valueOf(sqnum.toString()).floatValue() +paddingTop, pt2); 
						
				pt2.setColor(Color.BLACK);// 字体颜色
				pt2.setTextSize(textSize);
				pt2.setTextScaleX(1f);
				pt2.setTextAlign(Align.CENTER);
				String strValue = "";
					if(itcode.equals("106")){
						DecimalFormat dfs=new DecimalFormat("0.0");  
					    strValue = ""+ dfs.format(sqnum);
					 }else if(itcode.equals("air_aqi") || itcode.equals("601") || itcode.equals("107")  || itcode.equals("101")  || itcode.equals("141") || itcode.equals("108")){
						 DecimalFormat dfs=new DecimalFormat("0");  
						 strValue = "" + Integer.parseInt(dfs.format(sqnum));
					 }else {
						strValue = sqnum.toString();
					 }
						
				canvas.drawText(strValue,lineInterval_x*i, diff_Y-paddingBottom-dateStrHeight-qixiangHeight - Float.valueOf(lineInterval_y.toString()).floatValue() *Float.valueOf(sqnum.toString()).floatValue() +paddingTop, pt2);
				}}

	}
	
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		// Returning false for an edge-flagged down leaves the whole gesture to other handlers.
		if (action == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {// 不处理边缘触摸事件
			return false;
		}
		// The current x is truncated to whole pixels before it serves as the drag reference.
		mov_x = (int) event.getX();
		obtainVelocityTracker(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {// 没有结束
				mScroller.abortAnimation();
			}
			init_x = event.getX();

			break;

		case MotionEvent.ACTION_MOVE:
			// Example: a finger moving from x 300 to 270 gives deltaX 30, which scrolls the
			// content 30 px left to reveal later points. The drag itself is not clamped to the
			// scroll range.
			float deltaX = init_x - mov_x;
			init_x = mov_x;
			{		
				scrollBy((int) deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity is in pixels per second, capped at mMaximumVelocity; the tracker holds this
			// whole gesture because every event was added above.
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

			final int initialVelocity = (int) velocityTracker.getXVelocity();// X轴的速度平均值

			// A fast release flings against the finger's direction. A slow one flings at a quarter
			// of its speed only when the scroller's last x is at or past either end; these tests
			// read mScroller.getCurrX(), not getScrollX().
			if (Math.abs(initialVelocity) > mMinimumVelocity) {
				fling(-initialVelocity);
			} else if (mScroller.getCurrX() >= MAX_X + 0 + MAX_X_Extend - width) {
				fling(-initialVelocity / 4);
			} else if (mScroller.getCurrX() <= 0) {
				fling(-initialVelocity / 4);
			}

			releaseVelocityTracker();
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

}
