/*
 * Accepts a value only when ValidationUtils finds it parseable as a float.
 */
package com.ralrerix.utils.validator;

public class FloatValidator extends DefaultValidator {
    public boolean validate(String value) {
        return ValidationUtils.isValidFloat(value);
    }
}
