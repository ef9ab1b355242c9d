/*
 * Row layout for one history entry, showing the expression, the result from Util.formatDouble
 * prefixed with "=", an optional note, and an edit button. onFinishInflate picks the children by
 * their index in the layout, and setData fills them and records the row position. A click on the
 * button asks the bound adapter to edit the note at that position.
 */
package com.valvalio.calc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HistoryViewItem extends RelativeLayout implements View.OnClickListener {

	/**
	 * Child indexes in the inflated layout; they must follow the order of the views in the
	 * history_item resource, or the casts in onFinishInflate fail or bind the wrong views.
	 */
	private static final int VIEW_BUTTON = 0;
	private static final int VIEW_EXPR = 1;
	private static final int VIEW_RES = 2;
	private static final int VIEW_NOTE = 3;

	private TextView mRes;
	private TextView mExpr;
	private TextView mNote;
	private Button mEdit;
	private int mMyPos;
	private HistoryAdapter mHistoryAdapter;

	public HistoryViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HistoryViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistoryViewItem(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		// Runs once after inflation from XML, so the child fields are set only for rows built from
		// a layout resource.
		mEdit = (Button) this.getChildAt(VIEW_BUTTON);
		mEdit.setOnClickListener(this);
		mNote = (TextView) this.getChildAt(VIEW_NOTE);
		mExpr = (TextView) this.getChildAt(VIEW_EXPR);
		mRes = (TextView) this.getChildAt(VIEW_RES);
	}

	public void bindAdapter(HistoryAdapter historyAdapter) {
		mHistoryAdapter = historyAdapter;
	}

	/**
	 * @return the myPos
	 */
	public int getMyPos() {
		return mMyPos;
	}

	/**
	 * @param myPos
	 *            the myPos to set
	 */
	public void setMyPos(int myPos) {
		this.mMyPos = myPos;
	}

	@Override
	public void onClick(View v) {
		// mHistoryAdapter comes only from bindAdapter, which the adapter calls right after
		// inflating each new row.
		mHistoryAdapter.editNote(mMyPos);
	}

	public void setNote(String note) {
		// An empty note hides the view with GONE so the row takes no space for it; any other text
		// is shown.
		if ("".equals(note)) {
			mNote.setVisibility(View.GONE);
		} else {
			mNote.setText(note);
			mNote.setVisibility(View.VISIBLE);
		}
	}

	public void setData(int position, HistoryEntry he) {
		// Rows are recycled, so the position is reset on every bind for onClick to pass to the
		// adapter.
		mMyPos = position;
		mExpr.setText(he.getExpression());
		mRes.setText("=" + Util.formatDouble(he.getResult(), 14));
		setNote(he.getNote());
	}

}
