package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.MSTRCheckedException;

/**
 * This class represents customer upgrade error cause.
 */
public class UpgradeException extends MSTRCheckedException {

    /**
     * A fixed value keeps the serialized form stable when the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public UpgradeException () {
        super();
    }

    /**
     * Constructor
     * @param message the error message
     */
    public UpgradeException (String message) {
        super(message);
    }

    /**
     * Constructor
     * @param e the cause
     */
    public UpgradeException (Exception e) {
        // The exception passed in is kept as the cause, so its stack trace stays available.
        super(e);
    }

}
