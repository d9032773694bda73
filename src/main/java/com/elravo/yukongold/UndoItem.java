package com.elravo.yukongold;

public class UndoItem
{
    public CardBase src, dest;
    public int count;
    public int redeals;
    public boolean flipTopCard;
    public int groupUndo;
    public int currentStreak;
    public int streakDelta;

    public UndoItem(CardBase s, CardBase d, int c, int group, boolean flip)
    {
        src = s;
        dest = d;
        count = c;
        flipTopCard = flip;
        groupUndo = group;
        // Streak and redeals are snapshotted when the item is created, after the move itself (a
        // waste recycle's item is made before its redeal is counted; Redo adds it back).
        currentStreak = yukon.currentStreak;
        streakDelta = 0;
        redeals = yukon.redeals;
    }

    public UndoItem(CardBase s, CardBase d, int c, int group, boolean flip, int delta)
    {
        src = s;
        dest = d;
        count = c;
        flipTopCard = flip;
        groupUndo = group;
        currentStreak = yukon.currentStreak;
        streakDelta = delta;
        redeals = yukon.redeals;
    }

    public enum UndoOp
    {
        Undo, Redo
    }
}
