package com.valvalio.calc;

import java.math.MathContext;
import java.math.RoundingMode;

/**
 * NumFormater Turns numbers into text for the result pane, the expression and the memory cells,
 * following the decimal character, significant places, rounding and grouping that Calc sets from
 * the preferences.
 */
public class NumFormater {
	private static NumFormater sInstance;

	private char mDecimalChar = '.';
	private MathContext mWidth = new MathContext(10, RoundingMode.HALF_UP);
	private boolean mIsGrouping = false;
	private char mGroupingChar = ',';
	private int mGroupingSize = 3;

	public static NumFormater getInstance() {
		if (sInstance == null) {
			sInstance = new NumFormater();
		}
		return sInstance;
	}

	public void setDecimalChar(char c) {
		mDecimalChar = c;
	}

	public void setWidth(int significant, RoundingMode rounding) {
		mWidth = new MathContext(significant, rounding);
	}

	public void setIsGrouping(boolean isGrouping) {
		mIsGrouping = isGrouping;
	}

	public void setGroupingChar(char c) {
		mGroupingChar = c;
	}

	public void setGroupingSize(int size) {
		mGroupingSize = size;
	}

	/**
	 * Rounded to the significant places, with the decimal and grouping characters.
	 */
	public String formatResult(double val) {
		return decorate(Util.formatDouble(val, mWidth));
	}

	/**
	 * Unrounded, with the decimal and grouping characters.
	 */
	public String formatExpressionNumber(Double val) {
		return decorate(Util.formatDouble(val, MathContext.UNLIMITED));
	}

	/**
	 * Rounded to the significant places, with '.' and no grouping, as Double.valueOf reads it.
	 */
	public String formatNumber(Double val) {
		return Util.formatDouble(val, mWidth);
	}

	private String decorate(String plain) {
		if (!Character.isDigit(plain.charAt(plain.length() - 1))) {
			return plain; // Infinity or NaN
		}
		StringBuilder sb = new StringBuilder(plain);
		int dot = plain.indexOf('.');
		if (dot >= 0) {
			sb.setCharAt(dot, mDecimalChar);
		} else {
			dot = plain.length();
		}
		if (mIsGrouping) {
			int first = plain.startsWith("-") ? 1 : 0;
			for (int i = dot - mGroupingSize; i > first; i -= mGroupingSize) {
				sb.insert(i, mGroupingChar);
			}
		}
		return sb.toString();
	}
}
