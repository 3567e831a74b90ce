/*
 * Splits a string on one delimiter character, where any delimiter preceded by the escape character
 * stays inside the token. hasMoreTokens scans ahead and caches the token's end in nextPosition,
 * and it also sets hasEscape if it saw an escape. nextToken then uses that cached end and rebuilds
 * the token only when an escape was seen. With delimiter ',' the input ",a,,b," yields "", "a",
 * "", "b" and no trailing empty token.
 */
package com.ralrerix.utils;

public class StringTokenizerWithEscape {

	private final String source;
	private final char delimiter;
	private final char escapeCharacter;
	private int startPosition;
	private int nextPosition;
	private boolean hasEscape;
	
	public StringTokenizerWithEscape(String source, char delimiter, char escapeCharacter){
		this.source = source;
		this.delimiter = delimiter;
		this.escapeCharacter = escapeCharacter;
	}
	
	public boolean hasMoreTokens(){
		// A cached end ahead of the start means the scan has already been done for the current
		// token.
		if (nextPosition > startPosition)
			return true;
		else if (source == null || startPosition >= source.length())
			return false;
		boolean escaping = false;
		for(int i = startPosition; i < source.length(); i++){
			final char c = source.charAt(i);
			if (escaping){
				escaping = false;
				hasEscape = true;
			} else if (c == escapeCharacter){
				escaping = true;
			} else if (c == delimiter){
				nextPosition = i;
				return true;
			}
		}
		nextPosition = source.length();
		return true;
	}

	public String nextToken(){
		return nextToken(true);
	}
	
	public String nextToken(boolean keepEscape){
		if (hasMoreTokens()){
			final int startPos = startPosition;
			final int endPos = nextPosition;
			// Moves past the delimiter. After the last token this goes beyond the string's length,
			// which ends iteration.
			startPosition = nextPosition + 1;
			if (hasEscape){
				hasEscape = false;
				final StringBuilder builder = new StringBuilder(endPos - startPos);
				boolean escaping = false;
				for(int i = startPos; i < endPos; i++){
					final char c = source.charAt(i);
					if (escaping){
						// With escape '\' and delimiter ',', the text a\,b\n becomes "a,b\n" when
						// keepEscape is true: an escaped delimiter or escape character loses its
						// escape, and any other escaped character keeps a backslash. When
						// keepEscape is false, the raw text a\,b\n is returned.
						if (keepEscape && c != delimiter && c != escapeCharacter){
							builder.append('\\');
						}
						builder.append(c);
						escaping = false;
					} else if (c == escapeCharacter){
						hasEscape = true;
						escaping = true;
						if (!keepEscape){
							builder.append(escapeCharacter);
						}
					} else {
						builder.append(c);
					}
				}
				// With keepEscape, a lone escape at the end of the token is written out as a
				// backslash.
				if (keepEscape && escaping){
					builder.append('\\');
				}
				return builder.toString();
			} else {
				hasEscape = false;
				return source.substring(startPos, endPos);
			}
		}
		
		return null;
	}
	
}
