/*
 * Node of the doubly linked list that makes up an expression, holding its display text and a
 * MetaTag that tells the evaluator what kind of token it is. append, insertMe and removeMe keep
 * the prev/next links consistent, while subclasses change how a node prints and how backspace
 * shrinks it.
 */
package com.valvalio.calc;

public class Chunk {
    protected Chunk prev = null;
    protected Chunk next = null;
    Chunk chained = null; //to bind several elements to the single chunk

    public MetaTag metatag;

    protected String strTag;

    public enum MetaTag {
        EXP_BEGIN,
        EXP_END,
        OPERAND,
        OPERATOR
    }

    /**
     * Builds an empty EXP_BEGIN node; neither constructor uses its Expression argument.
     */
    Chunk(Expression exp){ strTag = ""; metatag = MetaTag.EXP_BEGIN; }
    public Chunk(Expression exp, String strTag, MetaTag mt) {
        this.strTag = strTag;
        metatag = mt;
    }

    public void print(StringBuilder sb) {
        sb.append(strTag);
    }

    /**
     * Final and returns the raw text, so subclass formatting in print(StringBuilder) does not
     * apply here.
     */
    public final String print() {
        return strTag;
    }

    /**
     * Append new chunk after this one
     * @param ch
     */
    public void append(Chunk ch) {
        // Only this node and ch are linked; any old successor is not relinked, so call this on the
        // last node.
        next = ch;
        ch.prev = this;
    }

    /**
     * Places this node directly before ch, taking over ch's old predecessor link.
     */
    public void insertMe(Chunk ch) {
        next = ch;
        prev = ch.prev;
        if (ch.prev != null) {
            ch.prev.next = this;
        }
        ch.prev = this;
    }

    /**
     * Joins the neighbours to each other, then clears this node's own links.
     */
    public void removeMe() {
        if (next != null) {
                next.prev = prev;
        }
        if (prev != null) {
                prev.next = next;
        }
        unbind();
    }

    public void unbind() {
        next = null;
        prev = null;
        chained = null;
    }

    //Called when deletion is pressed. If element is no longer needed, it could return true as signal to delete
    public boolean del() {
        // The base node is always removed whole by one backspace.
        return true;
    }
    public void setChained(Chunk chained) {
        this.chained = chained;
    }
    public boolean isChained() {
        return chained != null;
    }
}
