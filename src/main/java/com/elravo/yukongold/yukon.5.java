package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that keeps per-game high scores and statistics in SharedPreferences. Each key combines
 * a prefix with the dashed game name.
 */
@SuppressLint("DefaultLocale")
public class yukon extends Activity {

	
	/**
	 * Returns exactly five slots for the game: stored scores first, then "" padding. Callers can
	 * index 0..4 without a size check.
	 */
	private ArrayList<String> ReadHighScores(SharedPreferences sPrefs, String sGameName) {
		ArrayList<String> opsHighScores = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			// The dashed name must produce the same key text that ConvertOldStats writes, for
			// example "HS0-Klondike-Draw-3". Otherwise migrated scores are not found.
			String sHighScore = sPrefs.getString("HS" + i + "-" + Dashify(sGameName), "");
			// Missing slots and entries beginning with "00:00" are dropped, not shown as scores.
			if (sHighScore.length() > 0 && !sHighScore.startsWith("00:00")) { opsHighScores.add(sHighScore); }
		}
	 
		// Any name containing "Klondike" is sorted, which includes the Double and Vegas variants.
		// Other games keep their stored slot order. Sorting runs before padding so blank slots
		// always end up last.
		if (opsHighScores.size() > 0 && sGameName.contains("Klondike")) { Collections.sort(opsHighScores, scoreComparator); }
		
