/*
 * Holds one suggested move, from the card at fromCardIndex in one pile to another card and pile,
 * along with a weight; compareTo orders hints by descending weight, so sorting a list puts the
 * heaviest hint first.
 */
package com.elravo.yukongold;

public class Hints implements Comparable<Hints>
{
	public Card fromCard;
	public CardBase fromCardBase;
	public int fromCardIndex;
	public Card toCard;
	public CardBase toCardBase;
	public int hintWeight;
	public Hints(Card fromCard, CardBase fromCardBase, int fromCardIndex, Card toCard, CardBase toCardBase, int thisHintWeight)
	{
		this.fromCard = fromCard;
		this.fromCardBase = fromCardBase;
		this.fromCardIndex = fromCardIndex;
		this.toCard = toCard;
		this.toCardBase = toCardBase;
		this.hintWeight = thisHintWeight;
	}
	public int compareTo (Hints anotherInstance)
	{
		// Subtracting this weight from the other gives descending order: a hint of weight 5
		// compared with one of weight 9 returns 4, so it sorts after the 9.
		return anotherInstance.hintWeight - hintWeight;
	}
}
