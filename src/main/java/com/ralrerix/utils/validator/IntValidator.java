/*
 * Accepts a value only when ValidationUtils finds it parseable as an int.
 */
package com.ralrerix.utils.validator;

public class IntValidator extends DefaultValidator {
    public boolean validate(String value) {
        return ValidationUtils.isValidInt(value);
    }  
}
