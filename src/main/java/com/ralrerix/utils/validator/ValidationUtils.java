/*
 * Static string checks behind the validator classes, each returning a boolean verdict by plain
 * string comparison, a regex search, a parse attempt or delegation to XMLUtils and StyleCatalog.
 */
package com.ralrerix.utils.validator;

import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.transform.StyleCatalog;

import java.util.regex.Pattern;

public class ValidationUtils {
	
	static Pattern pattern = Pattern.compile("<[/a-zA-z]+.*>");

    public static boolean isValidBoolean(String value) {
        // Accepts exactly "1", "0", "-1" and true or false in any letter case; null fails every
        // equals call and yields false.
        return "1".equals(value) || "0".equals(value) || "-1".equals(value) || "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }	
    
    public static boolean isValidGUID(String value) {
        return XMLUtils.isValidGUID(value);
    }
    
    public static boolean isValidInt(String value) {
        try{
            // The parsed number is discarded, so only success matters: "12" passes, while "1.5" or
            // "" fails.
            Integer.parseInt(value);
            return true;
        }
        catch(NumberFormatException ne) {
            return false;
        }
    }
    
    public static boolean isValidFloat(String value) {
        try{
            Float.parseFloat(value);
            return true;
        }
        catch(NumberFormatException ne) {
            return false;
        }
    }
    
    public static boolean isValidSimpleString(String value) {
    	// find() searches anywhere in the value, so "a <b> c" fails while "a < b" passes because
    	// no letter or slash follows the '<'.
    	return !pattern.matcher(value).find();
    }
    
    public static boolean isValidXML(String value) {
        return XMLUtils.isValidXML(value);
    }

	public static boolean isValidStyleName(StyleCatalog sc, String styleName) {
		try {
			// Any exception from the catalog lookup is treated the same as an unknown style.
			if (sc.getTransformByStyle(styleName) == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
