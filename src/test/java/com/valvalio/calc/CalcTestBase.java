/*
 * Shared helpers for the UI tests, which work the app through its labelled keys. start keeps both
 * the controller and the activity. press, openMemory, click, cell and text read and drive the
 * keypad and the memory dialog. Every helper that clicks ends with idle, which runs the main
 * looper's queued work so that updates posted by a click show before a test asserts.
 */
package com.valvalio.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts Calc and presses its keys by label, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class CalcTestBase {
	/**
	 * Kept so that a test can pause, stop, destroy or resume the same activity.
	 */
	ActivityController<Calc> controller;
	Calc calc;

	void start() {
		controller = Robolectric.buildActivity(Calc.class).setup();
		calc = controller.get();
	}

	/** Clicks, for each character, the visible button with that label. */
	void press(String keys) {
		for (char k : keys.toCharArray()) {
			View key = find(calc.getWindow().getDecorView(), String.valueOf(k));
			// Fails with the missing label when no key matches, or when performClick returns false
			// because the key has no click listener.
			assertTrue("no key " + k, key != null && key.performClick());
		}
		idle();
	}

	static View find(View v, String label) {
		// Only shown buttons match, so keys on a hidden flipper page are skipped. The search is
		// depth-first in child order and returns the first match.
		if (v instanceof Button && v.isShown() && label.equals(((Button) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses M and returns the memory dialog's list. */
	ListView openMemory() {
		press("M");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(calc.getString(R.string.mem_dialog_title), shadowOf(d).getTitle().toString());
		// Takes the first child of the dialog's content view, which these tests expect to be the
		// memory list.
		return (ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
	}

	void click(ListView list, int row, int button) {
		list.getChildAt(row).findViewById(button).performClick();
		idle();
	}

	String cell(ListView list, int row) {
		View v = list.getChildAt(row);
		// The two texts are joined with no separator, so an expected "1:15" is the cell label and
		// the value one after the other.
		return ((TextView) v.findViewById(R.id.memCellNum)).getText() + ""
				+ ((TextView) v.findViewById(R.id.editMemVal)).getText();
	}

	String text(int id) {
		return ((TextView) calc.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
