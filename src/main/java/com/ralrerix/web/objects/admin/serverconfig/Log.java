/*
 * Creates, once when the class loads, the logger these classes share.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator {
    static final Logger logger = (new Log()).createLogger();
}
