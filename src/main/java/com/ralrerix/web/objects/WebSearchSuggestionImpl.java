package com.ralrerix.web.objects;

/**
 * Simple holder for one search suggestion: a key phrase and how often it occurs.
 */
public class WebSearchSuggestionImpl implements WebSearchSuggestion {
    private String keyphrase;

    private int frequency;

    /**
     * Defaults to an empty key phrase and zero frequency, so getKeyphrase does not return null for
     * an instance built this way.
     */
    WebSearchSuggestionImpl() {
        this("", 0);
    }

    WebSearchSuggestionImpl(String keyphrase, int frequency) {
        this.keyphrase = keyphrase;
        this.frequency = frequency;
    }

    /**
     * Returns key phrase of an object.
     * 
     * @return the key phrase.
     */
    public String getKeyphrase() {
        return this.keyphrase;
    }

    /**
     * Set key phrase.
     * 
     * @param keyphrase key phrase to be set.
     */
    protected void setKeyphrase(String keyphrase) {
        this.keyphrase = keyphrase;
    }

    /**
     * Return frequency of key phrase.
     * 
     * @return the frequency.
     */
    public int getFrequency() {
        return this.frequency;
    }

    /**
     * Set frequency.
     * 
     * @param frequency number of key phrase.
     */
    protected void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
