/*
 * Lays out every adapter item as a child in a single row and scrolls by shifting the children.
 * mOffset is how far the row has moved left and stays between 0 and maxOffset. A data change sets
 * mDataChanged, and the next measure or layout rebuilds all children from the adapter without
 * reusing views. The GestureDetector sees every touch event, turning drags into scrollToOffset
 * calls and flings into a Scroller run that computeScroll follows frame by frame. Taps are
 * hit-tested against the children's bounds; since the children are the items in adapter order, a
 * child's index is its position.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right: every adapter item is a child, one after the other; a drag or a
 * fling scrolls them sideways and a tap calls the OnItemClickListener with the tapped position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure pass builds the children.
	 */
	private boolean mDataChanged = true;
	private int mOffset = 0; // 向左滚动的距离
	/**
	 * Sum of the children's measured widths, updated in onLayout. Until the first layout it is 0,
	 * so maxOffset is 0 and scrolling does nothing.
	 */
	private int mContentWidth = 0;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private final Rect mHitRect = new Rect();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch down stops a running fling so the list stays under the finger.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises the offset and
				// moves the items left.
				scrollToOffset(mOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// velocityX is negative for a leftward fling, so its negation moves the offset
				// forward. The Scroller keeps the fling within 0..maxOffset.
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(mHitRect);
					if (mHitRect.contains((int) e.getX(), (int) e.getY())) {
						playSoundEffect(android.view.SoundEffectConstants.CLICK);
						// The child index serves as both the adapter position and the key for its
						// item id.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts scrolled to the far left.
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position starts at the left edge (as far as the list allows). */
	@Override
	public void setSelection(int position) {
		// Every item is a child, so position is checked against the child count.
		if (position >= 0 && position < getChildCount()) {
			// getLeft() + mOffset is the child's place in the unscrolled row; subtracting the left
			// padding makes the child start at the padded edge.
			scrollToOffset(getChildAt(position).getLeft() + mOffset - getPaddingLeft());
		}
	}

	private void fillChildren() {
		// Every item is rebuilt with no convertView, so each data change costs one getView call
		// per item.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Items without their own params get a wrap-content width and full height.
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int vPad = getPaddingTop() + getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// An exact width in the item's params is kept; otherwise the child takes its natural
			// width.
			int wSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// For a match- or wrap-content height under an exact parent height, the child gets
			// that height minus the padding: 100 px with 10 px top and bottom padding gives 80 px.
			int hSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && lp.height < 0
					? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - vPad),
							MeasureSpec.EXACTLY)
					: getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
			child.measure(wSpec, hSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The row's own width follows the parent. Its height wraps the tallest child plus padding
		// unless the parent fixes it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight + vPad, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			// Data can change between measure and layout, so rebuilt children are measured against
			// the final size before they are placed.
			fillChildren();
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			mContentWidth += getChildAt(i).getMeasuredWidth();
		}
		// Re-clamps the offset after a size or data change; a list that shrank to fit leaves
		// nothing to scroll.
		mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
		int x = getPaddingLeft() - mOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private int maxOffset() {
		// For example, 1000 px of items in a 400 px wide padded area gives 600.
		return Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private void scrollToOffset(int offset) {
		int newOffset = Math.max(0, Math.min(offset, maxOffset()));
		int dx = mOffset - newOffset;
		if (dx != 0) {
			mOffset = newOffset;
			for (int i = 0; i < getChildCount(); i++) {
				// Moves the laid-out children instead of requesting a new layout. dx is the old
				// offset minus the new one, so a larger offset moves them left.
				getChildAt(i).offsetLeftAndRight(dx);
			}
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Returns true while the fling runs; each frame applies the current position and asks for
		// another frame.
		if (mScroller.computeScrollOffset()) {
			scrollToOffset(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, but the gesture detector still sees every event, so a drag
		// that starts on an item scrolls the list.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}
}
