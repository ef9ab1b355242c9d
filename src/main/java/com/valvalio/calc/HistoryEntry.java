package com.valvalio.calc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * HistoryEntry One calculation log entry
 * 
 */
public class HistoryEntry {

	/**
	 * Streams with a lower version are rejected.
	 */
	private static final int MYVERSION = 1;

	private double mResult;
	private String mExpression;
	private String mNote;

	public HistoryEntry(String expression, double result) {
		this.mExpression = expression;
		this.mResult = result;
		// The note starts as an empty string, which the row view treats as no note. writeUTF
		// cannot write null.
		this.mNote = "";
	}

	public HistoryEntry(int version, DataInput in) throws IOException {
		if (version < MYVERSION) {
			throw new IOException("invalid version " + version);
		}
		// Field order must match write: result, expression, note.
		mResult = in.readDouble();
		mExpression = in.readUTF();
		mNote = in.readUTF();
	}

	public void write(DataOutput out) throws IOException {
		// writeUTF limits each string to 65535 encoded bytes.
		out.writeDouble(mResult);
		out.writeUTF(mExpression);
		out.writeUTF(mNote);
	}

	/**
	 * @return the result
	 */
	public double getResult() {
		return mResult;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(double result) {
		this.mResult = result;
	}

	/**
	 * @return the expression
	 */
	public String getExpression() {
		return mExpression;
	}

	/**
	 * @param expression
	 *            the expression to set
	 */
	public void setExpression(String expression) {
		this.mExpression = expression;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return mNote;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(String note) {
		this.mNote = note;
	}

}
