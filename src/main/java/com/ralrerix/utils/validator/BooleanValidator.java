/*
 * Accepts only values that ValidationUtils.isValidBoolean recognizes as booleans.
 */
package com.ralrerix.utils.validator;

public class BooleanValidator extends DefaultValidator {
    public boolean validate(String value) {
        return ValidationUtils.isValidBoolean(value);
    }
}
