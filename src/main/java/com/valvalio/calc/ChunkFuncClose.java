/*
 * Closing bracket, tagged OPERAND so an expression ending in ")" is evaluated.
 */
package com.valvalio.calc;

public class ChunkFuncClose extends Chunk {

    public ChunkFuncClose(Expression exp) {
        super(exp, ")", MetaTag.OPERAND);
    }

}
