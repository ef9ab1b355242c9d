/*
 * Checked exception that a digit key may raise while a number is typed; Calc then skips the redraw.
 */
package com.valvalio.calc;

public class ParseException extends EvalException {
	private static final long serialVersionUID = 1L;
}
