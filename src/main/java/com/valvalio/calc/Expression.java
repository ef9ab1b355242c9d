package com.valvalio.calc;

import android.content.Context;

import com.valvalio.calc.ChunkFunc.Func;
import com.valvalio.calc.ChunkOp.Op;

public class Expression {
	
	protected Chunk exp;		// the expression
	protected Chunk tail;		// tail of the expression for fast appending
	private int parethnum = 0;	// Number of opened parentheses
	private Eval eval;			// Context for evaluation the expression
	private Context ctx;		// Android application context
	
	public Context ctx() { return ctx; }
	
	public int parethnum() { return parethnum; }
	
	// Construct a new empty expression
	public Expression(Context ctx) {
		this.ctx = ctx;
		eval = new Eval();
		// The first chunk is a start sentinel. The typed expression begins at exp.next, and an
		// empty expression is exp.next == null.
		tail = exp = new Chunk(this);
	}
	
	// Internal method. Adds chunk to expression. No checks performed
	protected void addChunk(Chunk ch) {
		if (tail == null) {
			exp = ch;
			tail = ch;
		} else {
			tail.append(ch);
			tail = ch;
		}
	}

	// Internal method. Remove last chunk of expression. No check performed
	protected void delChunk() {
		if (tail == null) return;
		// A chained tail is a closing brace that wraps the whole expression. Its opening brace is
		// removed with it, and neither brace was counted in parethnum.
		if (tail.isChained()) {
			tail.chained.removeMe();
		} else {
			// reset parantheses counter
			if (tail instanceof ChunkFunc)
				parethnum--;
			else if (tail instanceof ChunkFuncClose)
				parethnum++;
		}
		// Step back before unbinding, so tail still points into the list.
		tail = tail.prev;
		tail.next.unbind();
		tail.next = null;
	}

	/**
	 * Adds full number to expression
	 * @param s - string representation of number (total length+decimal dot must be less than max allowed)
	 */
	public void addNum(String s) {
		// A number typed right after an operand is joined to it with an implicit plus.
		if (tail.metatag == Chunk.MetaTag.OPERAND) {
			addOp(Op.PLUS);
		}
		addChunk(new ChunkNum(this, s));
	}

	/**
	 * Clears all expression and hard reset to number
	 * @param s - string representation of number (total length+decimal dot must be less than max allowed)
	 */
	public void resetToNum(String s) {
		clear();
		addChunk(new ChunkNum(this, s));
	}

	/**
	 * Adds next digit to expression.
	 * If last chunk is the number, then the digit is appended to it
	 * @param c - character representing digit
	 * @throws ParseException 
	 */
	public void addDigit(char c) throws ParseException {
		if (tail instanceof ChunkNum) {
			((ChunkNum)tail).addDigit(c);
		} else if (tail.metatag != Chunk.MetaTag.OPERAND) {
			// A digit after an operand that is not a number, such as a closing brace, is ignored.
			addChunk(new ChunkNum(this, c));
		}
	}
	
	/**
	 * Nice add operator to the expression. If there are 'empty space' in the expression,
	 * adding operator will shrink this space.
	 * @param op - operator type
	 */
	public void addOp(Op op) {
		boolean check = true;
		// Trailing operators are removed so the new one replaces them. A minus after a different
		// operator is kept as a sign, and only a minus may follow the start of the expression or
		// an opening brace.
		while (tail != null & check) {
			check = false;
			// Empty expression, begin of (, or another operator
			if (tail.metatag == Chunk.MetaTag.OPERATOR) {
				if (op == Op.MINUS) {
					if (((ChunkOp)tail).op() == Op.MINUS) {
						check = true;
						delChunk();
					}
				} else {
					check = true;
					delChunk();
				}
			} else 
				if (tail.metatag == Chunk.MetaTag.EXP_BEGIN) {
					if (op == Op.MINUS) {
					} else {
						return;
					}
				}
		}
		addChunk(new ChunkOp(this, op));
	}
	
	/**
	 * Adds new function
	 * @param f - function type
	 */
	public void addFunc(Func f) {
		boolean check = true;
		while (tail != null & check) {
			check = false;
			// An operand before a function gets an implicit multiply, so 2 followed by a function
			// reads as 2 * f(. The loop ends once the operator is added.
			if (tail.metatag == Chunk.MetaTag.OPERAND) {
				check = true;
				addChunk(new ChunkOp(this, Op.MUL));
			}
		}
		addChunk(new ChunkFunc(this, f));
		parethnum++;
	}

	/**
	 * Adds closing brace to expression. If braces are empty, this routine treats input as brace
	 */
	public void addFuncClose() {
		if (tail.metatag == Chunk.MetaTag.OPERAND) {
			// With no open parenthesis, the whole expression is wrapped. An opening brace goes
			// right after the sentinel, and the closing brace is chained to it so backspace
			// removes both. parethnum is left unchanged because the pair is balanced.
			if (parethnum == 0) { // this case is treated as addition to braces 
				new ChunkFunc(this, Func.LPARANTH).insertMe(exp.next);
				addChunk(new ChunkFuncClose(this));
				tail.setChained(exp.next);
			} else {
				addChunk(new ChunkFuncClose(this));
				parethnum--;
			}
		}
	}
	
	public void close() {
		// Nothing is closed while the expression ends in an operator or an open brace.
		if (parethnum > 0 && tail.metatag == Chunk.MetaTag.OPERAND) {
			// addFuncClose() decrements parethnum, so take the count first
			int count = parethnum;
			for (int i = 0; i < count; i++) {
				addFuncClose();
			}
		}
	}
	
	/**
	 * Evaluate this expression
	 * @return computed value
	 * @throws EvalException
	 */
	public Value eval() throws EvalException {
		if (exp.next == null) { // Empty expression has no value
			return null;
		} else {
			// Open parentheses are closed only for evaluation, e.g. "sin(2" is evaluated as
			// "sin(2)". The added chunks are cut off afterwards, even when exec throws, so the
			// expression stays as typed.
			if (parethnum > 0 && tail.metatag == Chunk.MetaTag.OPERAND) {
				Chunk tmp = tail;
				for (int i = 0; i < parethnum; i++) {
					tmp.append(new ChunkFuncClose(this));
					tmp = tmp.next;
				}
				try {
					eval.exec(exp.next);
				} finally {
					tail.next = null; // to avoid side effect (invert self side-effect!)
				}
			} else {
				eval.exec(exp.next);
			}
			return eval.val;
		}
	}
	
	/**
	 * Print expression into String
	 */
	public String toString() {
		StringBuilder tmp = new StringBuilder();
		Chunk ch = exp.next; // don't print start sentinel
		while (ch != null) {
			ch.print(tmp);
			ch = ch.next;
		}
		return tmp.toString();
	}
	
	public void clear() {
		// Only the sentinel is kept.
		exp.next = null;
		tail = exp;
		parethnum = 0;
	}
	
	/**
	 * Remove end entry from expression
	 */
	public void backspace() {
		if (tail.prev != null) {		// skip empty or start sentinel
			if (tail.del()) {			// if this chunk should be deleted
				delChunk();
			}
		}
	}
}
