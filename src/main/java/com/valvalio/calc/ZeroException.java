/*
 * Thrown by Value.div when the divisor is zero.
 */
package com.valvalio.calc;

public class ZeroException extends EvalException {
	private static final long serialVersionUID = 1L;
}
