/*
 * Base validator whose validate accepts every value, null included.
 */
package com.ralrerix.utils.validator;

public class DefaultValidator implements ParameterValidator {
    public boolean validate(String value) {
        return true;
    }
}
