/*
 * Application subclass that adds nothing beyond the base onCreate.
 */
package com.elravo.yukongold;

import android.app.Application;

public class YukonGoldApp extends Application {
	public void onCreate() {
        super.onCreate();
    }

}
