package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * This class is used to hold the usher logger to collect usher record.
 */
class LogUsherUserRegistration extends LoggerConfigurator {

    /**
     * A separate logger so registration records stay apart from the general task log.
     */
    public static final Logger logger = new LogUsherUserRegistration().createLogger();

}
