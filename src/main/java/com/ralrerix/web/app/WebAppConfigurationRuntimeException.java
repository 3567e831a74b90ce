package com.ralrerix.web.app;

/**
 * Thrown when the config file is invalid
 */
public class WebAppConfigurationRuntimeException extends WebAppRuntimeException {

    /**
     * Keep this fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;

    
    /**
     * Unchecked error for invalid configuration. Every constructor passes its arguments straight
     * to WebAppRuntimeException, so the number, message and cause rules are the same.
     */
    public WebAppConfigurationRuntimeException() {
        super();
    }
    
    /**
     * @param number
     */
    public WebAppConfigurationRuntimeException(int number) {
        super(number);
    }
    
    /**
     * @param message
     */
    public WebAppConfigurationRuntimeException(String message) {
        super(message);
    }
    
    /**
     * @param wrapped
     */
    public WebAppConfigurationRuntimeException(Exception wrapped) {
        super(wrapped);
    }
    
    /**
     * @param message
     * @param number
     */
    public WebAppConfigurationRuntimeException(String message, int number) {
        super(message, number);
    }
    
    /**
     * @param message
     * @param wrapped
     */
    public WebAppConfigurationRuntimeException(String message, Exception wrapped) {
        // Through the parent, this form carries error number 0.
        super(message, wrapped);
    }
    
    /**
     * @param number
     * @param wrapped
     */
    public WebAppConfigurationRuntimeException(int number, Exception wrapped) {
        // Through the parent, the message is taken from wrapped, which must not be null.
        super(number, wrapped);
    }

    /**
     * @param message
     * @param number
     * @param wrapped
     */
    public WebAppConfigurationRuntimeException(String message, int number, Exception wrapped) {
        super(message, number, wrapped);
    }
}
