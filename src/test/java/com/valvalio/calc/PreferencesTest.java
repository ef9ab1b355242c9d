/*
 * Covers the options menu, the preferences screen, and how Calc applies changed settings. The menu
 * test checks which of items 1 to 4 are shown on each page, and that item 4 starts
 * MyPreferenceActivity for a result. The screen test writes raw strings to the default
 * SharedPreferences, then expects summaries, a trial vibration, and invalid values reset with a
 * toast. The last test changes settings while Calc is paused and delivers RESULT_OK. It then
 * checks formatting, vibration lengths and the key sound.
 */
package com.valvalio.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

public class PreferencesTest extends CalcTestBase {

	/**
	 * The same store that Preferences.init opens, so what is written here is what Calc's getters
	 * read.
	 */
	private final SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void menuItemsFollowViewAndOpenPreferences() {
		start();
		Menu menu = shadowOf(calc).getOptionsMenu();
		assertNotNull(menu);
		// Called again after each page change, so visibility matches the current page. On the
		// keypad, item 2 is hidden; on the history page, items 3 and 4 are hidden and item 2 is
		// shown.
		calc.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(2).isVisible());
		assertTrue(menu.findItem(3).isVisible());
		assertTrue(menu.findItem(1).isVisible());
		assertTrue(menu.findItem(4).isVisible());
		assertEquals(calc.getString(R.string.msg_preferences), menu.findItem(4).getTitle().toString());
		assertNotNull(menu.findItem(4).getIcon());

		shadowOf(calc).clickMenuItem(3);
		calc.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(2).isVisible());
		assertFalse(menu.findItem(3).isVisible());
		assertFalse(menu.findItem(4).isVisible());

		shadowOf(calc).clickMenuItem(2);
		shadowOf(calc).clickMenuItem(4);
		Intent next = shadowOf(calc).getNextStartedActivityForResult().intent;
		assertEquals(MyPreferenceActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void preferencesScreenShowsAndChecksValues() {
		// Numbers are stored as strings, the form that Preferences.getInt parses.
		prefs.edit().putString("pref_vibrate_on_click", "150")
				.putString("pref_format_decimal_dot", ",").commit();
		MyPreferenceActivity screen = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
		for (String key : new String[] { "pref_vibrate_on_click", "pref_vibrate_on_error",
				"pref_vibrate_on_result", "pref_key_sound", "pref_format_decimal_dot",
				"pref_format_significant", "pref_format_round", "pref_format_grouping",
				"pref_format_grouping_char", "pref_format_grouping_size" }) {
			assertNotNull(key, screen.findPreference(key));
		}
		assertEquals("150 ms", summary(screen, "pref_vibrate_on_click"));
		assertEquals("Comma (,)", summary(screen, "pref_format_decimal_dot"));
		// Opening the screen must not vibrate; only a later change to the click length plays a
		// trial of the new length.
		assertEquals(0, vibrator().getMilliseconds());

		prefs.edit().putString("pref_vibrate_on_click", "200").commit();
		assertEquals("200 ms", summary(screen, "pref_vibrate_on_click"));
		assertEquals(200, vibrator().getMilliseconds());

		prefs.edit().putString("pref_vibrate_on_error", "1001").commit();
		// 1001 ms is rejected: the stored value becomes "0" and the summary reads as disabled.
		assertEquals("0", prefs.getString("pref_vibrate_on_error", null));
		assertEquals(screen.getString(R.string.disabled), summary(screen, "pref_vibrate_on_error"));
		assertEquals(screen.getString(R.string.pref_vibrate_error), ShadowToast.getTextOfLatestToast());

		prefs.edit().putString("pref_format_significant", "15").commit();
		// 15 significant places is rejected and reset to 10, with its own toast.
		assertEquals("10", prefs.getString("pref_format_significant", null));
		assertEquals(screen.getString(R.string.pref_format_significant_error), ShadowToast.getTextOfLatestToast());

		prefs.edit().putString("pref_format_grouping_size", "x").commit();
		// A grouping size that is not a number is reset to 3.
		assertEquals("3", prefs.getString("pref_format_grouping_size", null));
		assertEquals(screen.getString(R.string.pref_format_grouping_size_error), ShadowToast.getTextOfLatestToast());
	}

	private static String summary(MyPreferenceActivity screen, String key) {
		return screen.findPreference(key).getSummary().toString();
	}

	@Test
	public void preferencesApplyOnReturn() {
		// A one-element array lets the lambda hand back the player it creates.
		MediaPlayer[] player = new MediaPlayer[1];
		// Registers the key sound's resource with a 100 ms length, so the shadow player can
		// prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.valvalio.calc/"
				+ R.raw.key_pressed), new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		start();
		press("1234.5678");
		assertEquals("1234.5678", text(R.id.pan_result));
		assertEquals("no vibration at 0", 0, vibrator().getMilliseconds());

		shadowOf(calc).clickMenuItem(4);
		Intent intent = shadowOf(calc).getNextStartedActivityForResult().intent;
		// Settings change while Calc is paused, then the result and resume follow, as on return
		// from the preferences screen.
		controller.pause();
		prefs.edit().putString("pref_format_decimal_dot", ",").putBoolean("pref_format_grouping", true)
				.putString("pref_format_grouping_char", " ").putString("pref_format_significant", "4")
				.putString("pref_format_round", "DOWN")
				.putString("pref_vibrate_on_click", "20").putString("pref_vibrate_on_result", "30")
				.putString("pref_vibrate_on_error", "40").putBoolean("pref_key_sound", true).commit();
		shadowOf(calc).receiveResult(intent, Activity.RESULT_OK, null);
		controller.resume();

		// With 4 places rounded DOWN, 1234.5678 becomes 1234, shown with a space as the grouping
		// character.
		assertEquals("1 234", text(R.id.pan_result));
		ListView memory = openMemory();
		click(memory, 0, R.id.btMemMPlus);
		// The memory cell uses the same result formatting.
		assertEquals("1:1 234", cell(openMemory(), 0));
		ShadowDialog.getLatestDialog().dismiss();
		press("9");
		// Expression numbers stay unrounded but take the comma and the grouping: 1234.56789 shows
		// as "1 234,56789".
		assertEquals("1 234,56789", text(R.id.pad_expression));
		assertEquals(20, vibrator().getMilliseconds());
		assertTrue("key sound plays", player[0].isPlaying());
		press("=");
		assertEquals(30, vibrator().getMilliseconds());
		// "+=" leaves an incomplete expression, so the error length of 40 ms is the last
		// vibration.
		press("+=");
		assertEquals(40, vibrator().getMilliseconds());
	}
}
