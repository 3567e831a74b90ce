/*
 * Accepts values that XMLUtils.isValidXML accepts, via ValidationUtils.
 */
package com.ralrerix.utils.validator;

public class XMLValidator extends DefaultValidator {
    public boolean validate(String value) {
        return ValidationUtils.isValidXML(value);
    }
}
