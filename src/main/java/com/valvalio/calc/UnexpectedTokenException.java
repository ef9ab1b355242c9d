/*
 * Thrown by Eval at a chunk that cannot stand where it was found; a ChunkEOE token means the
 * expression ended too early.
 */
package com.valvalio.calc;

public class UnexpectedTokenException extends EvalException {
	private static final long serialVersionUID = 1L;

	public final Chunk token;

	public UnexpectedTokenException(Chunk token) {
		this.token = token;
	}
}
