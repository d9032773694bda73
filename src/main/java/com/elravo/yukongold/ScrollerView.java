/*
 * A vertical scroller with scroll bars, fading edges and overscroll turned off. After every
 * scroll, whether from scrollTo or from the user, it shows or hides two indicator views found in
 * its parent, scrollerStart and scrollerEnd. Both paths pass the new y offset to
 * SetScrollIndicators, which compares it with the last child's bottom edge to tell whether more
 * content lies above or below.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollerView extends ScrollView
{
	public ScrollerView(Context context)
	{
		super(context);
		DisableScrollBars();
	}
	public ScrollerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		DisableScrollBars();
	}
	private void DisableScrollBars()
	{
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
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
	 * child's bottom fits in view; e.g. child bottom 2000 and height 1500 give diff 0 at t 500, so
	 * the end indicator hides, while at t 450 diff is 50 and it shows.
	 */
	protected void SetScrollIndicators(int l, int t)
	{
		boolean atBeginning = true;
		boolean atEnd = true;
		int diff;
		if (t > 0)
			atBeginning = false;
		int childCount = getChildCount();
		if (childCount > 0)
		{
			View child = getChildAt(childCount - 1);
			if (child != null)
			{
				diff = (child.getBottom()) - (getHeight() + t);
				if (diff > 0)
					atEnd = false;
			}
		}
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
