/*
 * Number that Eval computes with; each operation changes this value in place.
 */
package com.valvalio.calc;

public class Value {
	public double val;

	public void setValue(double v) {
		val = v;
	}

	public void setNegativeValue(Value v) {
		val = -v.val;
	}

	/**
	 * The operand becomes its hundredth part, so "200+10%" gives 200.1.
	 */
	public void doPercent() {
		val /= 100;
	}

	public void plus(Value v) {
		val += v.val;
	}

	public void minus(Value v) {
		val -= v.val;
	}

	public void mul(Value v) {
		val *= v.val;
	}

	public void div(Value v) throws ZeroException {
		if (v.val == 0) {
			throw new ZeroException();
		}
		val /= v.val;
	}
}
