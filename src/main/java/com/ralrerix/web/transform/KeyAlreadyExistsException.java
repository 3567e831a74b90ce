package com.ralrerix.web.transform;

/**
 * Exception thrown when the user tries to add an object with the same name
 * as one in the list that they are adding.
 */
public class KeyAlreadyExistsException extends Exception {

    /**
     * Constructor for KeyAlreadyExistsException.
     * 
     * @param message The message of the exception
     */
    public KeyAlreadyExistsException(String message) {
        // Only the message is kept; no cause is attached.
        super(message);
    }

}
