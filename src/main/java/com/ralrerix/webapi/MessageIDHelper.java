package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;

/**
 * Class to pick between a primary and a secondary message ID
 * 
 *
 */
class MessageIDHelper {
    // null GUID in default server format
    private static final String GUID_NULL = "00000000000000000000000000000000";

    static void setString(StringWrapper stringWrapper, String primaryID, String secondaryID) {
        // Falls back to secondaryID only when primaryID is empty or the null GUID and secondaryID
        // is neither; otherwise primaryID is kept even if it is itself null.
        if (isNull(secondaryID) || !isNull(primaryID)) {
            // secondaryID is null GUID and/or primaryID is not null GUID.
            // Pick primaryID.
            stringWrapper.setString(primaryID);
        } else {
            // secondaryID is set and primaryID is null GUID.
            // Pick secondaryID.
            stringWrapper.setString(secondaryID);
        }
    }

    // IDs are considered null if they are the null GUID or empty.
    private static boolean isNull(String ID) {
        return StringUtils.isEmpty(ID) || GUID_NULL.equals(ID);
    }
}
