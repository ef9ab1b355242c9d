/*
 * Number operand built digit by digit, whose value is its text parsed with Double.valueOf;
 * backspace shortens the text one character at a time.
 */
package com.valvalio.calc;

public class ChunkNum extends Chunk {

    /**
     * Digits are appended only while the text has at most 13 characters, so a number can reach 14.
     */
    private static final int LEN_LIMIT = 13;
    private boolean dot = false;


    public ChunkNum(Expression exp, char digit) {
        super(exp, "", MetaTag.OPERAND);
        try { addDigit(digit); } catch(ParseException e) {}
    }

    public ChunkNum(Expression exp, String num) {
        super(exp, num, MetaTag.OPERAND);
        dot = num.indexOf('.') >= 0;
    }

    public void addDigit(char digit) throws ParseException {
        //limitation
        if (strTag.length() <= LEN_LIMIT) {
            if (digit == '.') {
                if (dot) { return; }
                dot = true;
                // A leading dot becomes "0.".
                if (strTag.length() == 0) {
                	strTag = "0";
                }
            }
            // A lone "0" takes no further zeros: "0" plus '0' stays "0".
            if (digit != '0' || !"0".equals(strTag)){
                strTag += digit;
            }
        }
    }

    public double value() {
        double v = 0;
        // Text that does not parse, such as "" or "-", counts as 0.
        try { v = Double.valueOf(strTag); } catch (Exception e) {}
        return v;
    }

    @Override
	public void print(StringBuilder sb) {
    	sb.append(NumFormater.getInstance().formatExpressionNumber(value()));
	}

	public void beautify() {
        if (strTag.endsWith(".")) {
            strTag = strTag.substring(0, strTag.length()-1);
            dot = false;
        }
    }

    @Override
    public void append(Chunk ch) {
        super.append(ch);
        // A trailing dot is dropped once another chunk follows, so "12." is kept as "12".
        beautify();
    }

    @Override
    public boolean del() {
        if (strTag.endsWith(".")) {
            dot = false;
        }
        strTag = strTag.substring(0, strTag.length()-1);
        // True when nothing but "" or "-" remains, e.g. "7" becomes "", telling the caller to
        // remove the chunk; "12" becomes "1" and stays.
        return (strTag.length() == 0) | "-".equals(strTag);
    }
}
