/*
 * Tests the history page. The view flipper shows the keypad as child 0 and the history as child 1,
 * and switches by vertical fling, menu items and the Back key. Each = adds a row, and a row can
 * carry a note edited through a dialog. Rows and notes must come back after the activity is
 * rebuilt, tapping a row recalls its result, and both clear actions empty the list. History drops
 * repeats and keeps at most 100 entries, and an unreadable file leaves the list empty.
 */
package com.valvalio.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryTest extends CalcTestBase {

	private ViewFlipper flipper() {
		return (ViewFlipper) calc.findViewById(R.id.flipper);
	}

	private ListView list() {
		return (ListView) calc.findViewById(R.id.HistoryList);
	}

	/**
	 * Feeds down, move and up events straight to the flipper's touch listener over 100 ms, with dy
	 * pixels of vertical travel. The tests expect 80 down or up to switch pages and 40 to do
	 * nothing.
	 */
	private void fling(float dy) {
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener l = shadowOf(flipper()).getOnTouchListener();
		l.onTouch(flipper(), MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		l.onTouch(flipper(), MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy / 2, 0));
		l.onTouch(flipper(), MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
	}

	/** The texts of a shown row: expression, result and, when shown, the note. */
	private String row(int position) {
		View row = list().getChildAt(position);
		StringBuilder sb = new StringBuilder();
		// Children 1 to 3 are the expression, result and note views, and child 0 is the note
		// button that editNote clicks. A hidden note is skipped, so an entry without a note reads
		// "2+3 =5".
		for (int i = 1; i < 4; i++) {
			TextView tv = (TextView) ((HistoryViewItem) row).getChildAt(i);
			if (tv.getVisibility() == View.VISIBLE) {
				sb.append(i > 1 ? " " : "").append(tv.getText());
			}
		}
		return sb.toString();
	}

	private void showHistory() {
		// Menu item 3 shows the history page.
		shadowOf(calc).clickMenuItem(3); // msg_hist
		idle();
	}

	private AlertDialog editNote(int position) {
		((HistoryViewItem) list().getChildAt(position)).getChildAt(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(calc.getString(R.string.msg_note_editor_title),
				shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void flingMenuAndBackSwitchViews() {
		start();
		fling(80);
		assertEquals(1, flipper().getDisplayedChild());
		fling(-80);
		assertEquals(0, flipper().getDisplayedChild());
		fling(40); // shorter than MAJOR_MOVE
		assertEquals(0, flipper().getDisplayedChild());

		showHistory();
		assertEquals(1, flipper().getDisplayedChild());
		calc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, flipper().getDisplayedChild());
		assertFalse(calc.isFinishing());
		showHistory();
		shadowOf(calc).clickMenuItem(2); // msg_calc
		assertEquals(0, flipper().getDisplayedChild());
	}

	@Test
	public void rowsAndNotesAreKeptAcrossStarts() {
		start();
		press("2+3=C6×7=");
		showHistory();
		AlertDialog dialog = editNote(1);
		((EditText) shadowOf(dialog).getView()).setText("  tax ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("6*7 =42 tax", row(1));

		dialog = editNote(1);
		assertEquals("tax", ((EditText) shadowOf(dialog).getView()).getText().toString());
		((EditText) shadowOf(dialog).getView()).setText("other");
		// Cancel must leave the saved note unchanged.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("6*7 =42 tax", row(1));

		// A full teardown followed by start builds a new activity, so both rows and the note have
		// to come back from the saved file.
		controller.pause().stop().destroy();
		start();
		showHistory();
		assertEquals(2, list().getCount());
		assertEquals("2+3 =5", row(0));
		assertEquals("6*7 =42 tax", row(1));
	}

	@Test
	public void tappingRowRecallsResult() {
		start();
		// After C, the typed "1+" is pending, and the recall is expected to replace it with 42
		// rather than append to it.
		press("6×7=C1+");
		showHistory();
		list().performItemClick(list().getChildAt(0), 0, 0);
		assertEquals(0, flipper().getDisplayedChild());
		assertEquals("42", text(R.id.pad_expression));
		assertEquals("42", text(R.id.pan_result));
	}

	@Test
	public void clearButtonAndMenuEmptyList() {
		start();
		press("1+1=");
		showHistory();
		find(calc.getWindow().getDecorView(), calc.getString(R.string.msg_clear_history)).performClick();
		assertEquals(0, list().getCount());

		shadowOf(calc).clickMenuItem(2); // msg_calc
		press("2+2=");
		shadowOf(calc).clickMenuItem(1); // msg_clear_history
		assertEquals(0, list().getCount());
	}

	@Test
	public void repeatsAreKeptOnceAndOnlyHundredStay() {
		// Built with no Calc, so only the list logic runs. A second entry with the same expression
		// and result is kept once. The next 100 entries make 101, so the oldest, "1+1", is dropped
		// and "0+0" is first.
		History h = new History(null);
		h.addEntry("1+1", 2.0);
		h.addEntry("1+1", 2.0);
		assertEquals(1, h.mEntries.size());
		for (int i = 0; i < 100; i++) {
			h.addEntry("0+" + i, (double) i);
		}
		assertEquals(100, h.mEntries.size());
		assertEquals("0+0", h.mEntries.firstElement().getExpression());
	}

	@Test
	public void unreadableFileStartsEmpty() throws Exception {
		// Same file name and directory that Storage opens through openFileInput.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "history");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(0); // a version that History.load rejects
			out.writeInt(1);
		}
		start();
		assertEquals(0, list().getCount());
		// Calc must still calculate after the failed load.
		press("1+1");
		assertEquals("2", text(R.id.pan_result));
	}
}
