/*
 * Reads JVM system properties to answer yes-or-no environment questions.
 */
package com.ralrerix.utils;

public class SystemInfo
{
	
    /**
     * True when mstr.iis is "1", "true" or "yes" in any case. Otherwise it is true when the
     * working directory path, lower-cased, contains the given inetsrv path.
     */
    public static boolean isIIS()
    {
        String value = System.getProperty("mstr.iis");
        if (value != null && (value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")))
            return true;
        value = System.getProperty("user.dir");
        return value != null && value.toLowerCase().contains("c:\\windows\\system32\\inetsrv");
    }
    
    public static boolean isEnabled(String code) {
        String value = System.getProperty(code);
        // Any value other than "false" (in any case) or "0" enables the flag, for example "yes" or
        // "2". An absent property disables it.
        return value != null && !"false".equalsIgnoreCase(value) && !"0".equals(value);
    }

}
