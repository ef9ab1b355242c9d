/*
 * Checked exception thrown by Eval's parsing methods; Calc catches it last, after its specific
 * cases.
 */
package com.valvalio.calc;

public class EvalException extends Exception {
	private static final long serialVersionUID = 1L;
	}
