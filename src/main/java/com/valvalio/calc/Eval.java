/*
 * Evaluates a chunk list by recursive descent with precedence climbing, starting from the chunk
 * given to exec. cur is the shared read position that primary and exp both advance through next().
 * Once the list runs out, next() supplies a ChunkEOE, so truncated input fails with an
 * UnexpectedTokenException whose token is that marker.
 */
package com.valvalio.calc;

public class Eval {
    Chunk cur;
    Value val;


    /**
     * Stops at an EXP_END chunk, so repeated calls at the end never move past it.
     */
    private void next() {
        if (cur.metatag == Chunk.MetaTag.EXP_END) return;
        if (cur.next == null) {
            cur = new ChunkEOE( null);
        } else {
            cur = cur.next;
        }
    }

    /**
     * Evaluate exp, checking precedence
     * @param p_global minimal precedence of operators consumed here
     * @return
     */
    private Value exp(int p_global) throws EvalException {
        Value rhv = null;
        Value v = primary();
        while(cur instanceof ChunkOp) {
            ChunkOp.Op op = ((ChunkOp)cur).op();
            // Operators weaker than p_global are left for an outer call; for 2+3*4, exp(0) reads
            // 2, at "+" calls exp(3), which reads 3, takes "*" with exp(4)=4 to give 12, and then
            // 2+12=14.
            if (op.prec < p_global) break;
            next();

            if (op.isBinary) {
                if ( op.isLeft) {
                    // Left-associative operators parse their right side one level higher, so 8-3-2
                    // becomes (8-3)-2=3.
                    rhv = exp( op.prec + 1);
                } else {
                    rhv = exp( op.prec);
                }
            }

            switch(op) {
            // No right operand is read; the value built so far is changed in place.
            case PERCENT: 	// evaluates % itself - left operand is final.
            				v.doPercent();
            				break;
            case MUL:  		v.mul(rhv); break;
            case PLUS:      v.plus(rhv); break;
            case DIV:  		v.div(rhv); break;
            case MINUS:    	v.minus(rhv); break;

            }
        }
        val = v;
        return v;
    }

    /**
     * We evaluate primary here - number, operation pr bracket
     * @return
     */
    private Value primary() throws EvalException {
        Value v = new Value();
        if (cur instanceof ChunkNum) {
            v.setValue(((ChunkNum)cur).value());
            next();
        } else if (cur instanceof ChunkOp) {
        	// Only minus may start an operand, as in "-5" or "--5"; it negates the operand that
        	// follows.
        	if (((ChunkOp)cur).op() != ChunkOp.Op.MINUS) throw new UnexpectedTokenException(cur);
            next();
            v.setNegativeValue(primary());
        } else if (cur instanceof ChunkFunc) {
            ChunkFunc.Func f = ((ChunkFunc)cur).func();
            next();
            // A bracket restarts at precedence 0 and must end with ")", otherwise the chunk found
            // there is reported. SIN then takes the sine of the bracket's value, in radians.
            v = exp(0);
            if (!(cur instanceof ChunkFuncClose)) throw new UnexpectedTokenException(cur);
            next();
            if (f == ChunkFunc.Func.SIN) v.setValue(Math.sin(v.val));
        } else throw new UnexpectedTokenException(cur);
        return v;
    }


    public void exec(Chunk ch) throws EvalException {
        cur = ch;
        val = exp(0);
    }
}
