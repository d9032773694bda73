/*
 * Activity that fills the shared yukon configuration fields (name, icon, splash image, app type
 * and twelve background entries) and then calls super.onCreate. The assignments come first so they
 * are already set when the base class's creation runs.
 */
package com.elravo.yukongold;

import android.os.Bundle;

public class YukonGame extends yukon {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app_name = this.getString(R.string.app_name);
		app_icon = R.drawable.icon;
		splash_screen = R.drawable.brass_key_banner;
		app_type = AppType.YukonGold;
		// The three arrays are parallel by index: drawable, default colour and display name. A
		// count of 12 covers indices 0 to 11, and entry 0 pairs a literal id with black and the
		// Solid label.
		_backgroundCount = 12;
		_backgrounds[0] = 2130837688;
		_backgrounds[1] = R.drawable.tex_felt;
		_backgrounds[2] = R.drawable.tex_leather;
		_backgrounds[3] = R.drawable.tex_parchment;
		_backgrounds[4] = R.drawable.tex_stone;
		_backgrounds[5] = R.drawable.tex_wood;
		_backgrounds[6] = R.drawable.tex_canvas;
		_backgrounds[7] = R.drawable.tex_paisley;
		_backgrounds[8] = R.drawable.tex_aluminum;
		_backgrounds[9] = R.drawable.tex_steel;
		_backgrounds[10] = R.drawable.tex_water;
		_backgrounds[11] = R.drawable.tex_sand;
		// ARGB colours with full alpha, one per texture index.
		_defaultBgColors[0] = 0xFF000000;
		_defaultBgColors[1] = 0xFF105010;
		_defaultBgColors[2] = 0xFF503010;
		_defaultBgColors[3] = 0xFF907040;
		_defaultBgColors[4] = 0xFF202020;
		_defaultBgColors[5] = 0xFF603000;
		_defaultBgColors[6] = 0xFFB09050;
		_defaultBgColors[7] = 0xFF902010;
		_defaultBgColors[8] = 0xFF808080;
		_defaultBgColors[9] = 0xFF534A44;
		_defaultBgColors[10] = 0xFF20A0A0;
		_defaultBgColors[11] = 0xFFB08050;
		_bgTextures[0] = this.getString(R.string.Solid);
		_bgTextures[1] = this.getString(R.string.Felt);
		_bgTextures[2] = this.getString(R.string.Leather);
		_bgTextures[3] = this.getString(R.string.Parchment);
		_bgTextures[4] = this.getString(R.string.Stone);
		_bgTextures[5] = this.getString(R.string.Wood);
		_bgTextures[6] = this.getString(R.string.Canvas);
		_bgTextures[7] = this.getString(R.string.Paisley);
		_bgTextures[8] = this.getString(R.string.Aluminum);
		_bgTextures[9] = this.getString(R.string.Steel);
		_bgTextures[10] = this.getString(R.string.Water);
		_bgTextures[11] = this.getString(R.string.Sand);
    
    	super.onCreate(savedInstanceState);
        
	}
}
