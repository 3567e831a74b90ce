/*
 * Answers a request with the mobile configuration index. After the required parameters are
 * checked, the singleton MobileConfigurationManager supplies the index, which becomes the root
 * block written to the markup output. A MobileConfigurationException is given the browser locale
 * from the app context and rethrown as an internal task error.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.mobile.config.MobileConfigurationException;
import com.ralrerix.web.app.mobile.config.MobileConfigurationManager;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * This task will call into the mobile configuration manager to return the
 * mobile configuration index.
 * 
 * @see MobileConfigurationManager
 */
public class GetMobileConfigurationIndexTask extends AbstractMobileConfigurationTask {
    public GetMobileConfigurationIndexTask() {
        super("Returns the mobile configuration index.");
    }
    
    @Override
    public void processRequest(TaskRequestContext trc, MarkupOutput markupOutput) throws TaskException {
        checkForRequiredParameters(trc.getRequestKeys());
        
        try {
            trc.setRootBlock(MobileConfigurationManager.getInstance().getConfigurationIndex(), markupOutput);
        } catch (MobileConfigurationException e) {
            // The cast requires the context to be an AppTaskRequestContext. The locale is set
            // before wrapping so the rethrown exception carries the browser locale as its default.
            e.setDefaultLocale(getBrowserLocale(((AppTaskRequestContext)trc).getAppContext()));
            throw new TaskInternalException(e);
        }
    }
}
