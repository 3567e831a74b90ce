package com.ralrerix.utils.log.editor;

/**
 * This class is used to keep track of error messages.
 *
 */
public class ErrorMessageHandler {
    /**
     * Holds only the most recent message; each set overwrites the last, and "" means no message.
     */
    String message = "";

    /**
     * post an error message.
     * @param msg the message that will be posted.
     */
    public void setErrorMessage(String msg) {
        this.message = msg;
    }

    /**
     * Returns the error message that is saved and clears the message.
     *
     * @return the message that is currently stored.
     */
    public String clearErrorMessage() {
        // Reading clears it, so each message is returned once.
        String val = this.message;
        this.message = "";
        return val;
    }
}
