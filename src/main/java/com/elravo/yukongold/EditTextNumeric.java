/*
 * Keeps the field's text a number no larger than maxValue. It does this with an input filter that
 * rebuilds the text each edit would leave and refuses the edit when that text is not a number or
 * is too large. getValue reads the number back, or returns minValue - 1 when there is none, so a
 * caller's single check against minValue rejects both empty and too-small input.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Number field of the game number dialog. It refuses any edit that would make the number larger
 * than the maximum or that is not a number, so the value stays in range while it is typed; a
 * number below the minimum can still be a prefix of a valid one and is left to the caller.
 */
public class EditTextNumeric extends EditText {
	private int minValue = 0;
	private int maxValue = Integer.MAX_VALUE;

	public EditTextNumeric(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text the edit would leave: the kept head, the inserted slice and the
				// kept tail. Returning null accepts the edit, and returning "" drops it.
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
				if (result.length() == 0)
					return null;
				try {
					// Parsed as a long, so text past the int range, such as 9999999999, is
					// compared and refused rather than overflowing. Text with letters throws and
					// falls through to the refusal.
					if (Long.parseLong(result) <= maxValue)
						return null;
				} catch (NumberFormatException e) {
				}
				return "";
			}
		} });
	}

	public void setMinValue(int value) {
		minValue = value;
	}

	public void setMaxValue(int value) {
		maxValue = value;
	}

	/**
	 * The number in the field, or minValue - 1 when it holds none.
	 */
	public int getValue() {
		try {
			return Integer.parseInt(getText().toString());
		} catch (NumberFormatException e) {
			return minValue - 1;
		}
	}
}
