package com.elravo.yukongold;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class GameBackupAgent extends BackupAgentHelper{
	// A key to uniquely identify the set of backup data
	static final String MY_PREFS_BACKUP_KEY = "gameprefs"; 
    /**
     * The helper backs up the preferences file with this name, so it must match the name the game
     * opens.
     */
    static final String PREFS = "yukonPrefs";

	// Allocate a helper and add it to the backup agent
	@Override 
	public void onCreate() { 
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS);
		// The key names this data set in the backup; changing it separates new backups from ones
		// already stored.
		addHelper(MY_PREFS_BACKUP_KEY, helper); 
	}
}
