package com.ralrerix.webapi;

/**
 * A StringWrapper is an object that wraps a String.
 * <br>
 * This class is necessary to overcome Java's pass by value limitation.
 * Since Strings are not mutable (can't be changed) StringWrappers can
 * be used to simulate this functionality.
 */
public class StringWrapper {

    /**
     * A String that this object wraps.
     */
    protected String internal_str;

    /**
     * construct a new <code>StringWrapper</code> containing no value
     */
    public StringWrapper() {}

    /**
     * construct a new StringWrapper containing str
     */
    public StringWrapper(String str) {
        // str may be null; getString and toString then return null.
        internal_str = str;
    }

    /**
     * get the value of the String that this object wraps
     *
     * @return    the value of internal_str
     */
    public String getString() {
        // Returns the value as last set, or null if it was never set.
        return (internal_str);
    }

    /**
     * set the value of the String that this object wraps
     */
    public void setString(String str) {
        internal_str = str;
    }

    /**
     * Return the <code>String</code> representation of
     * this <code>StringWrapper</code>. * @return  the value of
     * getString() is returned.
     */
    public String toString() {
        // May return null, unlike the usual toString contract, when no string is wrapped.
        return (getString());
    }
}
