package com.valvalio.calc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.math.RoundingMode;

/**
 * Preferences Reads the settings that MyPreferenceActivity edits, from the default
 * SharedPreferences under the keys and defaults of res/xml/preference. Each getter reads the
 * stored value anew, so applyPreferences sees what the preferences screen changed.
 */
public class Preferences {
	private static Preferences sInstance;

	private SharedPreferences mPrefs;

	public static Preferences getIntance() {
		if (sInstance == null) {
			sInstance = new Preferences();
		}
		return sInstance;
	}

	public void init(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getVabrationOnClick() {
		return getInt("pref_vibrate_on_click", 0);
	}

	public int getVabrationOnError() {
		return getInt("pref_vibrate_on_error", 0);
	}

	public int getVabrationOnResult() {
		return getInt("pref_vibrate_on_result", 0);
	}

	public boolean isSoundEnabled() {
		return mPrefs.getBoolean("pref_key_sound", false);
	}

	public char getDecimalChar() {
		return mPrefs.getString("pref_format_decimal_dot", ".").charAt(0);
	}

	public int getSignificantPlaces() {
		return getInt("pref_format_significant", 10);
	}

	public RoundingMode getRounding() {
		return RoundingMode.valueOf(mPrefs.getString("pref_format_round", "HALF_UP"));
	}

	public boolean isGrouping() {
		return mPrefs.getBoolean("pref_format_grouping", false);
	}

	public char getGroupingChar() {
		return mPrefs.getString("pref_format_grouping_char", ",").charAt(0);
	}

	public int getGroupingSize() {
		return getInt("pref_format_grouping_size", 3);
	}

	/**
	 * Numbers are stored as strings; text that does not parse gives the default.
	 */
	private int getInt(String key, int def) {
		try {
			return Integer.parseInt(mPrefs.getString(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
