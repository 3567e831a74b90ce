/*
 * Lookup request that adds a lookup-types string to the base lookup key, provider and query field.
 */
package com.ralrerix.web.app.maps;

import java.util.List;

public class LookupRequest extends GeoRequestBase {
    private String lookupTypes;

    LookupRequest(String lookupKey, String provider, String queryField, String lookupTypes) {
        super(lookupKey, provider, queryField);
        this.lookupTypes = lookupTypes;

    }

    public String getLookupTypes() {
        return lookupTypes;
    }

    /**
     * Turns the types string into integers through the inherited helper.
     */
    public List<Integer> lookupTypeHierarchy() {
        return splitString2IntegerArray(lookupTypes);
    }
}
