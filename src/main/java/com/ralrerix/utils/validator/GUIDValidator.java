/*
 * Delegates GUID checks to ValidationUtils, which defers to XMLUtils.isValidGUID.
 */
package com.ralrerix.utils.validator;

public class GUIDValidator extends DefaultValidator {
    public boolean validate(String value) {
        return ValidationUtils.isValidGUID(value);
    }  
}
