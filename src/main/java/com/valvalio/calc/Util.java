package com.valvalio.calc;

import java.math.BigDecimal;
import java.math.MathContext;

public class Util {

	/**
	 * The number as plain text with at most digits significant digits, rounded half up.
	 */
	public static String formatDouble(double val, int digits) {
		return formatDouble(val, new MathContext(digits));
	}

	/**
	 * Plain text without exponent or trailing zeros; infinity and NaN keep Java's own text.
	 */
	static String formatDouble(double val, MathContext mc) {
		if (Double.isNaN(val) || Double.isInfinite(val)) {
			return String.valueOf(val);
		}
		return BigDecimal.valueOf(val).round(mc).stripTrailingZeros().toPlainString();
	}
}
