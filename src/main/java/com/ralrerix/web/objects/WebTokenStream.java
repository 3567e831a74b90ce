package com.ralrerix.web.objects;

import java.util.Iterator;

/**
 * Read-only view of a parsed or built sequence of tokens.
 */
public interface WebTokenStream {

	/**
	 * Returns the tokens collection. 
     * @return the tokens.
     */
	public Iterator<WebToken> getTokens();

}
