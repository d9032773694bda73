/*
 * Places the TriPeaks foundation in column 6, or in column 3 for right-handed play, with its top
 * at two card heights plus three half card heights.
 */
package com.elravo.yukongold;

import com.elravo.yukongold.yukon.Handedness;

public class FoundationTriPeaks extends Foundation {
	public FoundationTriPeaks(int position) {
		super(position);
	}

	@Override
	public void SetLocationAndSize() {
	    int pos = 6;
	    if (yukon.handedness == Handedness.right) {
            pos = 3;
        }
	    rect.left = yukon.cardMargin + (yukon.cardWidth + yukon.cardSpacing) * pos;
	    rect.top = yukon.cardHeight * 2 + yukon.cardHeight/2 * 3;
	    rect.right = rect.left + yukon.cardWidth;
	    rect.bottom = rect.top + yukon.cardHeight;
	}

}
