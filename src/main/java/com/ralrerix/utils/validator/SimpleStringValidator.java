/*
 * Rejects values containing anything shaped like an XML tag, via ValidationUtils.
 */
package com.ralrerix.utils.validator;

public class SimpleStringValidator extends DefaultValidator {
    @Override
    public boolean validate(String value) {
        return ValidationUtils.isValidSimpleString(value);
    }
}
