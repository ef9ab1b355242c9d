/*
 * Exposes History's entry vector to a list view, one row per entry with the row position as its
 * id, and lets the user edit an entry's note in a dialog. getView inflates or reuses a
 * HistoryViewItem row, binds this adapter to new rows and fills the row with its entry. A row's
 * edit button calls editNote, which records the position and current note and shows the dialog
 * from createNoteDialog. Confirming stores the trimmed text through setNote and refreshes the
 * list.
 */
package com.valvalio.calc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

/**
 * HistoryAdapter Adapter for the history list view.
 * 
 */
public class HistoryAdapter extends BaseAdapter {
	private History mHistory;
	private Context mContext;
	private LayoutInflater mInflater;
	private AlertDialog.Builder mAlert;
	/**
	 * Row being edited; set by editNote and read later by setNote when the dialog is confirmed.
	 */
	private int mCurrent;
	/**
	 * Note text copied into the dialog's text field when the dialog is built.
	 */
	private String mNote;

	public HistoryAdapter(Context context, History h) {
		mHistory = h;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mHistory.mEntries.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= mHistory.mEntries.size())
			return null;
		else
			return mHistory.mEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewItem hvi;
		HistoryEntry he = mHistory.mEntries.elementAt(position);

		if (convertView == null) {
			hvi = (HistoryViewItem) mInflater.inflate(R.layout.history_item,
					parent, false);
			// Only freshly inflated rows need the adapter bound; recycled rows already hold it
			// from when they were created.
			hvi.bindAdapter(this);
		} else {
			hvi = (HistoryViewItem) convertView;
		}

		hvi.setData(position, he);

		return hvi;
	}

	public void editNote(int position) {
		HistoryEntry he = (HistoryEntry) this.getItem(position);
		// The position is stored before the null check, so it is overwritten even when getItem
		// returns null for an out-of-range position.
		mCurrent = position;
		if (he != null) {
			mNote = he.getNote();
			createNoteDialog().show();
		}
	}

	public AlertDialog.Builder createNoteDialog() {
		mAlert = new AlertDialog.Builder(mContext);

		final EditText input = new EditText(mContext);
		input.setLines(3);
		input.setGravity(Gravity.TOP);
		input.setText(mNote);
		mAlert.setView(input);

		mAlert.setTitle(R.string.msg_note_editor_title);
		mAlert.setPositiveButton(R.string.msg_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setNote(input.getText().toString().trim());
					}
				});

		mAlert.setNegativeButton(R.string.msg_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		return mAlert;
	}

	protected void setNote(String note) {
		// The list may have shrunk while the dialog was open, for example through History.clear,
		// so the stored position is checked against the current size first.
		if (mCurrent < mHistory.mEntries.size()) {
			mHistory.mEntries.get(mCurrent).setNote(note);
			notifyDataSetChanged();
		}
	}

}
