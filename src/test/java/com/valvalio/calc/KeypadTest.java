/*
 * Types key sequences and checks the expression line and the live result. check presses C first,
 * so each case starts empty, and it passes the keys as the assertion message. The cases cover
 * precedence, open and missing brackets, percent, sign, implied multiplication, operator
 * replacement, leading zeros and a leading dot. = moves the expression into history and shows the
 * result. An error on = shows a toast and keeps the expression. Backspace removes one chunk at a
 * time.
 */
package com.valvalio.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class KeypadTest extends CalcTestBase {

	@Before
	public void setUp() {
		start();
	}

	private void check(String keys, String expression, String result) {
		press("C" + keys);
		assertEquals(keys, expression, text(R.id.pad_expression));
		assertEquals(keys, result, text(R.id.pan_result));
	}

	private ListAdapter history() {
		return ((ListView) calc.findViewById(R.id.HistoryList)).getAdapter();
	}

	@Test
	public void typingShowsExpressionAndLiveResult() {
		check("2+3×4", "2+3*4", "14");
		check("8-3-2", "8-3-2", "3");
		check("(2+3)×4", "(2+3)*4", "20");
		check("(2+3", "(2+3", "5");
		// Value.doPercent turns 10 into 0.1, so 200+0.1 gives 200.1.
		check("200+10%", "200+10%", "200.1");
		check("-5+2", "-5+2", "-3");
		// A bracket after a number adds an implied "*".
		check("5(2", "5*(2", "10");
		// A closing bracket with nothing open adds the opening one at the start.
		check("2+3)", "(2+3)", "5");
		// A second operator replaces the first, while a minus after "×" becomes the sign of the
		// next number.
		check("5+×2", "5*2", "10");
		check("5×-2", "5*-2", "-10");
		check("00", "0", "0");
		check(".5", "0.5", "0.5");
	}

	@Test
	public void sineBracketIsComputed() throws EvalException {
		// Builds an Expression without keys. The digit 3 followed by SIN applied to 2 must equal
		// 3*sin(2) exactly.
		Expression e = new Expression(calc);
		e.addDigit('3');
		e.addFunc(ChunkFunc.Func.SIN);
		e.addDigit('2');
		assertEquals(3 * Math.sin(2), e.eval().val, 0);
	}

	@Test
	public void equalsStoresHistoryAndReplacesExpression() {
		check("12÷4=", "3", "3");
		HistoryEntry he = (HistoryEntry) history().getItem(0);
		// History keeps the expression as typed, with "÷", while the display shows only the
		// result.
		assertEquals("12÷4", he.getExpression());
		assertEquals(3.0, he.getResult(), 0);

		check("(2+3=", "5", "5");
		// An open bracket is closed in the stored expression.
		assertEquals("(2+3)", ((HistoryEntry) history().getItem(1)).getExpression());
	}

	@Test
	public void equalsErrorsWarnAndKeepExpression() {
		check("5+=", "5+", "5");
		assertEquals(calc.getString(R.string.err_exp_not_complete), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// While typing, a zero divisor shows the last result that could be computed, 5, and raises
		// no toast.
		check("5÷0", "5÷0", "5");
		assertNull("a zero divisor stays silent while typing", ShadowToast.getLatestToast());
		press("=");
		assertEquals("5÷0", text(R.id.pad_expression));
		assertEquals(calc.getString(R.string.err_zero_divider), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		check("=", "", "0");
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, history().getCount());
	}

	@Test
	public void dotAfterDecimalResultExtendsIt() {
		// After the result 2.5, "." and then 5 extend it to 2.55 instead of starting a new number.
		check("5÷2=.5", "2.55", "2.55");
	}

	@Test
	public void clearAndBackspace() {
		check("12+3←", "12+", "15");
		check("12+3←←", "12", "12");
		check("12+3←←←", "1", "1");
		check("2+3)←", "2+3", "5");
		// Removing the bracket leaves the implied "*" in place.
		check("5(←", "5*", "5");
		press("C");
		assertEquals("", text(R.id.pad_expression));
		assertEquals("0", text(R.id.pan_result));
	}
}