		// Pads to five even when every slot was dropped.
		while (opsHighScores.size() < 5) { opsHighScores.add(""); }
		return opsHighScores;
	}
	
	/**
	 * Ordering used only for the Klondike high-score lists in ReadHighScores.
	 */
	public static Comparator<String> scoreComparator;

	
	/**
	 * The four statistics maps are keyed by the plain game name from GetGameNames, not the dashed
	 * key form.
	 */
	private HashMap<String, Integer> gamesPlayed = new HashMap<String, Integer>();
	private HashMap<String, Integer> gamesWon = new HashMap<String, Integer>();
	private HashMap<String, Integer> consGames = new HashMap<String, Integer>();
	private HashMap<String, Integer> bestConsGames = new HashMap<String, Integer>();
	
	/**
	 * Rebuilds all four maps from storage for every name in GetGameNames. Clearing first drops any
	 * name that is no longer in that list.
	 */
	private void LoadStats(SharedPreferences sPrefs)
	{
		gamesPlayed.clear();
		gamesWon.clear();
		consGames.clear();
		bestConsGames.clear();

		List<String> gameNames = GetGameNames();
		for (int i=0; i<gameNames.size(); i++)
		{
			int nGP = sPrefs.getInt("GP-" + Dashify(gameNames.get(i)), 0);
			int nGW = sPrefs.getInt("GW-" + Dashify(gameNames.get(i)), 0);
			
			// Played is raised to at least the win count, so 3 played with 5 won loads as 5
			// played.
			if (nGW>nGP) nGP = nGW;
			
			gamesPlayed.put(gameNames.get(i), nGP);
			gamesWon.put(gameNames.get(i), nGW);

			int nGC = sPrefs.getInt("CG-" + Dashify(gameNames.get(i)), 0);
			int nBC = sPrefs.getInt("BG-"+ Dashify(gameNames.get(i)), 0);

			// The best streak is raised to at least the current streak, so current 4 with best 2
			// loads as best 4.
			if (nGC > nBC) nBC = nGC;

			consGames.put(gameNames.get(i), nGC);
			bestConsGames.put(gameNames.get(i), nBC);
		}
	}

	/**
	 * Writes all four counters for every game into "yukonPrefs" and commits them together.
	 * Precondition: every name from GetGameNames is present in all four maps. A missing entry
	 * returns null, and unboxing null to int throws NullPointerException.
	 */
	private void SaveStats()
	{
		SharedPreferences sPrefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sPrefs.edit();
		
		List<String> gameNames = GetGameNames();
		for (int i=0; i<gameNames.size(); i++)
		{
			prefsEditor.putInt("GP-" + Dashify(gameNames.get(i)), gamesPlayed.get(gameNames.get(i)));
			prefsEditor.putInt("GW-" + Dashify(gameNames.get(i)), gamesWon.get(gameNames.get(i)));
			prefsEditor.putInt("CG-" + Dashify(gameNames.get(i)), consGames.get(gameNames.get(i)));
			prefsEditor.putInt("BG-" + Dashify(gameNames.get(i)), bestConsGames.get(gameNames.get(i)));
		}

		// commit writes synchronously, so the stored values are complete once this returns.
		prefsEditor.commit();
	}
	
	/**
	 * Reads an old high-score entry and keeps only the text before the first "w/". For example,
	 * "abc w/def" becomes "abc ". Entries without "w/" come back unchanged, and a missing key
	 * gives "".
	 */
	private String GetFixedHS(SharedPreferences sPrefs, String hstag) {
		String sRet = sPrefs.getString(hstag, "");
		
		int i = sRet.indexOf("w/");
		if (i>=0) { sRet = sRet.substring(0, i); }
		
		return sRet;
	}
	
	
	/**
	 * One-time move from the old abbreviated keys to per-game dashed keys. One old set of scores
	 * and counters is copied into every game variant that shared it, so each variant starts with
	 * the same history. Old keys that are absent become "" or 0 under the new names.
	 */
	private void ConvertOldStats(SharedPreferences sPrefs)
	{
		// Every change goes through this single editor and is committed once at the end. The
		// "NewStats" flag therefore lands together with the migrated data.
		SharedPreferences.Editor prefsEditor = sPrefs.edit();
			
		// set flag to indicate that we've done conversion
		prefsEditor.putBoolean("NewStats", true);

		// -----------------------------------------------------------
		// Do Canfield Draw 3 and Draw 1
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// All reads come from sPrefs, which still holds the stored values until commit. The
			// remove queued below therefore does not hide the old value from later reads in this
			// method.
			prefsEditor.putString(("HS" + i + "-Canfield-Draw-3"), GetFixedHS(sPrefs, "CFHS" + i));
			prefsEditor.putString(("HS" + i + "-Canfield-Draw-1"), GetFixedHS(sPrefs, "CFHS" + i));
			// The old key is removed only after every variant has been given its copy.
			prefsEditor.remove("CFHS" + i);
		}
		// The same old counter is written once for each variant. Adding a variant to this group
		// means adding all four GP, GW, CG and BG puts for it.
		prefsEditor.putInt("GP-Canfield-Draw-3", sPrefs.getInt("CFGP",0));
		prefsEditor.putInt("GW-Canfield-Draw-3", sPrefs.getInt("CFGW",0));
		prefsEditor.putInt("CG-Canfield-Draw-3", sPrefs.getInt("CFCG",0));
		prefsEditor.putInt("BG-Canfield-Draw-3", sPrefs.getInt("CFBG",0));
		prefsEditor.putInt("GP-Canfield-Draw-1", sPrefs.getInt("CFGP",0));
		prefsEditor.putInt("GW-Canfield-Draw-1", sPrefs.getInt("CFGW",0));
		prefsEditor.putInt("CG-Canfield-Draw-1", sPrefs.getInt("CFCG",0));
		prefsEditor.putInt("BG-Canfield-Draw-1", sPrefs.getInt("CFBG",0));
		prefsEditor.remove("CFGP");
		prefsEditor.remove("CFGW");
		prefsEditor.remove("CFCG");
		prefsEditor.remove("CFBG");
		
		
		// -----------------------------------------------------------
		// Do Double Klondike Draw 3 and Draw 1
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-Double-Klondike-Draw-3"), GetFixedHS(sPrefs, "DKHS" + i));
			prefsEditor.putString(("HS" + i + "-Double-Klondike-Draw-1"), GetFixedHS(sPrefs, "DKHS" + i));
			prefsEditor.remove("DKHS" + i);
		}
		prefsEditor.putInt("GP-Double-Klondike-Draw-3", sPrefs.getInt("DKGP",0));
		prefsEditor.putInt("GW-Double-Klondike-Draw-3", sPrefs.getInt("DKGW",0));
		prefsEditor.putInt("CG-Double-Klondike-Draw-3", sPrefs.getInt("DKCG",0));
		prefsEditor.putInt("BG-Double-Klondike-Draw-3", sPrefs.getInt("DKBG",0));
		prefsEditor.putInt("GP-Double-Klondike-Draw-1", sPrefs.getInt("DKGP",0));
		prefsEditor.putInt("GW-Double-Klondike-Draw-1", sPrefs.getInt("DKGW",0));
		prefsEditor.putInt("CG-Double-Klondike-Draw-1", sPrefs.getInt("DKCG",0));
		prefsEditor.putInt("BG-Double-Klondike-Draw-1", sPrefs.getInt("DKBG",0));
		prefsEditor.remove("DKGP");
		prefsEditor.remove("DKGW");
		prefsEditor.remove("DKCG");
		prefsEditor.remove("DKBG");
		
		
		// -----------------------------------------------------------
		// Do Double Yukon and Double Alaska and Double Russian
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// The Yukon, Alaska and Russian double variants all inherit the single old "DY" set.
			prefsEditor.putString(("HS" + i + "-Double-Yukon"), GetFixedHS(sPrefs, "DYHS" + i));
			prefsEditor.putString(("HS" + i + "-Double-Alaska"), GetFixedHS(sPrefs, "DYHS" + i));
			prefsEditor.putString(("HS" + i + "-Double-Russian"), GetFixedHS(sPrefs, "DYHS" + i));
			prefsEditor.remove("DYHS" + i);
		}
		prefsEditor.putInt("GP-Double-Yukon", sPrefs.getInt("DYGP",0));
		prefsEditor.putInt("GW-Double-Yukon", sPrefs.getInt("DYGW",0));
		prefsEditor.putInt("CG-Double-Yukon", sPrefs.getInt("DYCG",0));
		prefsEditor.putInt("BG-Double-Yukon", sPrefs.getInt("DYBG",0));
		prefsEditor.putInt("GP-Double-Alaska", sPrefs.getInt("DYGP",0));
		prefsEditor.putInt("GW-Double-Alaska", sPrefs.getInt("DYGW",0));
		prefsEditor.putInt("CG-Double-Alaska", sPrefs.getInt("DYCG",0));
		prefsEditor.putInt("BG-Double-Alaska", sPrefs.getInt("DYBG",0));
		prefsEditor.putInt("GP-Double-Russian", sPrefs.getInt("DYGP",0));
		prefsEditor.putInt("GW-Double-Russian", sPrefs.getInt("DYGW",0));
		prefsEditor.putInt("CG-Double-Russian", sPrefs.getInt("DYCG",0));
		prefsEditor.putInt("BG-Double-Russian", sPrefs.getInt("DYBG",0));
		prefsEditor.remove("DYGP");
		prefsEditor.remove("DYGW");
		prefsEditor.remove("DYCG");
		prefsEditor.remove("DYBG");
		
		
		// -----------------------------------------------------------
		// Do Forty Thieves and Streets, plain and relaxed
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// Forty Thieves, Streets and their relaxed forms all start from the same old "FT"
			// record.
			prefsEditor.putString(("HS" + i + "-Forty-Thieves"), GetFixedHS(sPrefs, "FTHS" + i));
			prefsEditor.putString(("HS" + i + "-Relaxed-Forty-Thieves"), GetFixedHS(sPrefs, "FTHS" + i));
			prefsEditor.putString(("HS" + i + "-Streets"), GetFixedHS(sPrefs, "FTHS" + i));
			prefsEditor.putString(("HS" + i + "-Relaxed-Streets"), GetFixedHS(sPrefs, "FTHS" + i));
			prefsEditor.remove("FTHS" + i);
		}
		prefsEditor.putInt("GP-Forty-Thieves", sPrefs.getInt("FTGP",0));
		prefsEditor.putInt("GW-Forty-Thieves", sPrefs.getInt("FTGW",0));
		prefsEditor.putInt("CG-Forty-Thieves", sPrefs.getInt("FTCG",0));
		prefsEditor.putInt("BG-Forty-Thieves", sPrefs.getInt("FTBG",0));
		prefsEditor.putInt("GP-Relaxed-Forty-Thieves", sPrefs.getInt("FTGP",0));
		prefsEditor.putInt("GW-Relaxed-Forty-Thieves", sPrefs.getInt("FTGW",0));
		prefsEditor.putInt("CG-Relaxed-Forty-Thieves", sPrefs.getInt("FTCG",0));
		prefsEditor.putInt("BG-Relaxed-Forty-Thieves", sPrefs.getInt("FTBG",0));
		prefsEditor.putInt("GP-Streets", sPrefs.getInt("FTGP",0));
		prefsEditor.putInt("GW-Streets", sPrefs.getInt("FTGW",0));
		prefsEditor.putInt("CG-Streets", sPrefs.getInt("FTCG",0));
		prefsEditor.putInt("BG-Streets", sPrefs.getInt("FTBG",0));
		prefsEditor.putInt("GP-Relaxed-Streets", sPrefs.getInt("FTGP",0));
		prefsEditor.putInt("GW-Relaxed-Streets", sPrefs.getInt("FTGW",0));
		prefsEditor.putInt("CG-Relaxed-Streets", sPrefs.getInt("FTCG",0));
		prefsEditor.putInt("BG-Relaxed-Streets", sPrefs.getInt("FTBG",0));
		prefsEditor.remove("FTGP");
		prefsEditor.remove("FTGW");
		prefsEditor.remove("FTCG");
		prefsEditor.remove("FTBG");
		
		
		// -----------------------------------------------------------
		// Do FreeCell and Relaxed FreeCell and Baker's Game
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-FreeCell"), GetFixedHS(sPrefs, "FHS" + i));
			prefsEditor.putString(("HS" + i + "-Relaxed-FreeCell"), GetFixedHS(sPrefs, "FHS" + i));
			prefsEditor.putString(("HS" + i + "-Bakers-Game"), GetFixedHS(sPrefs, "FHS" + i));
			prefsEditor.remove("FHS" + i);
		}
		prefsEditor.putInt("GP-FreeCell", sPrefs.getInt("FGP",0));
		prefsEditor.putInt("GW-FreeCell", sPrefs.getInt("FGW",0));
		prefsEditor.putInt("CG-FreeCell", sPrefs.getInt("FCG",0));
		prefsEditor.putInt("BG-FreeCell", sPrefs.getInt("FBG",0));
		prefsEditor.putInt("GP-Relaxed-FreeCell", sPrefs.getInt("FGP",0));
		prefsEditor.putInt("GW-Relaxed-FreeCell", sPrefs.getInt("FGW",0));
		prefsEditor.putInt("CG-Relaxed-FreeCell", sPrefs.getInt("FCG",0));
		prefsEditor.putInt("BG-Relaxed-FreeCell", sPrefs.getInt("FBG",0));
		prefsEditor.putInt("GP-Bakers-Game", sPrefs.getInt("FGP",0));
		prefsEditor.putInt("GW-Bakers-Game", sPrefs.getInt("FGW",0));
		prefsEditor.putInt("CG-Bakers-Game", sPrefs.getInt("FCG",0));
		prefsEditor.putInt("BG-Bakers-Game", sPrefs.getInt("FBG",0));
		prefsEditor.remove("FGP");
		prefsEditor.remove("FGW");
		prefsEditor.remove("FCG");
		prefsEditor.remove("FBG");
		
		
		// -----------------------------------------------------------
		// Do Golf and Putt-Putt
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-Golf"), GetFixedHS(sPrefs, "GHS" + i));
			prefsEditor.putString(("HS" + i + "-Putt-Putt"), GetFixedHS(sPrefs, "GHS" + i));
			prefsEditor.remove("GHS" + i);
		}
		prefsEditor.putInt("GP-Golf", sPrefs.getInt("GGP",0));
		prefsEditor.putInt("GW-Golf", sPrefs.getInt("GGW",0));
		prefsEditor.putInt("CG-Golf", sPrefs.getInt("GCG",0));
		prefsEditor.putInt("BG-Golf", sPrefs.getInt("GBG",0));
		prefsEditor.putInt("GP-Putt-Putt", sPrefs.getInt("GGP",0));
		prefsEditor.putInt("GW-Putt-Putt", sPrefs.getInt("GGW",0));
		prefsEditor.putInt("CG-Putt-Putt", sPrefs.getInt("GCG",0));
		prefsEditor.putInt("BG-Putt-Putt", sPrefs.getInt("GBG",0));
		prefsEditor.remove("GGP");
		prefsEditor.remove("GGW");
		prefsEditor.remove("GCG");
		prefsEditor.remove("GBG");
		
		
		// -----------------------------------------------------------
		// Do Klondike and Klondike Vegas, Draw 3 and Draw 1
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// Regular and Vegas Klondike, in both draw counts, all copy the old "K" scores.
			// ReadHighScores later sorts all four lists, because each name contains "Klondike".
			prefsEditor.putString(("HS" + i + "-Klondike-Draw-3"), GetFixedHS(sPrefs, "KHS" + i));
			prefsEditor.putString(("HS" + i + "-Klondike-Draw-1"), GetFixedHS(sPrefs, "KHS" + i));
			prefsEditor.putString(("HS" + i + "-Klondike-Vegas-Draw-3"), GetFixedHS(sPrefs, "KHS" + i));
			prefsEditor.putString(("HS" + i + "-Klondike-Vegas-Draw-1"), GetFixedHS(sPrefs, "KHS" + i));
			prefsEditor.remove("KHS" + i);
		}
		prefsEditor.putInt("GP-Klondike-Draw-3", sPrefs.getInt("KGP",0));
		prefsEditor.putInt("GW-Klondike-Draw-3", sPrefs.getInt("KGW",0));
		prefsEditor.putInt("CG-Klondike-Draw-3", sPrefs.getInt("KCG",0));
		prefsEditor.putInt("BG-Klondike-Draw-3", sPrefs.getInt("KBG",0));
		prefsEditor.putInt("GP-Klondike-Draw-1", sPrefs.getInt("KGP",0));
		prefsEditor.putInt("GW-Klondike-Draw-1", sPrefs.getInt("KGW",0));
		prefsEditor.putInt("CG-Klondike-Draw-1", sPrefs.getInt("KCG",0));
		prefsEditor.putInt("BG-Klondike-Draw-1", sPrefs.getInt("KBG",0));
		prefsEditor.putInt("GP-Klondike-Vegas-Draw-3", sPrefs.getInt("KGP",0));
		prefsEditor.putInt("GW-Klondike-Vegas-Draw-3", sPrefs.getInt("KGW",0));
		prefsEditor.putInt("CG-Klondike-Vegas-Draw-3", sPrefs.getInt("KCG",0));
		prefsEditor.putInt("BG-Klondike-Vegas-Draw-3", sPrefs.getInt("KBG",0));
		prefsEditor.putInt("GP-Klondike-Vegas-Draw-1", sPrefs.getInt("KGP",0));
		prefsEditor.putInt("GW-Klondike-Vegas-Draw-1", sPrefs.getInt("KGW",0));
		prefsEditor.putInt("CG-Klondike-Vegas-Draw-1", sPrefs.getInt("KCG",0));
		prefsEditor.putInt("BG-Klondike-Vegas-Draw-1", sPrefs.getInt("KBG",0));
		prefsEditor.remove("KGP");
		prefsEditor.remove("KGW");
		prefsEditor.remove("KCG");
		prefsEditor.remove("KBG");
		
		
		// -----------------------------------------------------------
		// Do Spider
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// The "S" prefix keys (SHS, SGP and the rest) are distinct from the "SC" Scorpion keys
			// below, so the two groups cannot overwrite each other.
			prefsEditor.putString(("HS" + i + "-Spider"), GetFixedHS(sPrefs, "SHS" + i));
			prefsEditor.putString(("HS" + i + "-Spider-Spades-Hearts"), GetFixedHS(sPrefs, "SHS" + i));
			prefsEditor.putString(("HS" + i + "-Spider-Spades"), GetFixedHS(sPrefs, "SHS" + i));
			prefsEditor.remove("SHS" + i);
		}
		prefsEditor.putInt("GP-Spider", sPrefs.getInt("SGP",0));
		prefsEditor.putInt("GW-Spider", sPrefs.getInt("SGW",0));
		prefsEditor.putInt("CG-Spider", sPrefs.getInt("SCG",0));
		prefsEditor.putInt("BG-Spider", sPrefs.getInt("SBG",0));
		prefsEditor.putInt("GP-Spider-Spades-Hearts", sPrefs.getInt("SGP",0));
		prefsEditor.putInt("GW-Spider-Spades-Hearts", sPrefs.getInt("SGW",0));
		prefsEditor.putInt("CG-Spider-Spades-Hearts", sPrefs.getInt("SCG",0));
		prefsEditor.putInt("BG-Spider-Spades-Hearts", sPrefs.getInt("SBG",0));
		prefsEditor.putInt("GP-Spider-Spades", sPrefs.getInt("SGP",0));
		prefsEditor.putInt("GW-Spider-Spades", sPrefs.getInt("SGW",0));
		prefsEditor.putInt("CG-Spider-Spades", sPrefs.getInt("SCG",0));
		prefsEditor.putInt("BG-Spider-Spades", sPrefs.getInt("SBG",0));
		prefsEditor.remove("SGP");
		prefsEditor.remove("SGW");
		prefsEditor.remove("SCG");
		prefsEditor.remove("SBG");
		
		
		// -----------------------------------------------------------
		// Do Scorpion and Scorpion II and Wasp
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-Scorpion"), GetFixedHS(sPrefs, "SCHS" + i));
			prefsEditor.putString(("HS" + i + "-Scorpion-II"), GetFixedHS(sPrefs, "SCHS" + i));
			prefsEditor.putString(("HS" + i + "-Wasp"), GetFixedHS(sPrefs, "SCHS" + i));
			prefsEditor.remove("SCHS" + i);
		}
		prefsEditor.putInt("GP-Scorpion", sPrefs.getInt("SCGP",0));
		prefsEditor.putInt("GW-Scorpion", sPrefs.getInt("SCGW",0));
		prefsEditor.putInt("CG-Scorpion", sPrefs.getInt("SCCG",0));
		prefsEditor.putInt("BG-Scorpion", sPrefs.getInt("SCBG",0));
		prefsEditor.putInt("GP-Scorpion-II", sPrefs.getInt("SCGP",0));
		prefsEditor.putInt("GW-Scorpion-II", sPrefs.getInt("SCGW",0));
		prefsEditor.putInt("CG-Scorpion-II", sPrefs.getInt("SCCG",0));
		prefsEditor.putInt("BG-Scorpion-II", sPrefs.getInt("SCBG",0));
		prefsEditor.putInt("GP-Wasp", sPrefs.getInt("SCGP",0));
		prefsEditor.putInt("GW-Wasp", sPrefs.getInt("SCGW",0));
		prefsEditor.putInt("CG-Wasp", sPrefs.getInt("SCCG",0));
		prefsEditor.putInt("BG-Wasp", sPrefs.getInt("SCBG",0));
		prefsEditor.remove("SCGP");
		prefsEditor.remove("SCGW");
		prefsEditor.remove("SCCG");
		prefsEditor.remove("SCBG");
		
		
		// -----------------------------------------------------------
		// Do TriPeaks
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// Tri-Peaks is the only game here that maps to exactly one new name.
			prefsEditor.putString(("HS" + i + "-Tri-Peaks"), GetFixedHS(sPrefs, "THS" + i));
			prefsEditor.remove("THS" + i);
		}
		prefsEditor.putInt("GP-Tri-Peaks", sPrefs.getInt("TGP",0));
		prefsEditor.putInt("GW-Tri-Peaks", sPrefs.getInt("TGW",0));
		prefsEditor.putInt("CG-Tri-Peaks", sPrefs.getInt("TCG",0));
		prefsEditor.putInt("BG-Tri-Peaks", sPrefs.getInt("TBG",0));
		prefsEditor.remove("TGP");
		prefsEditor.remove("TGW");
		prefsEditor.remove("TCG");
		prefsEditor.remove("TBG");
		
		
		// -----------------------------------------------------------
		// Do Yukon and Alaska and Russian
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-Yukon"), GetFixedHS(sPrefs, "YHS" + i));
			prefsEditor.putString(("HS" + i + "-Alaska"), GetFixedHS(sPrefs, "YHS" + i));
			prefsEditor.putString(("HS" + i + "-Russian"), GetFixedHS(sPrefs, "YHS" + i));
			prefsEditor.remove("YHS" + i);
		}
		prefsEditor.putInt("GP-Yukon", sPrefs.getInt("YGP",0));
		prefsEditor.putInt("GW-Yukon", sPrefs.getInt("YGW",0));
		prefsEditor.putInt("CG-Yukon", sPrefs.getInt("YCG",0));
		prefsEditor.putInt("BG-Yukon", sPrefs.getInt("YBG",0));
		prefsEditor.putInt("GP-Alaska", sPrefs.getInt("YGP",0));
		prefsEditor.putInt("GW-Alaska", sPrefs.getInt("YGW",0));
		prefsEditor.putInt("CG-Alaska", sPrefs.getInt("YCG",0));
		prefsEditor.putInt("BG-Alaska", sPrefs.getInt("YBG",0));
		prefsEditor.putInt("GP-Russian", sPrefs.getInt("YGP",0));
		prefsEditor.putInt("GW-Russian", sPrefs.getInt("YGW",0));
		prefsEditor.putInt("CG-Russian", sPrefs.getInt("YCG",0));
		prefsEditor.putInt("BG-Russian", sPrefs.getInt("YBG",0));
		prefsEditor.remove("YGP");
		prefsEditor.remove("YGW");
		prefsEditor.remove("YCG");
		prefsEditor.remove("YBG");
		
		// Nothing above is stored until this commit, including the removes and the NewStats flag.
		prefsEditor.commit();
	}
	
}
