/*
 * Preference screen, built from an XML resource, that keeps each setting's summary in line with
 * its stored value and range-checks the numeric ones. onCreate fills the summaries by passing
 * every stored key to the change handler, and the activity listens for changes only between
 * onResume and onPause. For vibration keys, pref_format_significant and pref_format_grouping_size,
 * the stored string is parsed; an out-of-range or unparsable value is written back as a default
 * and a warning toast is shown. The list settings show their selected entry's label.
 */
package com.valvalio.calc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import java.util.Map;

/**
 * MyPreferenceActivity
 */
public class MyPreferenceActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private Vibrator mVibrator = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before getPreferenceScreen is used below.
		addPreferencesFromResource(R.xml.preference);

		// Initialize summaries from the stored values
		SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
		Map<String, ?> prefs = sp.getAll();
		// Every stored key passes through the handler once so summaries show saved values before
		// any edit; keys matching no branch are ignored.
		for (String s : prefs.keySet()) {
			onSharedPreferenceChanged(sp, s);
		}

		// The vibrator is fetched after the summaries are set up, so mVibrator is still null in
		// that first pass and no test vibration fires when the screen opens.
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts here and stops in onPause, so only edits made while the screen is in
		// front are handled.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregister the listener while paused
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		Preference pref = findPreference(key);

		// Any key with this prefix holds a vibration length in milliseconds, 0 meaning off; e.g.
		// "50" gives the summary "50 ms" and a 50 ms test vibration.
		if (key.startsWith("pref_vibrate_on")) {
			// An absent key reads as "0"; unparsable text gives -1, which the range check below
			// resets to 0.
			int res = getAsInteger(sharedPreferences, key, "0", -1);
			if (res < 0 || res > 1000) { // sanity check
				res = 0;
				// While the listener is registered, this write calls the method again with the now
				// valid value, so the repeat ends after one step.
				setString(sharedPreferences, key, "0");
				showWarning(R.string.pref_vibrate_error);
			}
			if (res == 0) {
				pref.setSummary(R.string.disabled);
			} else {
				pref.setSummary(res + " ms");
				if (mVibrator != null)
					mVibrator.vibrate(res);
			}

		} else if ("pref_format_significant".equals(key)) {
			int res = getAsInteger(sharedPreferences, key, "10", -1);
			// Accepted range is 4 to 14; an absent key defaults to 10.
			if (res < 4 || res > 14) { // sanity check
				res = 10;
				setString(sharedPreferences, key, "10");
				showWarning(R.string.pref_format_significant_error);
			}
			String sum = getResources().getString(
					R.string.pref_format_significant_summary);
			pref.setSummary(sum + " " + String.valueOf(res));

		} else if ("pref_format_grouping_size".equals(key)) {
			int res = getAsInteger(sharedPreferences, key, "3", -1);
			// Accepted range is 1 to 10; an absent key defaults to 3.
			if (res < 1 || res > 10) { // sanity check
				res = 3;
				setString(sharedPreferences, key, "3");
				showWarning(R.string.pref_format_grouping_size_error);
			}
			pref.setSummary(String.valueOf(res));

		} else if ("pref_format_grouping_char".equals(key)) {
			ListPreference lpref = (ListPreference) pref;
			// getEntry gives the display label of the selected value rather than the stored value.
			pref.setSummary(lpref.getEntry());

		} else if ("pref_format_decimal_dot".equals(key)) {
			ListPreference lpref = (ListPreference) pref;
			pref.setSummary(lpref.getEntry());

		} else if ("pref_format_round".equals(key)) {
			ListPreference lpref = (ListPreference) pref;
			pref.setSummary(lpref.getEntry());
		}
	}

	/**
	 * Save string to preference
	 * 
	 * @param sp
	 * @param key
	 * @param value
	 */
	private void setString(SharedPreferences sp, String key, String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously, and registered listeners are notified of the change.
		editor.commit();
	}

	/**
	 * Get value as integer
	 * 
	 * @param sp
	 * @param key
	 * @param ifNotDef
	 *            use value if key is not defined
	 * @param ifError
	 *            use value if error occurred
	 * @return the parsed value
	 */
	private int getAsInteger(SharedPreferences sp, String key, String ifNotDef,
			int ifError) {
		String res_s = sp.getString(key, ifNotDef);
		int res;
		try {
			// Values are stored as strings, so numbers are parsed here; text such as "abc" throws
			// and yields ifError.
			res = Integer.parseInt(res_s);
		} catch (NumberFormatException ex) {
			res = ifError;
		}
		return res;
	}

	private void showWarning(int resid) {
		Toast t = Toast.makeText(this, resid, Toast.LENGTH_LONG);
		t.show();
	}

}
