/*
 * WebView that turns off scrollbars, fading edges and, where supported, overscroll. It then shows
 * or hides two indicator views in its parent, scrollerStart and scrollerEnd, whenever the position
 * changes through scrollTo or onScrollChanged.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class WebScrollerView extends WebView {

	public WebScrollerView(Context context) {
		super(context);
		
		DisableScrollBars();
	}

	public WebScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		DisableScrollBars();
	}

	private void DisableScrollBars() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        	yukon.HoneycombHelper.SetOverScrollMode(this, View.OVER_SCROLL_NEVER);
	}
	@Override
	public void scrollTo (int x, int y)	{
		super.scrollTo(x, y);
		SetScrollIndicators(x, y);
	}
	@Override
	protected void onScrollChanged (int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		SetScrollIndicators(l, t);
	}
	/**
	 * Start means both offsets are at or below zero. End means the scaled content height minus the
	 * visible bottom is at most 1 px, which absorbs rounding. Example: content 1000 at scale 1.5
	 * gives 1500; with height 600 and scrollY 899, remaining is 1, so the end indicator hides. The
	 * parent must contain both ids.
	 */
	protected void SetScrollIndicators(int x, int y) {
		boolean startReached = false;
		boolean endReached = false;
		if (x <= 0 && y <= 0) 
			startReached = true;
		Double dh = (double) (getContentHeight() * getScale());
		int remaining = dh.intValue() - (getHeight() + getScrollY());
		if (remaining <= 1)
			endReached = true;
		View view = ((View) this.getParent()).findViewById(R.id.scrollerStart);
		view.setVisibility(startReached ? View.INVISIBLE : View.VISIBLE);
		view = ((View) this.getParent()).findViewById(R.id.scrollerEnd);
	    view.setVisibility(endReached ? View.INVISIBLE : View.VISIBLE);
	}
}
