/*
 * Places one child per adapter position in a single row and moves that row with scrollTo as the
 * finger drags. Adapter changes reach fillChildren through the registered observer, which rebuilds
 * all children and requests a new measure and layout. onLayout then records the total row width,
 * which onTouchEvent uses to clamp the scroll. The two touch methods share mLastX, so a drag that
 * passes the touch slop is taken away from the tapped child and continues as a scroll of this
 * view.
 */
package com.lorritec.app.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out every view of its adapter side by side and scrolls them horizontally by dragging.
 * Tapping a view reaches the OnItemClickListener with that view's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Sum of the children's measured widths from the last layout pass; it stays zero until the
	 * first layout.
	 */
	private int mContentWidth;
	/**
	 * X of the last seen touch event; both touch methods update it, so each move scrolls by the
	 * distance since the previous event.
	 */
	private float mLastX;
	private final int mTouchSlop;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
		// Starting the new adapter at scroll 0 keeps an old offset from pointing past the end of a
		// shorter row.
		scrollTo(0, 0);
		fillChildren();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Rebuilds one child per adapter position, each passing its taps on as item clicks.
	 */
	private void fillChildren() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				final int position = i;
				View child = mAdapter.getView(i, null, this);
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						performItemClick(v, position, mAdapter.getItemId(position));
					}
				});
				LayoutParams params = child.getLayoutParams();
				// Default params replace null ones because onMeasure reads width and height from
				// every child's params.
				addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is kept exactly; wrap or match widths are measured unconstrained, so
			// the child takes its natural width.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, params.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = event.getX();
		}
		// A horizontal drag is taken from the children and scrolls the list.
		return event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getX() - mLastX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Scroll range, e.g. 900 px of content in a 300 px view allows 0..600; content
			// narrower than the view gives 0, so it cannot scroll.
			int max = Math.max(0, mContentWidth - getWidth());
			// A finger moving left (event x below mLastX) gives a positive delta, so the content
			// follows the finger.
			int x = getScrollX() + (int) (mLastX - event.getX());
			scrollTo(Math.max(0, Math.min(max, x)), 0);
		}
		mLastX = event.getX();
		return true;
	}
}
