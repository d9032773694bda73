/*
 * Places the Golf foundation in column 4, or in column 2 for right-handed play, one card height
 * plus five vertical offsets down; position does not affect it.
 */
package com.elravo.yukongold;

import com.elravo.yukongold.yukon.Handedness;

public class FoundationGolf extends Foundation {
	public FoundationGolf(int position) {
		super(position);
	}

	@Override
	public void SetLocationAndSize() {
        int pos = 4;
        if (yukon.handedness == Handedness.right) {
            pos = 2;
        }
        rect.left = yukon.cardMargin + (yukon.cardWidth + yukon.cardSpacing) * pos;
        rect.top = yukon.cardHeight + yukon.cardVOffset * 5;
		rect.right = rect.left + yukon.cardWidth;
		rect.bottom = rect.top + yukon.cardHeight;
	}
	
}
