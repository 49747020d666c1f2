// Stand-in for the two-way grid view library (package GridViewSpecial), which no registry here serves.
package GridViewSpecial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Stands in for TwoWayGridView of the two-way grid view library (served by no registry here):
 * shows all of the adapter's views in numRows rows, filled column after column (item i in column
 * i / numRows, row i % numRows); every cell is as wide as the widest item and as high as the
 * highest. It does not scroll itself: a HorizontalScrollView around it does.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mNumRows = 1;
	private int mCellWidth, mCellHeight;

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Makes one view per item now; a tap on one reports its position and id. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		// Makes every item's view at once and never recycles them, unlike the library, which
		// creates only the visible ones and scrolls by itself.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			addView(child);
		}
	}

	public void setNumRows(int numRows) {
		mNumRows = Math.max(1, numRows);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mCellWidth = 0;
		mCellHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, unspecified, unspecified);
			mCellWidth = Math.max(mCellWidth, child.getMeasuredWidth());
			mCellHeight = Math.max(mCellHeight, child.getMeasuredHeight());
		}
		int columns = (getChildCount() + mNumRows - 1) / mNumRows;
		setMeasuredDimension(
				resolveSize(getPaddingLeft() + getPaddingRight() + columns * mCellWidth, widthMeasureSpec),
				resolveSize(getPaddingTop() + getPaddingBottom() + mNumRows * mCellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i / mNumRows) * mCellWidth;
			int top = getPaddingTop() + (i % mNumRows) * mCellHeight;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
