/*
 * Draws a horizontally scrollable bar chart: one filled column per value in nums, coloured through
 * UtilTool and labelled with its value, plus an x axis, a time label under every other column and
 * an optional horizontal guide line. The constructors fix all data and geometry up front: MAX_X
 * (column pitch times label count) bounds the scroll range, and MAX_Y with Guides_line sets the
 * vertical scale that onDraw computes once the view has a size. onTouchEvent drags the content
 * with scrollBy and hands some releases to fling, which starts mScroller. computeScroll then
 * applies each scroller step until the animation ends.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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

public class PillarChartView extends View {
	private float init_x = 0F, mov_x; // 点击时 x坐标值
	private int diff_Y; // 控件高度
	private int width = 0; // view 的宽度 left - right;
	private int height = 0; // view 的高度 top - bottom;
	private int Pillar_width = 0; // 每个柱子的显示宽度
	private int Pillar_padding = 0; // 每个柱子显示宽度间隔
	private int init_left = 0; // 控件左边距父容器的距离
	private int color_xy = Color.rgb(255, 255, 255);// XY轴颜色
	private int width_xy = 4; // XY轴宽度
	private int pillar_xy = Color.rgb(0xe1, 0x68, 0x01);

	/**
	 * Overwritten in every constructor with (Pillar_width + Pillar_padding) times the number of
	 * labels, so the 2000 default is never used for drawing or scrolling.
	 */
	private int MAX_X = 2000; // X轴总宽度
	/**
	 * Extra pixels past the last column, added to the axis length, the guide line length and the
	 * right scroll limit.
	 */
	private int MAX_X_Extend = 30;

	/**
	 * Space under the x axis that holds the time labels, which are drawn 20 px below the axis.
	 */
	private int paddingBottom = 50; // 留位分割线 距离底部高度
	private int paddingTop = 10;

	Scroller mScroller; // 滑动支持类
	int mTouchSlop;
	int mMinimumVelocity;
	int mMaximumVelocity;
	/**
	 * Style codes for creatDate; MARK_NUM_24 has no case there, so labels given that style come
	 * back as an unchanged copy.
	 */
	public static final int MARK_NUM_SEC = 1;
	public static final int MARK_NUM_MIN = 60;
	public static final int MARK_NUM_24 = 24;
	public static final int MARK_NUM_30 = 30;
	public static final int MARK_NUM_48 = 48;
	public static final int MARK_NUM_HOUR = 3600;
	private Matrix matrix = new Matrix();

	private boolean isGuides; // 是否显示警戒线
	/**
	 * Also widens the vertical scale when it exceeds MAX_Y so the line fits in the plot; -1 hides
	 * the line.
	 */
	private Double Guides_line = 0.0; // 警戒线点值
	private int Guides_line_color = Color.rgb(0xe5, 0x15, 0x3c);
	private int text_color = Color.rgb(0xFE, 0x66, 0x01);
	private float textSize = 22; // 文字大小
	private float CalloutSize = 20; // 其他大小
	private int lineNum = 0; // 柱子条数
	private Double[] nums = null; // 数据源

	/**
	 * Optional per-column values used only to choose the bar colour, and only when Level is null.
	 */
	private Integer[] aqiNums = null;
	private String[] Level = null; // 等级
	/**
	 * A value of 1 makes MARK_NUM_48 labels a raw substring instead of a parsed date.
	 */
	private int PageFlag = -1; // 页面标记

	private Double MAX_Y = 0.0; // 最大的数据源值
	/**
	 * Pixels per data unit, set on the first onDraw.
	 */
	private Double lineInterval_y = 0.0; // 每个点的显示高度
	private PaintFlagsDrawFilter pfd;
	private Paint paint;
	private String[] dataStringValue = null; // x轴坐标值

	private String itcode = ""; // 参数类型
	private String qufen = ""; // 该view所属站点的类型
	/**
	 * Subtracted from the printed value only; bar heights always use the raw nums value.
	 */
	private Double chazhi = 0.0; // 差值 默认为0
	/**
	 * When true, a column is skipped if its value minus chazhi equals -99; when false, if its
	 * value equals -1.
	 */
	private boolean lingxia = false; // 是否按差值判断空数据

	/**
	 * The lineNum field is replaced by dataValue.length, so MAX_X follows the label count; the
	 * lineNum argument instead becomes the creatDate style, because the parameter shadows the
	 * field there. Example: 24 labels, width 40, padding 20 gives MAX_X = 60 * 24 = 1440.
	 */
	public PillarChartView(Context context, AttributeSet attrs,
			int Pillar_width, int Pillar_padding, Double[] nums, int lineNum,
			boolean isGuides, Double Guides_line, String[] dataValue,
			String itcode, String[] Level, int PageFlag) {
		super(context, attrs);
		this.Pillar_width = Pillar_width;
		this.Pillar_padding = Pillar_padding;
		this.nums = nums;
		this.itcode = itcode;
		this.lineNum = lineNum;
		this.lineNum = dataValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = Level;
		this.PageFlag = PageFlag;
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		matrix.postScale(1.0f, 1.0f);
		MAX_X = (this.Pillar_width + this.Pillar_padding) * this.lineNum;
		this.dataStringValue = this.creatDate(dataValue, Integer.valueOf(
				lineNum).intValue());
		MAX_Y = getMax(nums);

		init(context);
	}

	/**
	 * Same setup as the first constructor, but the labels are kept verbatim and qufen is stored
	 * for the colour overrides in onDraw.
	 */
	public PillarChartView(Context context, AttributeSet attrs,
			int Pillar_width, int Pillar_padding, Double[] nums, int lineNum,
			boolean isGuides, Double Guides_line, String[] dataValue,
			String itcode, String[] Level, int PageFlag, String qufen) {
		super(context, attrs);
		this.qufen = qufen;
		this.Pillar_width = Pillar_width;
		this.Pillar_padding = Pillar_padding;
		this.nums = nums;
		this.itcode = itcode;
		this.lineNum = lineNum;
		this.lineNum = dataValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = Level;
		this.PageFlag = PageFlag;
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		matrix.postScale(1.0f, 1.0f);
		MAX_X = (this.Pillar_width + this.Pillar_padding) * this.lineNum;
		this.dataStringValue = dataValue;
		MAX_Y = getMax(nums);

		init(context);
	}

	/**
	 * Adds chazhi and lingxia, which change which columns are skipped and how values are printed;
	 * labels are kept verbatim.
	 */
	public PillarChartView(Context context, AttributeSet attrs,
			int Pillar_width, int Pillar_padding, Double[] nums, int lineNum,
			boolean isGuides, Double Guides_line, String[] dataValue,
			String itcode, String[] Level, int PageFlag, String qufen,
			Double chazhi, boolean lingxia) {
		super(context, attrs);
		this.qufen = qufen;
		this.Pillar_width = Pillar_width;
		this.Pillar_padding = Pillar_padding;
		this.nums = nums;
		this.itcode = itcode;
		this.lineNum = lineNum;
		this.lineNum = dataValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = Level;
		this.PageFlag = PageFlag;
		this.chazhi = chazhi;
		this.lingxia = lingxia;
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		matrix.postScale(1.0f, 1.0f);
		MAX_X = (this.Pillar_width + this.Pillar_padding) * this.lineNum;
		this.dataStringValue = dataValue;
		MAX_Y = getMax(nums);

		init(context);
	}

	/**
	 * Takes aqiNums to colour the bars; labels are reformatted through creatDate as in the first
	 * constructor.
	 */
	public PillarChartView(Context context, AttributeSet attrs,
			int Pillar_width, int Pillar_padding, Double[] nums,
			Integer[] aqiNums, int lineNum, boolean isGuides,
			Double Guides_line, String[] dataValue, String itcode,
			String[] Level, int PageFlag) {
		super(context, attrs);
		this.Pillar_width = Pillar_width;
		this.Pillar_padding = Pillar_padding;
		this.nums = nums;
		this.aqiNums = aqiNums;
		this.itcode = itcode;
		this.lineNum = lineNum;
		this.lineNum = dataValue.length;
		this.isGuides = isGuides;
		this.Guides_line = Guides_line;
		this.Level = Level;
		this.PageFlag = PageFlag;
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		matrix.postScale(1.0f, 1.0f);
		MAX_X = (this.Pillar_width + this.Pillar_padding) * this.lineNum;
		this.dataStringValue = this.creatDate(dataValue, Integer.valueOf(
				lineNum).intValue());
		MAX_Y = getMax(nums);

		init(context);
	}

	/**
	 * Linear scan seeded with element 0, so an empty array throws ArrayIndexOutOfBoundsException
	 * and a null element throws NullPointerException when unboxed for the comparison.
	 */
	private Double getMax(Double[] numbers) {
		Double max = numbers[0];
		for (int j = 0; j < numbers.length; j++) {
			if (numbers[j] > max)
				max = numbers[j];
		}
		return max;
	}

	// 初始化
	private void init(Context context) {
		// Must run after the fields are set, since fling reads MAX_X through mScroller.
		mScroller = new Scroller(getContext());
		setFocusable(true);// 获得焦点
		setWillNotDraw(false);// 关闭默认的不绘制优化，保证 onDraw 被调用
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();// 最小加速度
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();// 最大加速度
	}

	/**
	 * The scroll range is 0 to MAX_X + MAX_X_Extend - width; with MAX_X 1440 and width 720 the
	 * content can scroll up to 750 px, and the vertical range is fixed at 0.
	 */
	public void fling(int velocity) {
		mScroller.fling(getScrollX(), getScrollY(), velocity, 0, 0, MAX_X
				+ MAX_X_Extend - width, 0, 0);
		awakenScrollBars(mScroller.getDuration());
		invalidate();
	}

	/**
	 * Called by the framework while drawing; each step moves the content with scrollTo and posts
	 * another redraw, which calls this again until computeScrollOffset reports the animation is
	 * finished.
	 */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();// 非线程请求刷新
		}
	}

	/**
	 * Obtained lazily on the first event of a gesture, fed every event and recycled on ACTION_UP.
	 */
	VelocityTracker mVelocityTracker;

	// 添加跟踪
	private void obtainVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	// 释放
	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	// 根据 规则 生成日期
	public String[] creatDate(String[] dataTimes, int style) {
		// Working on a clone keeps the caller's array intact, and entries not reached because of
		// an exception keep their raw text.
		String[] temp = dataTimes.clone();
		try {
			SimpleDateFormat simpleDateFormatHour = new SimpleDateFormat(
					"yyyy-MM-dd HH");
			SimpleDateFormat simpleDateFormatday = new SimpleDateFormat(
					"yyyy-MM-dd");
			SimpleDateFormat simpleDateFormatmonth = new SimpleDateFormat(
					"MM月dd日");
			SimpleDateFormat simpleDateFormatHourDay = new SimpleDateFormat(
					"dd日HH时");
			SimpleDateFormat simpleFormatHour = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat simpleFormatSec = new SimpleDateFormat(
					"mm分ss秒");
			SimpleDateFormat simpleFormatHourMin = new SimpleDateFormat(
					"HH时mm分");
			Calendar calendar = Calendar.getInstance();

			// Only MARK_NUM_30 and MARK_NUM_48 pass "-" placeholders through; in the other styles
			// a "-" fails to parse and the empty catch ends conversion, leaving that entry and all
			// later entries raw.
			switch (style) {
			case MARK_NUM_30:
				for (int i = 0; i < dataTimes.length; i++) {
					if (dataTimes[i].equals("-"))
						temp[i] = dataTimes[i];
					else
						temp[i] = simpleDateFormatmonth.format(simpleDateFormatday.parse(dataTimes[i]));
				}
				break;
			case MARK_NUM_MIN:
				for (int i = 0; i < dataTimes.length; i++)
					temp[i] = simpleFormatHourMin.format(simpleFormatHour.parse(dataTimes[i]));
				break;
			case MARK_NUM_SEC:
				for (int i = 0; i < dataTimes.length; i++)
					temp[i] = simpleFormatSec.format(simpleFormatHour.parse(dataTimes[i]));
				break;
			case MARK_NUM_48:
				// With PageFlag 1 the label is characters 8 to 13 of the input, taken without
				// parsing; a shorter string throws and stops conversion the same way a parse error
				// does.
				for (int i = 0; i < dataTimes.length; i++)
					if (dataTimes[i].equals("-"))
						temp[i] = dataTimes[i];
					else if (this.PageFlag == 1)
						temp[i] = dataTimes[i].substring(8, 14);
					else
						temp[i] = simpleDateFormatHourDay.format(simpleDateFormatHour.parse(dataTimes[i]));
				break;

			case MARK_NUM_HOUR:
				for (int i = 0; i < dataTimes.length; i++)
					temp[i] = simpleDateFormatHourDay.format(simpleFormatHour.parse(dataTimes[i]));
				break;
			}
		} catch (Exception ex) {
		}
		return temp;

	}

	protected void onDraw(Canvas canvas) {
		if (init_left == 0)
			init_left = getLeft();
		// Size and scale are computed only on the first draw and are not recomputed after a later
		// resize. Example: view height 400 gives 400 - 50 - 10 - 22 = 318; with MAX_Y 159 above
		// the guide, lineInterval_y = 2.0, so a value of 100 rises 200 px above the axis.
		if (width == 0) {
			width = (getRight() - getLeft());
			height = (getBottom() - getTop() - paddingBottom - this.paddingTop - (int) this.textSize);
			// With MAX_Y equal to 0 the scale is 0, so every bar and the guide sit on the axis.
			if (MAX_Y != 0) {
				if (MAX_Y < Guides_line)
					lineInterval_y = Double.valueOf(Double
							.valueOf(String.valueOf(height))
							/ Double.valueOf(String.valueOf(Guides_line)));
				else
					lineInterval_y = Double.valueOf(Double
							.valueOf(String.valueOf(height))
							/ Double.valueOf(String.valueOf(MAX_Y)));
			} else
				lineInterval_y = 0.0;
		}
		// 实时坐标
		diff_Y = getBottom() - getTop();
		/**绘制横轴*/
		paint.setColor(color_xy);
		paint.setStrokeWidth(width_xy);
		// The axis runs across the whole content width, MAX_X + MAX_X_Extend, so it stays visible
		// while the chart is scrolled.
		canvas.drawLine(0, this.diff_Y - paddingBottom, MAX_X + MAX_X_Extend,
				this.diff_Y - paddingBottom, paint);
		
		/**绘制柱子*/
		for (int i = 1; i <= nums.length; i++) {
			
			// Both branches draw the same way and differ only in which marker value means "no
			// data".
			if (this.lingxia) {
				if (nums[i - 1] - this.chazhi != -99) {
					int cr = Color.rgb(0x00, 0xe4, 0x00); // 默认
					// Colour priority: Level, then aqiNums, then the raw value; the qufen checks
					// below override all three.
					if (Level != null) {
						cr = UtilTool.JudgeSurface(Level[i - 1]);
					} else if (aqiNums != null)
						cr = UtilTool.JudgeWRW(this.itcode,
								Double.valueOf(aqiNums[i - 1].intValue()));
					else
						cr = UtilTool
								.JudgeWRW(this.itcode, this.nums[i - 1]);
					if (qufen.equals("jinan")) {
						cr = Color.rgb(0x00, 0xe4, 0x00);
					} else if (qufen.equals("jinan_street")) {
						cr = UtilTool.getPM10LevelColor("" + this.nums[i - 1]);
					}
					paint.setColor(cr);

					paint.setStyle(Paint.Style.FILL);
					// Both chazhi branches place the rectangle the same way. Example: width 40,
					// padding 20, third column (i = 3): left = 20 + 60 * 2 = 140, right = 180, and
					// the top is raised value * lineInterval_y above the axis.
					if (this.chazhi == 0) {
						canvas.drawRect(
								this.Pillar_padding
										+ 0
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y
										- this.paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(this.nums[i - 1]
												.toString()),
								this.Pillar_padding
										+ this.Pillar_width
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y - this.paddingBottom, paint);
					} else {
						canvas.drawRect(
								this.Pillar_padding
										+ 0
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y
										- this.paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(String
												.valueOf(this.nums[i - 1])),
								this.Pillar_padding
										+ this.Pillar_width
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y - this.paddingBottom, paint);
					}
					// 绘制文字
					paint.setColor(Color.BLACK);
					paint.setTextSize(textSize);
					paint.setTextScaleX(1f);
					String textValue = "";
					// Code "106" prints one decimal and the listed codes print a whole number; for
					// any other code the raw value is printed, or, when chazhi is non-zero, the
					// value minus chazhi with two decimals, e.g. 12.5 - 2.0 gives "10.50".
					if (itcode.equals("106"))
						textValue = "" + (new DecimalFormat("0.0").format(nums[i-1]));
					else if (itcode.equals("air_aqi") || itcode.equals("601")
							|| itcode.equals("107")
							|| itcode.equals("101")
							|| itcode.equals("141")
							|| itcode.equals("108"))
						textValue = ""
								+ Integer.parseInt(new DecimalFormat("0")
										.format(this.nums[i - 1]));
					else {
						if (this.chazhi == 0)
							textValue = this.nums[i - 1].toString();
						else {
							textValue = String
									.valueOf(new DecimalFormat("0.00")
											.format(this.nums[i - 1]
													- this.chazhi));
						}
					}
					// The text baseline is 10 px above the bar top, starting at the column's left
					// edge.
					if (chazhi == 0) {
						canvas.drawText(
								textValue,
								this.Pillar_padding
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y
										- this.paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(
												String.valueOf(this.nums[i - 1]))
										.floatValue() - 10, paint);
					} else {

						canvas.drawText(textValue, this.Pillar_padding
								+ (this.Pillar_width + this.Pillar_padding)
								* (i - 1), this.diff_Y - this.paddingBottom
								- Float.valueOf(lineInterval_y.toString())
								* Float.valueOf(
										String.valueOf(this.nums[i - 1]))
								.floatValue() - 10, paint);
					}
				}
			} else {
				// A value of -1 leaves an empty gap; the column positions of later bars do not
				// shift.
				if (nums[i - 1] != -1) {
					int cr = Color.rgb(0x00, 0xe4, 0x00); // 默认
					if (Level != null) {
						cr = UtilTool.JudgeSurface(Level[i - 1]);
					} else if (aqiNums != null)
						cr = UtilTool.JudgeWRW(this.itcode,
								Double.valueOf(aqiNums[i - 1].intValue()));
					else
						cr = UtilTool
								.JudgeWRW(this.itcode, this.nums[i - 1]);
					if (qufen.equals("jinan")) {
						cr = Color.rgb(0x00, 0xe4, 0x00);
					} else if (qufen.equals("jinan_street")) {
						cr = UtilTool.getPM10LevelColor("" + this.nums[i - 1]);
					}
					paint.setColor(cr);

					paint.setStyle(Paint.Style.FILL);
					if (this.chazhi == 0) {
						canvas.drawRect(
								this.Pillar_padding
										+ 0
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y
										- this.paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(this.nums[i - 1]
												.toString()),
								this.Pillar_padding
										+ this.Pillar_width
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y - this.paddingBottom, paint);
					} else {
						System.out.println("drawRect");
						canvas.drawRect(
								this.Pillar_padding
										+ 0
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y
										- this.paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(String
														.valueOf(this.nums[i - 1])),
								this.Pillar_padding
										+ this.Pillar_width
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y - this.paddingBottom, paint);
					}
					// 绘制文字
					paint.setColor(Color.BLACK);
					paint.setTextSize(textSize);
					paint.setTextScaleX(1f);
					String textValue = "";
					// Same label rules as the lingxia branch.
					if (itcode.equals("106"))
						textValue = "" + (new DecimalFormat("0.0").format(nums[i-1]));
					else if (itcode.equals("air_aqi") || itcode.equals("601")
							|| itcode.equals("107")
							|| itcode.equals("101")
							|| itcode.equals("141")
							|| itcode.equals("108"))
						textValue = ""
								+ Integer.parseInt(new DecimalFormat("0")
										.format(this.nums[i - 1]));
					else {
						if (this.chazhi == 0)
							textValue = this.nums[i - 1].toString();
						else {
							textValue = String
									.valueOf(new DecimalFormat("0.00")
											.format(this.nums[i - 1]
													- this.chazhi));
						}
					}
					if (chazhi == 0) {
						canvas.drawText(
								textValue,
								this.Pillar_padding
										+ (this.Pillar_width + this.Pillar_padding)
										* (i - 1),
								this.diff_Y
										- this.paddingBottom
										- Float.valueOf(lineInterval_y
												.toString())
										* Float.valueOf(
												String.valueOf(this.nums[i - 1]))
										.floatValue() - 10, paint);
					} else {

						canvas.drawText(textValue, this.Pillar_padding
								+ (this.Pillar_width + this.Pillar_padding)
								* (i - 1), this.diff_Y - this.paddingBottom
								- Float.valueOf(lineInterval_y.toString())
								* Float.valueOf(
										String.valueOf(this.nums[i - 1]))
								.floatValue() - 10, paint);
					}
				}
			}
		}

		/**绘制下方的时间*/
		for (int z = 1; z <= dataStringValue.length; z++) {
			// Only odd positions (first, third, and so on) get a label, which leaves room for wide
			// date text; each label is shifted 20 px left of its column.
			if (z % 2 == 1) {
				paint.setColor(Color.BLACK);
				paint.setTextSize(CalloutSize);
				paint.setTextScaleX(1f);
				canvas.drawText(dataStringValue[z - 1],
						this.Pillar_padding + (this.Pillar_width + this.Pillar_padding)
								* (z - 1) - 20, this.diff_Y
								- this.paddingBottom + 20, paint);
			}
		}
		
		/**绘制比较线*/
		if (isGuides) {
			// The guide line is drawn only when isGuides is set and its value is not -1.
			if (Guides_line != -1) {
				paint.setColor(Guides_line_color);
				paint.setStrokeWidth(width_xy);
				// If the scaled guide would exceed the plot height, the line is pinned at y =
				// getTop() instead of its computed position.
				if ((lineInterval_y * Guides_line) > (height)) {
					canvas.drawLine(0, this.getTop(), 0 + MAX_X
							+ MAX_X_Extend, this.getTop(), paint);
				} else
					canvas.drawLine(
							0,
							this.diff_Y
									- this.paddingBottom
									- Float.valueOf(lineInterval_y.toString())
									* Float.valueOf(Guides_line.toString()),
							0 + MAX_X + MAX_X_Extend,
							this.diff_Y
									- this.paddingBottom
									- Float.valueOf(lineInterval_y.toString())
									* Float.valueOf(Guides_line.toString()),
							paint);
				// 绘制文字
				paint.setColor(text_color);
				paint.setTextSize(textSize);
				paint.setTextScaleX(1f);
				if ((lineInterval_y * Guides_line) > (height)) {
					// The value label sits at x 10, 25 px below the line, in the same position
					// rule as the line above.
					canvas.drawText("" + Float.valueOf(Guides_line.toString()),
							10, this.getTop() + 25, paint);
				} else
					canvas.drawText("" + Float.valueOf(Guides_line.toString()),
							10,
							this.diff_Y
									- this.paddingBottom
									- Float.valueOf(
											lineInterval_y.toString())
											.floatValue()
											* Float.valueOf(Guides_line
													.toString()).floatValue()
											+ 25, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down event touching a screen edge is refused, so the rest of that gesture is not
		// delivered here.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {
			return false;
		}
		mov_x = (int) event.getX();
		obtainVelocityTracker(event);

		// This local shadows the field just set, so the switch below uses the event's integer x.
		final int mov_x = (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running fling so a new touch holds the content where it is.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			init_x = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta; e.g. from x 300 to 280, scrollBy(20)
			// moves the content 20 px left, and init_x is updated so each move applies only its
			// own step.
			final int deltaX = (int) (init_x - mov_x);
			init_x = mov_x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity in pixels per second, capped at the system maximum.
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int initialVelocity = (int) velocityTracker.getXVelocity();
			// A fast release flings. A slow release past either scroll limit still calls fling,
			// whose bounds of 0 to MAX_X + MAX_X_Extend - width bring the content back inside that
			// range.
			if (Math.abs(initialVelocity) > mMinimumVelocity) {
				fling(-initialVelocity);
			} else if (getScrollX() >= MAX_X + 0 + MAX_X_Extend - width) {
				initialVelocity = (int) velocityTracker.getXVelocity();
				fling(-initialVelocity);
			} else if (getScrollX() <= 0) {
				initialVelocity = (int) velocityTracker.getXVelocity();
				fling(-initialVelocity);
			}
			// Recycling here lets the next ACTION_DOWN obtain a new tracker.
			releaseVelocityTracker();
			break;
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
}
