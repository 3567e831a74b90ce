package com.ralrerix.web.app.tasks;

/**
 * Data service task whose main task is "reportExecute".
 */
public class ReportDataServiceTask extends AbstractDataServiceTask
{    
    /**
     * Name of the task this data service delegates to.
     */
    protected String getMainTaskName()
    {
        return "reportExecute";
    }

}
