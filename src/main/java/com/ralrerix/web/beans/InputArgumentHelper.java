package com.ralrerix.web.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This is a helper class to parsing the input parameter.
 */
class InputArgumentHelper {

	/**
	 * Parses the input string to substrings using a token. This is similar to
	 * the method call <code>String.split(String)</code>.
	 * <p>
	 * For example, given the string "a^b^c^d^" and the token "^", this method
	 * will return a <code>List</code> consisting of the tokens "a", "b", "c",
	 * and "d". (Note that the last empty token is not returned.)
	 * 
	 * @param input the string to be parsed.
	 * @param splitter the token (could be a String) for parsing the string.
	 * 
	 * @return A list of tokenized strings, or null if the input is null or empty.
	 */
	static List parseInput(String input, String splitter) {
		// Returns null for null or empty input. Inner empty tokens are kept, and only a trailing
		// one is dropped: "^a^^b^" gives ["", "a", "", "b"]. The splitter must be non-empty.
		ArrayList parsedStrLst = null;

		int position = -1;
		int start = 0;
		int length = -1;
		String token = "";
		int len = 0;

		if (input != null && input.length() > 0) {
			len = input.length();
			parsedStrLst = new ArrayList();

			do {
				position = input.indexOf(splitter, start);
				token = "";
				if (position >= 0) {
					parsedStrLst.add(input.substring(start, position));
				} else if (start < len) {
					parsedStrLst.add(input.substring(start));
				}
				start = position + splitter.length();
			} while (position >= 0);
		}

		return parsedStrLst;
	}

	/**
	 * Parses the input into <code>String</code>(s). The <code>String</code>(s) 
	 * returned in <code>result</code> are based on a specified token string.
	 * 
	 * @param input inputString to be parsed
	 * @param splitter the characters used to define the tokens
	 * @param result receives the tokens found; the last slot receives the remaining input
	 * @see java.util.StringTokenizer#StringTokenizer(String, String)
	 */
	static void parseInput(String input, String splitter, String[] result) {
		// StringTokenizer treats each character of splitter as a delimiter and merges runs of
		// them. The input must be non-null even when result is empty. Slots beyond the tokens
		// found are left unchanged.
		StringTokenizer st = new StringTokenizer(input, splitter);
		if (result == null || result.length == 0) {
			return;
		}
		int i = 0;
		while (st.hasMoreTokens() && result.length > i + 1) {
			result[i++] = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			result[i] = st.nextToken();
			if (st.hasMoreTokens()) {
				// nextToken("") returns the rest of the input unsplit, so the last slot keeps its
				// delimiters. For "a,b,c,d" with "," and two slots, the result is ["a", "b,c,d"].
				result[i] = result[i] + st.nextToken("");
			}
		}
	}
	
	/**
	 * Parses the input the same as parseInput(String input, String splitter),
	 * and then combines the split values util the number of parameters is 
	 * <code>paramCount</code>, start from <code>startIndex</code>.
	 * 
	 * @param input inputString to be parsed.
	 * @param splitter the character used to define the tokens.
	 * @param paramCount The usually expected number of parameters.
	 * @param startIndex The start index of combining parameters.
	 * 
	 * @return A list of tokenized strings.
	 */
	static List<String> parseInput(String input, String splitter, int paramCount, int startIndex) {	
		// The input must be non-empty; a null list from parseInput fails on size().
		List<String> parsedStrLst = InputArgumentHelper.parseInput(input, splitter);
		
		if (parsedStrLst.size() < paramCount) {
			throw new IndexOutOfBoundsException("Faild to parse the input into " + paramCount + " parameters : not enough parameters in result.");
		}
		
		String appendix = "";
		// The surplus tokens after startIndex are merged back into it, working from high index to
		// low so that indices still to be removed stay valid. For "a,b,c,d" with ",", paramCount 2
		// and startIndex 0, pos is 2 and the result is ["a,b,c", "d"].
		int pos = parsedStrLst.size() - paramCount + startIndex;
		for (int i = pos; i > startIndex; i--) {
			appendix = splitter + parsedStrLst.get(i) + appendix;
			parsedStrLst.remove(i);
		}

		parsedStrLst.set(startIndex, parsedStrLst.get(startIndex) + appendix);

		return parsedStrLst;
	}
}
