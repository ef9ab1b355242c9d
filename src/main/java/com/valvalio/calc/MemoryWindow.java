/*
 * Dialog listing the calculator's memory cells plus one trailing empty row for starting a new
 * cell, each row having add, subtract, recall and clear buttons. show(val) stores the current
 * value and refreshes the list before showing. A button click finds its cell through the row
 * view's tag, updates the vector in place and posts a message to the handler carrying the cell
 * index, then closes the dialog. The vector is the caller's own object, so the caller sees every
 * change directly.
 */
package com.valvalio.calc;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

public class MemoryWindow extends Dialog implements View.OnClickListener {
	/**
	 * A row's position in the list equals the cell's index in this vector.
	 */
	private Vector<Double> mMems;
	private Handler mHandler;
	private Adapter mAdapter;
	private Calc mCalc;
	/**
	 * Value that M+ and M- apply to a cell; set by show(double) each time the dialog opens.
	 */
	private double mValue;

	/** GUI constructor */
	public MemoryWindow(Calc c, Vector<Double> memory, Handler handler) {
		super(c);

		this.mCalc = c;
		mMems = memory;
		mHandler = handler;
		ListView lst = new ListView(c);
		mAdapter = new Adapter();
		lst.setAdapter(mAdapter);

		setContentView(lst);
		setCancelable(true);
		setTitle(R.string.mem_dialog_title);
		setCanceledOnTouchOutside(true);
	}

	public void show(double val) {
		mValue = val;
		mAdapter.notifyDataSetChanged();
		show();
	}

	@Override
	public void onClick(View v) {
		// The buttons sit directly in the row view, whose tag is the cell index, or null for the
		// trailing empty row.
		View item = (View) v.getParent();
		Object id = item.getTag();

		Double val;
		int position;

		// The empty row first creates a zero cell at the end; e.g. with two cells, M+ there
		// appends 0 at index 2, adds mValue to it and stores the sum at index 2.
		if (id == null) {
			val = new Double(0);
			position = mMems.size();
			mMems.add(val);
		} else if (id instanceof Integer) {
			position = (Integer) id;
			val = mMems.get(position);
		} else {
			Log.e(Calc.LOG_TAG, "MemoryWindow: unknown tag type of memory cell: "
					+ id.getClass());
			return;
		}

		// M+ and M- change val and break to the set below; MR also breaks, so its unchanged value
		// is stored back; MC and unknown ids return early.
		switch (v.getId()) {
		case R.id.btMemMPlus:
			// val is a boxed Double, so += makes a new object, and the result reaches the vector
			// only through the set after the switch.
			val += mValue;
			mHandler.sendMessage(mHandler.obtainMessage(Calc.MSG_MEMUSED,
					Calc.MEM_BUTTON_MODE_PLUS, position));
			break;

		case R.id.btMemMMinus:
			val -= mValue;
			mHandler.sendMessage(mHandler.obtainMessage(Calc.MSG_MEMUSED,
					Calc.MEM_BUTTON_MODE_MINUS, position));
			break;

		case R.id.btMemMR:
			// Only the cell index is sent, in arg1, not the value itself.
			Message m = mHandler.obtainMessage(Calc.MSG_MEMRECALL);
			m.arg1 = position;
			mHandler.sendMessage(m);
			dismiss();
			break;

		case R.id.btMemMC:
			// Removing a cell shifts every later cell down one index, so their row numbers change
			// on the next display.
			if (id != null) {
				mMems.remove(position);
				mHandler.sendMessage(mHandler.obtainMessage(Calc.MSG_MEMCLEAR));
				dismiss();
			}
			return;
		default:
			return;
		}
		mMems.set(position, val);
		dismiss();
	}

	/** Adapter listing the memory cells plus one empty cell */
	private class Adapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public Adapter() {
			mInflater = (LayoutInflater) mCalc
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// One extra row after the cells is the empty row used to start a new cell.
			return mMems.size() + 1;
		}

		@Override
		public Object getItem(int pos) {
			// Items are just their positions; getView reads the values from mMems.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Listeners are attached once per inflated row; recycled rows keep them because they
			// all point to this dialog.
			if (v == null) {
				v = mInflater.inflate(R.layout.memory_item, parent, false);
				v.findViewById(R.id.btMemMPlus).setOnClickListener(MemoryWindow.this);
				v.findViewById(R.id.btMemMMinus).setOnClickListener(MemoryWindow.this);
				v.findViewById(R.id.btMemMR).setOnClickListener(MemoryWindow.this);
				v.findViewById(R.id.btMemMC).setOnClickListener(MemoryWindow.this);
			}

			TextView tv = v.findViewById(R.id.editMemVal);
			TextView lb = v.findViewById(R.id.memCellNum);

			// The tag, label and button visibility are set in both branches because rows are
			// recycled between positions.
			if (position == mMems.size()) {
				lb.setText("");
				tv.setVisibility(View.GONE);
				v.setTag(null);
				// hide recall and clear buttons
				v.findViewById(R.id.btMemMR).setVisibility(View.INVISIBLE);
				v.findViewById(R.id.btMemMC).setVisibility(View.INVISIBLE);
			} else {
				tv.setText(mCalc.mNumFormater.formatResult(mMems.get(position)));
				// Labels are 1-based: cell index 0 shows as "1:".
				lb.setText(String.valueOf(position + 1) + ':');
				tv.setVisibility(View.VISIBLE);
				v.setTag(position);
				// show recall and clear buttons
				v.findViewById(R.id.btMemMR).setVisibility(View.VISIBLE);
				v.findViewById(R.id.btMemMC).setVisibility(View.VISIBLE);
			}
			return v;
		}

	}
}
