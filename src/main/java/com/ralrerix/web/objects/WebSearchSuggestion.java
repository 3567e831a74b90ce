package com.ralrerix.web.objects;

/**
 * WebSearch suggestion to get the search suggestion on the UI layer.
 * 
 */
public interface WebSearchSuggestion {

	/**
	 * Returns key phrase of an object.
	 * 
	 * @return key phrase.
	 */
	String getKeyphrase();

    /**
     * Return frequency of keyphrase.
     *
     * @return frequency.
     */
	int getFrequency();
}
