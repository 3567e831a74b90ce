package com.ralrerix.utils.validator;

/**
 * Defines an interface for different parameter validators.
 */
public interface ParameterValidator {
    /**
     * Returns true when the raw parameter string is acceptable for this validator's type.
     */
    boolean validate(String value);
}
