package com.ralrerix.web.objects.admin.monitors;

/** 
 * {@link JobDetails} extends the implementation of the information from the Job Source and provide
 * extra details about job. This interface is used to return results from
 * retrieving the details of a report job.
 * 
 */
public interface JobDetails
  extends Job {
     
    /**
     * Returns the port of the machine that sent the job request. Corresponds to
     * the <tt>pot</tt> XML attribute.
     * 
     * @see JobDetails#getClientMachinePort()
     * @return The port number for the client machine.
     */
    int getClientMachinePort();

    /**
     * Returns the name of the filter applied to the filter to which the 
     * report applies. If no filter was applied to the report, the filter is 
     * "All Data". Corresponds to the <tt>fnm</tt> XML attribute.
     * 
     * @see JobDetails#getFilterName()
     * @return Returns the description of the filter applied to the job.
     */
    String getFilterName();
    
    /**
     * Returns the name of the template applied to the report. Corresponds 
     * to the <tt>tnm</tt> XML attribute.
     * 
     * @see JobDetails#getTemplateName()
     * @return Returns the description of the template that the job is based on.
     */
    String getTemplateName();
    
    /**
     * Returns the number of tasks defined for the job. Corresponds to the 
     * <tt>task</tt> XML attribute.
     * 
     * @see JobDetails#getTaskNum()
     * @return The numbers of tasks defined.
     */
    int getTaskNum();
    
    /**
     * Returns the number of tasks that have completed execution. Corresponds to
     * the <tt>ftask</tt> XML attribute.
     * 
     * @see JobDetails#getFinishedTaskNum()
     * @return The number of finished tasks.
     */
    int getFinishedTaskNum();
        
    /**
     * Returns the actual SQL statements that correspond to a document. Used in 
     * the 'Document SQL' execution mode. Corresponds to the <tt>sqls</tt> XML 
     * element.
     * 
     * @see JobDetails#getSQL()
     * @return The SQL statements for the document.
     */
    String getSQL();

}
