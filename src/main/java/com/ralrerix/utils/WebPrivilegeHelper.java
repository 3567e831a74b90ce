package com.ralrerix.utils;

import com.ralrerix.utils.localization.ErrorMsgLib;

import java.util.Locale;

/**
 * The <code>WebPrivilegeHelper</code> class provides localized names and descriptions of privileges.
 */
public class WebPrivilegeHelper
{
    /**
     * Name keys for the three privilege ID bands. Each privilege uses two consecutive keys: the
     * name key and then the description key.
     */
    private final static int firstPrivilegeNameKey = 601;
    private final static int secondPrivilegeNameKey = 1901;
    private final static int thirdPrivilegeNameKey = 3501;

    /**
     * Returns the localized name of the given privilege.
     *
     * @return      the privilege name
     */
    public static String getName(Locale locale, int privilegeID) {
        int privilegeKey = getKey(privilegeID);
        String name = ErrorMsgLib.getAndFormatString(locale, privilegeKey);
        return name;
    }

    /**
     * Returns the localized description of the given privilege.
     *
     * @return      the privilege description
     */
    public static String getDescription(Locale locale, int privilegeID) {
        int privilegeKey = getKey(privilegeID);
        // The description key is the name key plus 1, as laid out by getKey.
        String description = ErrorMsgLib.getAndFormatString(locale, privilegeKey+1);
        return description;
    }

    /**
     * Returns the message key of the privilege name; the description key follows it.
     *
     * @return      the privilege name key
     */
    private static int getKey(int privilegeID) {
        int privilegeKey;

        // IDs 1 to 94 map to 601, 603, ... For example, ID 1 gives 601 and ID 2 gives 603, with
        // descriptions at 602 and 604.
        if ((privilegeID >= 1)
                && (privilegeID < 95)) {
            privilegeKey = firstPrivilegeNameKey +
                    2*(privilegeID - 1);
            // Sets the top bit of the key, so every key returned by getKey is negative as an int.
            // The +1 for the description leaves this bit unchanged.
            privilegeKey |= 0x80000000;
            return privilegeKey;
        }
        if ((privilegeID >= 95)
                && (privilegeID < 144)) {
            // IDs 95 to 143 start again at 1901. ID 95 gives 1901 and ID 143 gives 1901 + 2*48 =
            // 1997.
            privilegeKey = secondPrivilegeNameKey +
                    2*(privilegeID - 95);
            privilegeKey |= 0x80000000;
            return privilegeKey;
        }
        if ((privilegeID >= 144)
                && (privilegeID < 260)) {
            // IDs 144 to 259 start at 3501. ID 259 gives 3501 + 2*115 = 3731.
            privilegeKey = thirdPrivilegeNameKey +
                    2*(privilegeID - 144);
            privilegeKey |= 0x80000000;
            return privilegeKey;
        }
        // IDs of 0 or less, and IDs of 260 or more, are rejected, so getName and getDescription
        // throw for them too.
        throw new IllegalArgumentException("PrivilegeType " + privilegeID + " is not valid privilege type");
    }
}
