/*
 * End-of-expression marker; Eval.next creates one when the list runs out.
 */
package com.valvalio.calc;

public class ChunkEOE extends Chunk {

    public ChunkEOE(Expression exp) {
        super(exp, "EoL", MetaTag.EXP_END);
    }
}
