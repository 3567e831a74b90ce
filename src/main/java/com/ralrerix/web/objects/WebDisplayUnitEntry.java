package com.ralrerix.web.objects;

/**
 * Public API for display unit entry.
 * 
 */

public interface WebDisplayUnitEntry {

    /**
     * Gets the key of the entry.
     * @return The key of the entry.
     */
    public int getKey();

    /**
     * Gets the value of the entry.
     * @return The value of the entry.
     */
    public WebDisplayUnit getValue();

    /**
     * Gets the hashcode of the entry.
     * @return The hashcode of the entry.
     */
    public int hashCode();

    /**
     * Checks if the two entries are equals.
     * @param entry WebDisplayUnitEntry object.
     * @return true if the two entries are equal; false otherwise.
     */
    public boolean equals(Object entry);
}
