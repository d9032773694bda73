/*
 * A horizontal scroller with scroll bars, fading edges and overscroll turned off. After every
 * scroll, whether from scrollTo or from the user, it shows or hides two indicator views found in
 * its parent, scrollerStart and scrollerEnd. Both paths pass the new x offset to
 * SetScrollIndicators, which decides from that offset and the last child's right edge whether more
 * content lies to the left or to the right.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class HorizontalScrollerView extends HorizontalScrollView
{
	public HorizontalScrollerView(Context context)
	{
		super(context);
		DisableScrollBars();
	}
	public HorizontalScrollerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		DisableScrollBars();
	}
	private void DisableScrollBars()
	{
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		// The overscroll mode goes through the helper only from API level 9 on, where the setting
		// exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			yukon.HoneycombHelper.SetOverScrollMode(this, View.OVER_SCROLL_NEVER);
		}
	}
	@Override
	public void scrollTo (int x, int y)
	{
		super.scrollTo(x, y);
		SetScrollIndicators(x, y);
	}
	@Override
    protected void onScrollChanged (int l, int t, int oldl, int oldt)
    {
		super.onScrollChanged(l, t, oldl, oldt);
		SetScrollIndicators(l, t);
    }
	/**
	 * The start indicator hides only at offset 0, and the end indicator hides once the last
	 * child's right edge fits in view; e.g. child right 1200 and width 800 give diff 0 at l 400,
	 * so the end indicator hides, while at l 300 diff is 100 and it shows.
	 */
	protected void SetScrollIndicators(int l, int t)
	{
		boolean atBeginning = true;
		boolean atEnd = true;
		int diff;
		if (l > 0)
			atBeginning = false;
		int childCount = getChildCount();
		if (childCount > 0)
		{
			View child = getChildAt(childCount - 1);
			if (child != null)
			{
				diff = (child.getRight()) - (getWidth() + l);
				if (diff > 0)
					atEnd = false;
			}
		}
		// The indicators are looked up by id under the parent view, and an id that isn't found
		// leaves that indicator unchanged.
		View parent = (View)getParent();
		if (parent != null)
		{
			View scrollerStart = parent.findViewById(R.id.scrollerStart);
			if (scrollerStart != null)
				scrollerStart.setVisibility(atBeginning ? View.INVISIBLE : View.VISIBLE);
			View scrollerEnd = parent.findViewById(R.id.scrollerEnd);
			if (scrollerEnd != null)
				scrollerEnd.setVisibility(atEnd ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
