/*
 * Opening-bracket chunk holding a Func whose text, such as "sin(", is shown; Eval reads any
 * ChunkFunc as the start of a bracketed subexpression and applies its Func to the value.
 */
package com.valvalio.calc;

public class ChunkFunc extends Chunk {

	public enum Func {
		//Round brackets
		LPARANTH("("),
		SIN("sin(");

		private final String strtag;

		Func (String strtag) {
			this.strtag = strtag;
		}

		String strtag() {
			return this.strtag;
		}

	}

	private Func func;

    public ChunkFunc(Expression exp, Func f) {
        super(exp, f.strtag(), MetaTag.EXP_BEGIN);
        func = f;
    }

	public Func func() {
		return func;
	}
}
