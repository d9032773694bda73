package com.elravo.yukongold;

import android.text.format.Time;

import com.elravo.yukongold.Card.Rank;
import com.elravo.yukongold.Card.Suit;

import java.util.ArrayList;
import java.util.Random;

/**
 * A card list with two random sources: Random for Shuffle, and a static LCG for numbered FreeCell
 * deals.
 */
public class Deck {
	public ArrayList<Card> cards;
	public Random rand;
	private static long seed = 0;
	
	public Deck(int decks, int suits) {
        Time t = new Time();
        t.setToNow();
		// Seeded from the clock, so Shuffle gives a different order on each run.
		rand = new Random(t.toMillis(false));
		cards = new ArrayList<Card>();
		for (int i = 0; i < decks; i++) {
			AddCards(suits);
		}
	}
	
	private void AddCards(int suits) {
		Suit[] orderedSuits = new Suit[4];
		int decks = 1;
		// With 1 or 2 suits the suits repeat, 4 or 2 times, so each call still adds 52 cards. With
		// 4 suits the order of suits is random.
		if (suits == 1) {
			orderedSuits[0] = Suit.Spades;
			decks = 4;
		} else if (suits == 2){
			orderedSuits[0] = Suit.Spades;
			orderedSuits[1] = Suit.Hearts;
			decks = 2;
		} else {
			// put spades, hearts, clubs and diamonds in random order
	        ArrayList<Suit> availSuits = new ArrayList<Suit>();
	        availSuits.add(Suit.Spades);
	        availSuits.add(Suit.Hearts);
	        availSuits.add(Suit.Clubs);
	        availSuits.add(Suit.Diamonds);
	        int cnt = 0;
	        while (!availSuits.isEmpty()) {
	            int val = rand.nextInt(availSuits.size());
				orderedSuits[cnt++] = availSuits.get(val);
	            availSuits.remove(val);
	        } 
		}
		for (int i = 0; i < decks; i++) {
			for (int j = 0; j < suits; j++) {
				// Each suit is added from rank index 12 down to 0.
				for (int k = 12; k >= 0; k--) {
					cards.add(new Card(orderedSuits[j], Rank.values()[k]));
				}
			}
		}
	}

	/**
	 * Draws a random remaining card each step, so every order is equally likely.
	 */
	public void Shuffle() {
        ArrayList<Card> c = new ArrayList<Card>();
        while (cards.size() > 0)
        {
            int val = rand.nextInt(cards.size());
            Card card = cards.get(val);
            c.add(card);
            cards.remove(val);
        }
        cards = c;		
	}
	
    // linear congruential generator used for the Microsoft FreeCell deals
    public void srand(long s) {
    	seed = s;
    }
    
    public int rand() {
    	// seed = seed*214013 + 2531011, then bits 16 to 30, giving 0..32767. The seed is static,
    	// so all decks share it.
    	return (int) ((seed = seed * 214013 + 2531011) >> 16 & 0x7fff);
    }
    
    // convert a freecell card to a suit
    // MS deals cards 0 - 51 to x
    // 0 - 3... x = x % 4, then convert to suit clubs, diamonds, hearts, spades
	private Suit MSCardToSuit(int mscard) {
		// mscard is 0..51. For example, 13 % 4 = 1 gives Diamonds.
		int s = mscard % 4;
		Suit[] suits = {Suit.Clubs, Suit.Diamonds, Suit.Hearts, Suit.Spades};
		return suits[s];
	}

	// convert a freecell card to a face value
	// MS deals cards 0 - 51 to x
	// 0 - 3 (Clubs) are Ace, next 4 are 2 and so on
	// So face value x = x / 4 (Ace = 0)
	// Then we have to convert to our enumeration of face values.
	private Rank MSCardToRank(int mscard) {
		// For example, 13 / 4 = 3, which is the fourth value of Rank.
		return Rank.values()[mscard/4];
	}
    
	private Card FindCard(Suit suit, Rank rank) {
  		Card fcard = null;
		for (Card card: cards) {
			if (card.suit == suit && card.rank == rank) {
				fcard = card;
				break;
			}
		}
		return fcard;
	}
		
	// deal the cards in the order of the Microsoft FreeCell game number
	public void FreeCellShuffle(long gamenumber) {
		int i, len, die;
		int[] deck = new int[52];
        ArrayList<Card> c = new ArrayList<Card>();
		for (i = 0; i < 52; i++)
			deck[i] = i;
		srand(gamenumber);
		for (i = 0, len = 52; i < 52; i++) {
			die = rand() % len;
			Card card = FindCard(MSCardToSuit(deck[die]), MSCardToRank(deck[die]));
            c.add(card);
			len--;
			// The last live entry fills the drawn slot, so the next draw picks from the first len
			// entries only.
			deck[die] = deck[len];
		}
        cards = c;
	}
}
