package com.ralrerix.utils;

/**
 * For null input, BasicHTMLEncoder returns null from both methods.
 */
public interface ContentEncoder {

	/**
	 * 
	 * @param input to be encoded.
	 * @return new StringBuilder with encoded characters or could be the same CharSequence passed in.
	 */
	CharSequence encode(String input);
	
	/**
	 * 
	 * @param input to be encoded.
	 * @return same StringBuilder that has been modified in place. Note that if there are no characters to encode, it will simply return input. 
	 */
	CharSequence encode(StringBuilder input);
}
