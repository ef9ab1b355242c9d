package com.valvalio.calc;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Storage Keeps Calc's History in the app's private file: an int version, then History's data.
 */
public class Storage {
	private static final String FILE_NAME = "history";
	private static final int VERSION = 1;

	History history;
	private Calc mCalc;

	public Storage(Calc calc) {
		mCalc = calc;
		history = new History(calc);
		try (DataInputStream in = new DataInputStream(calc.openFileInput(FILE_NAME))) {
			history.load(in.readInt(), in);
		} catch (IOException e) {
			// No file yet, or one that cannot be read: the history starts empty.
			history.clear();
			Calc.log("Storage: " + e);
		}
	}

	public void save() {
		try (DataOutputStream out = new DataOutputStream(
				mCalc.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
			out.writeInt(VERSION);
			history.write(out);
		} catch (IOException e) {
			Log.e(Calc.LOG_TAG, "Storage: history not saved", e);
		}
	}
}
