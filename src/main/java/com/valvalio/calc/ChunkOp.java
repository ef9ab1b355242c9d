/*
 * Operator chunk; each Op carries its display text, precedence, binary flag and left-associativity
 * used by Eval.
 */
package com.valvalio.calc;

public class ChunkOp extends Chunk {


    public enum Op {        

        PLUS("+", 2, true, true),

        MINUS("-", 2, true, true),

        MUL("*", 3, true, true),

        DIV("÷", 3, true, true),

        /**
         * Unary with the highest precedence, so it is tagged OPERAND and "50%" counts as a
         * complete expression.
         */
        PERCENT("%",5, false,true);
	
	private final String strtag;
        int prec;
        boolean isBinary;
        boolean isLeft;
	Op (String strtag, int prec, boolean isBinary, boolean isLeft) {
		this.strtag = strtag;
                this.prec = prec;
                this.isBinary = isBinary;
                this.isLeft = isLeft;
        }

	String strtag() { return this.strtag; }
    }

	private Op op;

    public ChunkOp(Expression exp, Op f) {
        super(exp, f.strtag(), f.isBinary ? MetaTag.OPERATOR : Chunk.MetaTag.OPERAND);
        op = f;
    }

	public Op op() {
		return op;
	}
}
