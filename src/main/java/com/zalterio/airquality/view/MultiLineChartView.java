/*
 * Draws a horizontally scrollable multi-series line chart for air quality readings, with a
 * baseline, one vertical grid line per time label, an optional reference line and value captions
 * on each point. Each constructor stores the series, per-series colours and on/off flags, converts
 * the raw date strings into short axis labels and finds the largest visible value so onDraw can
 * scale the Y axis. onDraw caches the view size on its first pass and derives the pixels per unit
 * from it. onTouchEvent drags the content with scrollBy and hands release velocity to a Scroller,
 * which computeScroll advances frame by frame.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zalterio.airquality.util.DisplayUtil;
import com.zalterio.airquality.util.UtilTool;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MultiLineChartView extends View {
	/**
	 * Time-unit selectors accepted by creatDate: 24 picks hourly labels, 30 daily, 48 half-hourly
	 * (formatted the same as hourly) and 60 per-minute.
	 */
	public static final int MARK_NUM_24 = 24;
	public static final int MARK_NUM_30 = 30;
	public static final int MARK_NUM_48 = 48;
	public static final int MARK_NUM_MUNITE = 60;

	Context context = null;
	private PaintFlagsDrawFilter pfd;
	private Paint paint;
	private int color_xy = Color.rgb(252, 255, 251);// 坐标轴颜色
	private int line_color_y = Color.rgb(211, 215, 211);// Y轴网格颜色
	public int zhexian_color = Color.rgb(255, 169, 0);// 折线颜色

	private int Guides_line_color = Color.rgb(229, 21, 60);// 参考线颜色
	private int text_color = Color.rgb(254, 102, 1);// 参考线值颜色

	private int width_xy = 2;// 坐标轴线宽度
	private int line_width_y = 2;// Y轴网格线宽度
	private int zhexian_width = 4;// 折线宽度

	float init_x = 0;// 触摸X轴距离
	int init_left = 0;// 原始位移
	/**
	 * Total drawable chart width in pixels; every constructor overwrites it with lineInterval_x *
	 * lineNum, so the 2000 default is never used for drawing.
	 */
	private int MAX_X = 2000;// X轴最大长度
	/**
	 * Extra pixels added past the last grid position, both to the baseline length and to the right
	 * scroll limit, so the final labels can be scrolled fully into view.
	 */
	private int MAX_X_Extend = 200;// 最右延长距离
	private String itcode;// 数据编码类型

	/**
	 * Largest value among the enabled series; zero when no enabled series holds a positive value,
	 * which onDraw treats as "no vertical scale".
	 */
	private Double MAX_Y = 0.0;// 一段时间Y轴的最大值

	private int lineNum = 0; // X轴网格均分数
	private int lineInterval_x = 100; // X每条网格线的间隔
	/**
	 * Pixels per data unit on the Y axis, computed once in onDraw from the view height and MAX_Y.
	 */
	private Double lineInterval_y = 0.0; // Y每条网格线的间隔
	private int width = 0;// 控件宽
	private int height = 0;// 控件高
	private Double Guides_line = 0.0;// 参考线
	private boolean isGuides = false;// 是否显示参考线
	private int textSize = 11;// 字号大小
	private int CalloutSize = 11;// 字号大小
	private Matrix matrix = new Matrix();
	/**
	 * Set to 30dp by each constructor; besides the bottom margin under the baseline it is also the
	 * left offset of the first grid line and data point.
	 */
	private int paddingBottom = 0;// 底部留空
	private int paddingTop = 10;// 顶部留空

	private List<Double[]> nums_list = null; // 折线图的数据
	private List<String[]> nums_list_newstyle = null; // 折线图的数据
	private int[] tips_color = null;// 折线图颜色
	private int[] tips_selected_num = null;// 折线图A\B按钮对应的折线显示与否
	private int[] tips_point = null;
	private String[] dataStringValue = null;// X轴时间
	private String[] Level = null;// 等级标识

	/**
	 * Selects which data list onDraw reads: "old" uses nums_list (Double), "new" uses
	 * nums_list_newstyle (String); only the String-list constructor switches it to "new".
	 */
	private String numberStyle = "old";// 折线图数据格式（old:Double;new:String）

	/**
	 * 绘制多条折线图:新风格(支持折线图数据格式为String)
	 */
	public MultiLineChartView(Context context, AttributeSet attrs,
			int lineInterval, List<String[]> nums_list, int[] tips_color,
			int[] tips_selected_num, int[] tips_point, int lineNum,
			int weekOrMonth, boolean isGuides, Double Guides_line,
			String[] date, String itcode, String[] level, int textSizeSp,
			int CalloutSizeSp, String numberStyle) {
		super(context, attrs);
		// Always selects the String data path, whatever value the numberStyle argument carries.
		this.numberStyle = "new";
		this.context = context;
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		matrix.postScale(1f, 1f);
		this.itcode = itcode;
		this.lineInterval_x = DisplayUtil.dip2px(getContext(), lineInterval);// X每条网格线的间隔
		this.lineNum = lineNum;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;
		// For example 24 grid lines at 50px each give MAX_X = 1200px of chart width before padding
		// and extension.
		this.MAX_X = this.lineInterval_x * this.lineNum;// 最长寛度
		this.nums_list_newstyle = nums_list; // 折线图的的数据源
		this.tips_color = tips_color; // 折线图的顔色
		this.tips_selected_num = tips_selected_num; // 折线图A\B按钮对应的折线显示与否
		this.tips_point = tips_point;// 按钮状态
		this.dataStringValue = creatDate(date, weekOrMonth);// X轴日期显示
		// Scale must be known before the first draw, so the maximum is taken here over only the
		// series whose flag equals 1.
		this.MAX_Y = (Double) getMaxNewStyle(nums_list, tips_selected_num);
		this.textSize = DisplayUtil.sp2px(getContext(), textSizeSp);
		this.CalloutSize = DisplayUtil.sp2px(getContext(), CalloutSizeSp);
		this.paddingBottom = UtilTool.dip2px(context, 30);
		init(context);
	}

	/**
	 * 绘制多条折线图:旧风格(不支持折线图数据格式为String)，X轴间隔以dp给出
	 */
	public MultiLineChartView(Context context, AttributeSet attrs,
			int lineInterval, List<Double[]> nums_list, int[] tips_color,
			int[] tips_selected_num, int[] tips_point, int lineNum,
			int weekOrMonth, boolean isGuides, Double Guides_line,
			String[] date, String itcode, String[] level) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		matrix.postScale(1f, 1f);
		this.itcode = itcode;
		this.lineInterval_x = DisplayUtil.dip2px(getContext(), lineInterval);// X每条网格线的间隔
		this.lineNum = lineNum;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;
		this.MAX_X = this.lineInterval_x * this.lineNum;// 最长寛度
		this.nums_list = nums_list; // 折线图的的数据源
		this.tips_color = tips_color; // 折线图的顔色
		this.tips_selected_num = tips_selected_num; // 折线图A\B按钮对应的折线显示与否
		this.tips_point = tips_point;// 按钮状态
		this.dataStringValue = creatDate(date, weekOrMonth);// X轴日期显示
		this.MAX_Y = (Double) getMax(nums_list, tips_selected_num);
		this.paddingBottom = UtilTool.dip2px(context, 30);
		init(context);
	}

	/**
	 * 绘制多条折线图:旧风格(不支持折线图数据格式为String)，X轴间隔以像素给出
	 */
	public MultiLineChartView(Context context, AttributeSet attrs,
			int lineInterval, List<Double[]> nums_list, int[] tips_color,
			int[] tips_selected_num, int[] tips_point, int lineNum,
			int weekOrMonth, boolean isGuides, Double Guides_line,
			String[] date, String itcode, String[] level, int extra) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		matrix.postScale(1f, 1f);
		this.itcode = itcode;
		// Unlike the other constructors, lineInterval is taken as pixels and not converted from
		// dp.
		this.lineInterval_x = lineInterval;// X每条网格线的间隔
		this.lineNum = lineNum;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;

		this.MAX_X = this.lineInterval_x * this.lineNum;// 最长寛度
		this.nums_list = nums_list; // 折线图的的数据源
		this.tips_color = tips_color; // 折线图的顔色
		this.tips_selected_num = tips_selected_num; // 折线图A\B按钮对应的折线显示与否
		this.tips_point = tips_point;// 按钮状态
		this.dataStringValue = creatDate(date, weekOrMonth);// X轴日期显示
		this.MAX_Y = (Double) getMax(nums_list, tips_selected_num);
		this.paddingBottom = UtilTool.dip2px(context, 30);
		init(context);
	}

	/**
	 * 绘制多条折线图:旧风格(不支持折线图数据格式为String)
	 * 
	 * @param lineInterval
	 *            X轴刻度间隔(dp)
	 * @param nums_list
	 *            各种折线的Y数据
	 * @param tips_color
	 *            各种折线的颜色
	 * @param tips_selected_num
	 *            各种折线对应的操作按钮是否为选中状态
	 * @param tips_point
	 *            各种操作按钮状态
	 * @param lineNum
	 *            X轴参考线条数
	 * @param weekOrMonth
	 *            X轴刻度的数据时间单位(MARK_NUM_24、MARK_NUM_30、MARK_NUM_48、MARK_NUM_MUNITE)
	 * @param isGuides
	 *            是否显示参考线
	 * @param Guides_line
	 *            参考线数值
	 * @param date
	 *            X轴刻度的日期数据
	 * @param itcode
	 *            数据编码类型
	 * @param level
	 *            各折线图所属的等级
	 * @param textSizeSp
	 *            字号
	 * @param CalloutSizeSp
	 *            字号
	 */
	public MultiLineChartView(Context context, AttributeSet attrs,
			int lineInterval, List<Double[]> nums_list, int[] tips_color,
			int[] tips_selected_num, int[] tips_point, int lineNum,
			int weekOrMonth, boolean isGuides, Double Guides_line,
			String[] date, String itcode, String[] level, int textSizeSp,
			int CalloutSizeSp) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		matrix.postScale(1f, 1f);
		this.itcode = itcode;
		this.lineInterval_x = DisplayUtil.dip2px(getContext(), lineInterval);// X每条网格线的间隔
		this.lineNum = lineNum;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = level;
		this.MAX_X = this.lineInterval_x * this.lineNum;// 最长寛度
		this.nums_list = nums_list;
		this.tips_color = tips_color;
		this.tips_selected_num = tips_selected_num;
		this.tips_point = tips_point;
		this.dataStringValue = creatDate(date, weekOrMonth);// X轴日期显示
		this.MAX_Y = (Double) getMax(nums_list, tips_selected_num);
		this.textSize = DisplayUtil.sp2px(getContext(), textSizeSp);
		this.CalloutSize = DisplayUtil.sp2px(getContext(), CalloutSizeSp);
		this.paddingBottom = UtilTool.dip2px(context, 30);
		init(context);
	}

	/**
	 * 获取折线图的数据源的最大值:旧风格
	 * 
	 * @param Y_list
	 * @return
	 */
	private Double getMax(List<Double[]> Y_list, int[] btnS) {
		// Starting at 0.0 means an empty, all-null or all-negative selection yields 0, and the -1
		// gap markers never raise the maximum.
		Double max = 0.0;
		// Indexes Y_list by the flag index, so Y_list must hold at least as many entries as btnS;
		// a null series is skipped.
		for (int i = 0; i < btnS.length; i++) {
			if (btnS[i] == 1) {
				Double[] curNum = Y_list.get(i);
				if (curNum != null) {
					for (int j = 0; j < curNum.length; j++) {
						if (curNum[j] > max) {
							max = curNum[j];
						}
					}
				}
			}
		}
		return max;
	}

	/**
	 * 获取折线图的数据源的最大值:新风格(支持折线图数据为String)
	 * 
	 * @param Y_list
	 * @return
	 */
	private Double getMaxNewStyle(List<String[]> Y_list, int[] btnS) {
		// Same scan as getMax but every entry is parsed with Double.parseDouble, so a non-numeric
		// string throws NumberFormatException out of the constructor.
		Double max = 0.0;
		for (int i = 0; i < btnS.length; i++) {
			if (btnS[i] == 1) {
				String[] curNum = Y_list.get(i);
				if (curNum != null) {
					for (int j = 0; j < curNum.length; j++) {
						if (Double.parseDouble(curNum[j]) > max) {
							max = Double.parseDouble(curNum[j]);
						}
					}
				}
			}
		}
		return max;
	}

	/**
	 * Reads the platform's scaled touch slop and fling velocity limits so drag and fling
	 * thresholds match the device density.
	 */
	private void init(Context context) {
		mScroller = new Scroller(getContext());
		setFocusable(true);
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/*** 滚动条 */
	Scroller mScroller;

	/**
	 * Animates a horizontal fling only; minY and maxY are both 0, so the vertical scroll stays
	 * fixed.
	 */
	public void fling(int velocityX) {
		int startY = getScrollY();
		int startX = getScrollX();
		// Right scroll limit: chart width plus left offset plus extension minus the visible width.
		// E.g. MAX_X 1200, padding 90, extension 200, width 1080 gives maxX = 410.
		int maxX = (MAX_X + paddingBottom + MAX_X_Extend) - width;
		int maxY = 0;
		int minY = 0;
		int minX = 0;
		// Scroller clamps the final position to [minX, maxX], so a fling that starts outside that
		// range ends back inside it.
		mScroller.fling(startX, startY, velocityX, 0, minX, maxX, minY, maxY);
		awakenScrollBars(mScroller.getDuration());
		invalidate();
	}

	/**
	 * 滚动图表
	 */
	@Override
	public void computeScroll() {
		// Returns true while the fling animation is still running; postInvalidate then schedules
		// another frame, which calls this method again until it finishes.
		if (mScroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			scrollTo(x + 5, y);
			postInvalidate();
		}
	}

	/*** 滑动变量 */
	int mMinimumVelocity, mMaximumVelocity;
	int mTouchSlop;

	private float mov_x;// 移动的X距离
	private int mov_y;// 移动的Y距离

	VelocityTracker mVelocityTracker;

	/**
	 * Lazily obtains a single tracker and feeds it every event of the gesture so ACTION_UP can
	 * compute the release velocity.
	 */
	private void obtainVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
	}

	/**
	 * Recycles the tracker at the end of a gesture; the next ACTION_DOWN obtains a fresh one.
	 */
	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private int diff_Y;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that starts on a screen edge is declined so the view receives none of that
		// gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {
			return false;
		}
		int scrollVelocity = 0;
		mov_x = (int) event.getX();

		obtainVelocityTracker(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation(); // 当我们的按下的时候结束滚动
				}
				init_x = event.getX();
				break;
			// Velocity is measured in pixels per second (units 1000) and capped at the platform
			// maximum.
			case MotionEvent.ACTION_UP :
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker
						.computeCurrentVelocity(1000, mMaximumVelocity);
				scrollVelocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(scrollVelocity) > mMinimumVelocity) {
					// The negated finger velocity becomes the scroll velocity: swiping left
					// (negative velocity) scrolls content toward larger scrollX.
					fling(-scrollVelocity);
				} else if (getScrollX() >= (MAX_X + paddingBottom + MAX_X_Extend)
						- width) {// 左拉位移超出时复位
					int startScrollVelocity = -scrollVelocity/4;
					fling(startScrollVelocity);
				} else if (getScrollX() <= 0) {// 右拉位移超出时复位
					int startScrollVelocity = -scrollVelocity/4;
					fling(startScrollVelocity);
				}
				// 释放处理器
				releaseVelocityTracker();
				break;
			case MotionEvent.ACTION_MOVE :
				// Scrolls by the finger's movement since the previous event, then stores the new
				// position so each move applies only its own delta.
				scrollBy((int) (init_x - mov_x), 0);
				init_x = mov_x;
				break;
		}
		return true;
	}

	/**
	 * 生成X轴刻度的日期（根据数据时间单位来确定日期显示，方便用户读取）
	 * 
	 * @param date
	 *            原始日期
	 * @param hr
	 *            数据时间单位（MARK_NUM_MUNITE:分钟；MARK_NUM_24:小时；MARK_NUM_48:半小时；
	 *            MARK_NUM_30:日）
	 * @return
	 */
	public String[] creatDate(String[] date, int hr) {
		// Result has one slot per input date; slots that are never filled stay null and onDraw
		// skips their labels.
		String[] dataStringValue = new String[date.length];

		try {
			// Input patterns: d for hourly ("yyyy-MM-dd HH"), d2 for per-minute ("yyyy/MM/dd
			// HH:mm:ss"), d3 for daily ("yyyy-MM-dd"); d4, d5 and d6 are the matching short
			// display patterns.
			SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH");

			SimpleDateFormat d2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			SimpleDateFormat d3 = new SimpleDateFormat("yyyy-MM-dd");

			SimpleDateFormat d4 = new SimpleDateFormat("dd日HH时");

			SimpleDateFormat d5 = new SimpleDateFormat("MM月dd日");

			SimpleDateFormat d6 = new SimpleDateFormat("HH时mm分");

			Calendar dat = Calendar.getInstance();
			switch (hr) {
				case MARK_NUM_24 :
					for (int i = 0; i < date.length; i++) {
						// "--" marks a missing timestamp and is passed through unchanged as the
						// label.
						if (date[i].equals("--")) {
							dataStringValue[i] = date[i];
						} else {
							// For example "2020-05-03 14" is parsed by d and shown by d4 as
							// "03日14时".
							dataStringValue[i] = d4.format(d.parse(date[i]));
						}
					}
					break;
				case MARK_NUM_30 :
					for (int i = 0; i < date.length; i++) {
						if (date[i].equals("--")) {
							dataStringValue[i] = date[i];
						} else {
							dataStringValue[i] = d5.format(d3.parse(date[i]));
						}
					}
					break;
				case MARK_NUM_48 :
					for (int i = 0; i < date.length; i++) {
						if (date[i].equals("--")) {
							dataStringValue[i] = date[i];
						} else {
							dataStringValue[i] = d4.format(d.parse(date[i]));
						}
					}
					break;
				// Any hr other than the four constants matches no case and returns an array of
				// nulls.
				case MARK_NUM_MUNITE :
					for (int i = 0; i < date.length; i++) {
						if (date[i].equals("--")) {
							dataStringValue[i] = date[i];
						} else {
							dataStringValue[i] = d6.format(d2.parse(date[i]));
						}
					}
					break;
			}
		} catch (Exception e) {
		}
		return dataStringValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Layout values are captured only on the first draw; width stays 0 until then, so fling
		// limits assume zero visible width before the view has drawn once.
		if (init_left == 0) {
			init_left = getLeft();
		}
		if (width == 0) {
			width = getRight() - getLeft();
			height = getBottom() - getTop();
			if (MAX_Y != 0) {
				// Scales so the largest value reaches 2.5/3 of the view height above the baseline.
				// E.g. height 600 and MAX_Y 150 give 500 / 150 ≈ 3.33px per unit.
				lineInterval_y = (double) (2.5 * (double) height / 3 / MAX_Y);
			} else {
				lineInterval_y = 0.0;
			}
		}
		diff_Y = getBottom() - getTop();
		canvas.drawColor(Color.TRANSPARENT);
		paint.setColor(color_xy);
		paint.setStrokeWidth(width_xy);
		// Baseline sits paddingBottom above the bottom edge and runs the full chart width plus
		// extension.
		canvas.drawLine(0, diff_Y - paddingBottom, 0 + MAX_X + MAX_X_Extend,
				diff_Y - paddingBottom, paint);

		/**
		 * 划线
		 */

		/** 竖线（按时间划线） */
		for (int i = 0; i < dataStringValue.length; i++) {
			paint.setColor(line_color_y);
			paint.setStrokeWidth(line_width_y);
			canvas.drawLine(paddingBottom + lineInterval_x * i, diff_Y
					- paddingBottom, paddingBottom + lineInterval_x * i,
					getTop() + paddingTop, paint);
		}

		/** X轴的刻度 */
		for (int i = 0; i < dataStringValue.length; i++) {
			// Only even-indexed labels are drawn, shifted 50px left and one text height below the
			// baseline, to keep neighbours from overlapping.
			if ((i + 2) % 2 == 0 && dataStringValue[i] != null) {
				paint.setColor(Color.BLACK);
				paint.setTextSize(CalloutSize);
				paint.setTextScaleX(1.f);
				paint.setTypeface(Typeface.SERIF);
				canvas.drawText(dataStringValue[i], paddingBottom + i
						* lineInterval_x - 50, diff_Y - paddingBottom
						+ CalloutSize, paint);
			}
		}

		/** 线段（参考线） */
		if (isGuides) {
			paint.setColor(Guides_line_color);
			paint.setStrokeWidth(width_xy);
			// When the reference value would be plotted above the view, the line is pinned to the
			// top instead.
			if (lineInterval_y * Guides_line > height) {
				canvas.drawLine(paddingBottom, getTop(), paddingBottom + MAX_X
						+ MAX_X_Extend, getTop(), paint);
			} else {
				canvas.drawLine(
						paddingBottom,
						diff_Y
								- paddingBottom
								- Float.valueOf(lineInterval_y.toString())
								* Float.valueOf(Guides_line.toString()),
						paddingBottom + MAX_X + MAX_X_Extend,
						diff_Y
								- paddingBottom
								- Float.valueOf(lineInterval_y.toString())
								* Float.valueOf(Guides_line.toString()), paint);
			}
			/** 参考线值 */
			paint.setColor(text_color);
			paint.setTextSize(textSize);
			paint.setTextScaleX(1.f);
			paint.setTypeface(Typeface.SERIF);
			if (lineInterval_y * Guides_line > height) {
				// The caption sits 25px below the reference line and 10px left of the first grid
				// column.
				canvas.drawText("" + Float.valueOf(Guides_line.toString()),
						paddingBottom - 10, getTop() + 25, paint);
			} else {
				canvas.drawText(
						"" + Float.valueOf(Guides_line.toString()),
						paddingBottom - 10,
						diff_Y
								- paddingBottom
								- Float.valueOf(lineInterval_y.toString())
								* Float.valueOf(Guides_line.toString()) + 25,
						paint);
			}
		}
		/**
		 * 折线
		 */
		for (int op = 0; op < tips_selected_num.length; op++) {// 根据折线图A\B按钮对应的折线显示与否进行折线绘制
			// Series are drawn in index order, so a later enabled series paints over earlier ones
			// where they cross.
			if (tips_selected_num[op] == 1) {// 判断折线显示与否
				if (numberStyle.equals("old")) {// 根据折线图数据格式不同采用相适应的划线处理（old采用Double格式划线处理)
					Double[] curNum = nums_list.get(op);
					if (curNum != null) {
						for (int k = 0; k < curNum.length - 1; k++) {
							Double num_curent = curNum[k];
							Double num_next = curNum[k + 1];
							// -1 marks a missing reading: a segment is drawn only when both of its
							// endpoints are real values, leaving a gap around each missing point.
							if ((num_next != -1)
									&& (num_curent != -1)) {
								paint.setColor(context.getResources().getColor(
										tips_color[op]));
								paint.setStrokeWidth(zhexian_width);
								canvas.drawLine(paddingBottom + lineInterval_x
										* k, diff_Y
										- paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())

												* Float.valueOf(num_curent
														.toString()),
										paddingBottom + lineInterval_x
												* (k + 1),
										diff_Y
												- paddingBottom
												- Float.valueOf(lineInterval_y
														.toString())
												* Float.valueOf(num_next
														.toString()), paint);

							}
						}
						// A second pass places a 5px dot and a caption on every non-missing point,
						// including points between gaps that have no segment.
						for (int k = 0; k < curNum.length; k++) {
							Double num_curent = curNum[k];
							if ((num_curent != -1)) {
								canvas.drawCircle(paddingBottom + k
										* lineInterval_x, diff_Y
										- paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
												* Float.valueOf(num_curent
														.toString()), 5, paint);
								paint.setColor(context.getResources().getColor(
										tips_color[op]));
								paint.setTextSize(textSize);
								paint.setTextScaleX(1.f);
								paint.setTypeface(Typeface.SERIF);
								String printNum = "";
								// AQI captions are rounded to a whole number with DecimalFormat's
								// default half-even rounding, so 72.5 shows "72" and 73.5 shows
								// "74".
								if (itcode.equals("air_aqi")) {
									DecimalFormat format = new DecimalFormat(
											"0");
									int tempValue = Integer.parseInt(format
											.format(num_curent));
									printNum = "" + tempValue;
								} else {
									// Other pollutants use the default-locale NumberFormat, which
									// keeps at most three decimals and groups thousands, e.g.
									// 1234.5678 as "1,234.568" in English.
									printNum = NumberFormat.getInstance()
											.format(num_curent);
								}
								// Caption is drawn 18px left of and 10px above its dot.
								canvas.drawText(printNum, paddingBottom + k
										* lineInterval_x - 18, diff_Y
										- paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(num_curent.toString())
										- 10, paint);
							}
						}
					}
				}else if (numberStyle.equals("new")) {// 根据折线图数据格式不同采用相适应的划线处理（new采用String格式划线处理)
					String[] curNum = nums_list_newstyle.get(op);
					if (curNum != null) {
						// Loop starts at 1 so each step pairs the previous and current entry; the
						// drawn geometry matches the Double path.
						for (int k = 1; k < curNum.length; k++) {
							String num_curent = curNum[k - 1];
							String num_next = curNum[k];
							// The gap marker here is the exact string "-1.0"; any other spelling
							// of -1 is parsed and plotted as a value.
							if ((!num_next.equals("-1.0"))
									&& (!num_curent.equals("-1.0"))) {
								paint.setColor(context.getResources().getColor(
										tips_color[op]));
								paint.setStrokeWidth(zhexian_width);
								canvas.drawLine(paddingBottom + lineInterval_x
										* (k - 1), diff_Y
										- paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
												* Float.valueOf(num_curent), paddingBottom
										+ lineInterval_x * k, diff_Y
										- paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
												* Float.valueOf(num_next), paint);

							}
						}
						// Runs k from 1 to length so index k - 1 covers every entry once for dots
						// and captions.
						for (int k = 1; k <= curNum.length; k++) {
							String num_curent = curNum[k - 1];
							if ((!num_curent.equals("-1.0"))) {
								canvas.drawCircle(paddingBottom + (k - 1)
										* lineInterval_x, diff_Y
										- paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
												* Float.valueOf(num_curent), 5,
										paint);
								paint.setColor(context.getResources().getColor(
										tips_color[op]));
								paint.setTextSize(textSize);
								paint.setTextScaleX(1.f);
								paint.setTypeface(Typeface.SERIF);
								String printNum = "";
								// 格式化前先转为数值，NumberFormat不能直接格式化字符串
								if (itcode.equals("air_aqi")) {
									DecimalFormat format = new DecimalFormat(
											"0");
									int tempValue = Integer.parseInt(format
											.format(Double.valueOf(num_curent)));
									printNum = "" + tempValue;
								} else {
									printNum = NumberFormat.getInstance()
											.format(Double.valueOf(num_curent));
								}
								canvas.drawText(printNum, paddingBottom + (k-1)
										* lineInterval_x - 18, diff_Y
										- paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(num_curent)
										- 10, paint);
							}
						}
					}
				}
			}
		}
	}
}
