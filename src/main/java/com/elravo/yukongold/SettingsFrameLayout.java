/*
 * A plain FrameLayout subclass with only the inflation constructor, which passes its arguments
 * straight through.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SettingsFrameLayout extends FrameLayout
{
	public SettingsFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
