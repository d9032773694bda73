/*
 * A Canfield tableau that uses the base row height but a one-pixel-larger rect, and shifts its
 * column for a left-handed layout.
 */
package com.elravo.yukongold;

public class TableauCanfield extends Tableau
{
    public TableauCanfield(int position)
    {
        super(position);
    }

    @Override
    public void SetLocationAndSize()
    {
        // Left-handed play moves each column three card steps to the right.
        int offset = (yukon.handedness == yukon.Handedness.right) ? 0 : 3;
        rect.left = yukon.cardMargin + (position + offset) * (yukon.cardWidth + yukon.cardSpacing);
        rect.top = yukon.cardHeight + yukon.dp2px(12);
        rect.right = rect.left + yukon.cardWidth;
        rect.bottom = rect.top + yukon.cardHeight;
    }
}
