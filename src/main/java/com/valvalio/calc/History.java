/*
 * Keeps an ordered list of calculation entries, capped at MAX_ENTRIES, that can be read from and
 * written to a binary stream and is shown through an optional adapter. Adding or clearing entries
 * calls notifyAdapter so a bound list view refreshes. Clicking a row resets the calculator result
 * to that entry's value and switches back to the calculator view.
 */
package com.valvalio.calc;

import android.view.View;
import android.widget.AdapterView;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * History A class that keeps a history of calculations.
 * 
 */
public class History implements AdapterView.OnItemClickListener {

	private static final int MY_VERSION = 1;
	private static final int MAX_ENTRIES = 100;

	Vector<HistoryEntry> mEntries = new Vector<HistoryEntry>();

	private HistoryAdapter mAdapter;

	Calc mCalc;

	public History(Calc calc) {
		mCalc = calc;
	}

	public void load(int version, DataInput in) throws IOException {
		// Streams older than MY_VERSION are rejected, and the same version is passed on to each
		// HistoryEntry; read entries are appended to whatever the list already holds.
		if (version < MY_VERSION) {
			throw new IOException("invalid version " + version);
		}

		int size = in.readInt();
		for (int i = 0; i < size; ++i) {
			mEntries.add(new HistoryEntry(version, in));
		}
	}

	public void setAdapter(HistoryAdapter adapter) {
		mAdapter = adapter;
	}

	public void notifyAdapter() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	void clear() {
		mEntries.clear();
		notifyAdapter();
	}

	/**
	 * Writes the entry count followed by each entry, the layout load reads back.
	 */
	void write(DataOutput out) throws IOException {
		out.writeInt(mEntries.size());
		for (HistoryEntry he : mEntries) {
			he.write(out);
		}
	}

	/**
	 * Add new item into history
	 */
	public void addEntry(String se, Double eval) {
		// An entry whose expression text equals the latest one is skipped, so consecutive
		// duplicates are stored once.
		if (mEntries.size() > 0) {
			if (se.equals(mEntries.lastElement().getExpression())) {
				return;
			}
		}

		mEntries.add(new HistoryEntry(se, eval));
		// Drops the oldest entries from the front; e.g. with 100 entries, adding one gives 101 and
		// index 0 is removed.
		while (mEntries.size() > MAX_ENTRIES) {
			mEntries.remove(0);
		}
		notifyAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position equals the index in mEntries because the adapter maps rows one to one.
		HistoryEntry he = mEntries.elementAt(position);
		mCalc.resetResutToDouble(he.getResult());
		mCalc.goCalcView();
	}

}
