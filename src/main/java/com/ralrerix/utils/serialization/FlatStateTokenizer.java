package com.ralrerix.utils.serialization;

import com.ralrerix.utils.log.Level;

import java.util.NoSuchElementException;

/**
 * A collection of tokenizers for restoring strings, ints and objects from a FlatState string.
 * 
 * @see FlatStateSerializer
 * @see Persistable
 */

public class FlatStateTokenizer implements FlatStateDelimiters {

	private String input;
	private int len;
	private int pos;
	StringBuilder buf = new StringBuilder();
	/**
	 * True while reading inside a '-' ... '_' block; there '.' and nested brackets stay in the
	 * token so that a nested tokenizer can split them later.
	 */
	private boolean inCortege;
	private static final String CLASSNAME = "com.ralrerix.utils.serialization.FlatStateTokenizer";

	// default construction
	public FlatStateTokenizer(String iStr) {
		input = iStr;
		len = input.length();
		// A leading '-' is consumed at once, so a tokenizer built on "-a.b_" reads the block
		// contents.
		if(len>0 && input.charAt(0)==CH_BRA) //serialized objects start with '-'
		{
			inCortege = true;
			pos++;
		}
	}

	/**
	 * Check if there are some remaining tokens of the input.<p> Should be consistent with nextStr()
	 */
	public boolean hasMoreTokens() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateTokenizer", "hasMoreTokens", "Property value",
					String.valueOf(pos < len));
		return pos < len;
	}

	/**
	 * Next chunk of str till delimiter (proceed input string). <p>Should be consistent with hasMoreTokens(). <p>Throws
	 * java.util.NoSuchElementException if the input is exhausted.
	 */
	public String nextStr() {
		String retVal;
		boolean nullMarked = false;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateTokenizer", "nextStr", "ENTRY");
		// The input is only exhausted when pos passes len, so at the end of input this returns an
		// empty string rather than throwing.
		if (pos > len)
			throw new NoSuchElementException();
		buf.setLength(0);
		boolean escaped = false; // last char was '*'
		int braDepth = 0; // inside of sub-block
		loop: while (pos < len) {
			char ch = input.charAt(pos++);
			if (escaped) {
				// Inside a block, escapes are kept so that a later nested tokenizer still sees
				// literal characters and "*0" nulls.
				if (inCortege) { // keep the escape for the nested tokenizer
					buf.append(CH_ESCAPE);
					buf.append(ch);
				} else {
					if (ch == '0') { //'*0' means null
						nullMarked = true;
					}
					buf.append(ch);
				}
				escaped = false;
				continue loop;
			}
			switch (ch) {
			case CH_ESCAPE: // '*' - next char should be interpreted literally
				escaped = true;
				continue loop;
			case CH_BRA: // '-' - beginning of sub-string
				if (!inCortege) {
					inCortege = true; // flag beginning of the string
					break loop;
				}
				braDepth++;
				buf.append(ch);
				continue loop;
			case CH_DELIM: // '.' - delimiter
				if (!inCortege)
					break loop; // proceed to next token
				buf.append(ch); // append delim within brackets
				continue loop;
			case CH_KET: // '_' - end of sub-string
				if (braDepth == 0)
				{
					// "-a_-b_" is read as two tokens: the '-' right after a closing '_' opens the
					// next block.
					if (pos < len && input.charAt(pos) == '-') { // cut starting and terminating '-' and '_'
						pos++; // ignore '-' which separates substrings
						inCortege = true;
					} else {
						inCortege = false; // flag end of string
					}
					// A whole block of "*0" (a null object kept escaped inside a cortege) is
					// returned as null.
					if (buf.length() == 2 && buf.charAt(0) == CH_ESCAPE && buf.charAt(1) == '0'){ //'*0' means null
						nullMarked=true;
					}
					break loop; // end of substring - token ready
				}
				braDepth--;
				buf.append(ch);
				continue loop;
			default: // any character
				buf.append(ch);
				continue loop;
			}
		}

		retVal = nullMarked ? null : buf.toString();

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateTokenizer", "nextStr", "RETURN", retVal);
		return retVal;
	}

	/**
	 * Get next token as int.
	 * 
	 * @see #nextStr()
	 */
	public int nextInt() {
		String s = nextStr();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateTokenizer", "nextInt", "Property value", s);
		// A null token makes parseInt throw NumberFormatException.
		return Integer.parseInt(s);
	}

	/**
	 * Get next token as boolean.
	 * 
	 * @see #nextStr()
	 */
	public boolean nextBoolean() {
		String s = nextStr();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateTokenizer", "nextBoolean", "Property value", s);
		// Any value other than "1", including null, reads as false.
		return "1".equals(s);
	}

	/**
	 * Get next token as Boolean.
	 * 
	 * @see #nextStr()
	 */
	public Boolean nextBooleanObj() {
		String s = nextStr();
		return s == null ? null : "1".equals(s) ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Returns the next token as a new FlatStateTokenizer, or null for a null token. It allows to extract embedded subfields instead of
	 * addressing each of them. <p>Should be consistent with hasMoreTokens() and nextStr().
	 */
	public FlatStateTokenizer nextTokenizer() {
		String s = nextStr();
		FlatStateTokenizer fst = (s == null ? null : new FlatStateTokenizer(s));
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateTokenizer", "nextTokenizer", "Property value", s);
		return fst;
	}
}
