/*
 * Draws a copy of the current section's header row over the top of the list, after the normal
 * child drawing. dispatchDraw walks back from the first visible position to the nearest pinned
 * row, then builds and measures that row's view once per section. It caches the view in
 * mPinnedView and its position in mPinnedPosition. setAdapter and layoutChildren reset the
 * position so the next draw rebinds the view. The next pinned row below pushes the drawn header up
 * by the amount they overlap.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (the item view types the adapter calls pinned) stay at the top
 * while the rows of their section scroll under them; the next section pushes the header up.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter of a PinnedSectionListView: tells which item view types are section headers. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView;
	/**
	 * -1 means the cached view must be rebound on the next draw; any other value is the adapter
	 * position mPinnedView was last bound to.
	 */
	private int mPinnedPosition = -1;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old header came from the previous adapter, so it is dropped rather than handed to
		// the new adapter's getView as convertView.
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 数据或布局变了，置顶的标题下次绘制时重新取
		mPinnedPosition = -1;
	}

	private static boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		if (first >= adapter.getCount()) {
			return;
		}
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		// Nothing is drawn when no pinned row lies at or before the first visible row. Nothing is
		// drawn either when the first visible row is itself the header and still sits fully below
		// the top padding, because the list already shows it in place.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			// The cached view goes back in as convertView, so the adapter can rebind it instead of
			// inflating a new one.
			View view = adapter.getView(section, mPinnedView, this);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			// A fixed positive layout height is measured exactly; wrap, match or missing params
			// let the row take its own height.
			int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			mPinnedView = view;
			mPinnedPosition = section;
		}
		// 下一个分组标题顶上来时把当前标题推上去
		int pinnedBottom = getPaddingTop() + mPinnedView.getHeight();
		int offset = 0;
		// Only the first pinned row below the top row matters. Example: header 40 px high, top
		// padding 0, next header's top at 25 gives an offset of -15, so the drawn header slides 15
		// px up.
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < pinnedBottom) {
					offset = nextTop - pinnedBottom;
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		// The clip keeps anything the header draws outside its own bounds off the list rows.
		canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
		if (mPinnedView.getBackground() == null) {
			// 标题没有背景时垫一层底色，免得下面滚动的行透出来
			canvas.drawColor(getCacheColorHint() != 0 ? getCacheColorHint() : Color.WHITE);
		}
		mPinnedView.draw(canvas);
		canvas.restore();
	}
}
