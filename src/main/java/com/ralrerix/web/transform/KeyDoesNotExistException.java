package com.ralrerix.web.transform;

/**
 * Exception thrown when the user tries to delete an object with a key that 
 * is not there.
 */
public class KeyDoesNotExistException extends Exception {

    /**
     * Constructor for KeyDoesNotExistException.
     * 
     * @param message The message of the exception
     */
    public KeyDoesNotExistException(String message) {
        // Only the message is kept; no cause is attached.
        super(message);
    }

}
