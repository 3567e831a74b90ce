package com.ralrerix.web.platform;

/**
 * Parameters contains key-value pair. Each Parameter object represents a single
 * key-value pair, which is usually made of (key, value) required later on for
 * constructing a URI target value.
 *
 */
public class Parameter
{

    /**
     * Immutable key/value pair; either may be null, and builders skip null or empty keys.
     */
    private String _key;
    private String _value;

    Parameter(String key, String value) {
        _key = key;
        _value = value;
    }

    public String getKey() {
        return _key;
    }

    public String getValue() {
        return _value;
    }
}
