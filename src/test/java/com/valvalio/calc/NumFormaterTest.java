/*
 * Checks NumFormater on fresh instances, so no setting carries over from the shared one. The
 * decimal and grouping characters change results and expression numbers but not formatNumber.
 * Grouping counts leftward from the decimal point and skips the sign.
 */
package com.valvalio.calc;

import static org.junit.Assert.assertEquals;

import java.math.RoundingMode;

import org.junit.Test;

public class NumFormaterTest {

	@Test
	public void groupingAndDecimalCharacter() {
		NumFormater f = new NumFormater();
		f.setDecimalChar(',');
		f.setIsGrouping(true);
		f.setGroupingChar(' ');
		f.setGroupingSize(3);
		assertEquals("-123 456,5", f.formatResult(-123456.5));
		assertEquals("1 234 567,125", f.formatExpressionNumber(1234567.125));
		assertEquals("1234567.125", f.formatNumber(1234567.125));
		f.setGroupingSize(2);
		// With size 2, breaks go in at positions 3 and 1 of "10000".
		assertEquals("1 00 00", f.formatResult(10000));
	}

	@Test
	public void roundingToSignificantPlaces() {
		NumFormater f = new NumFormater();
		f.setWidth(4, RoundingMode.HALF_UP);
		assertEquals("1.235", f.formatResult(1.2345));
		assertEquals("0.6667", f.formatNumber(2 / 3.0));
		assertEquals("1235000", f.formatResult(1234567));
		f.setWidth(4, RoundingMode.HALF_EVEN);
		assertEquals("1.234", f.formatResult(1.2345));
		// Rounding to 14 significant places hides the binary error of 0.1+0.2.
		assertEquals("0.3", Util.formatDouble(0.1 + 0.2, 14));
	}
}
