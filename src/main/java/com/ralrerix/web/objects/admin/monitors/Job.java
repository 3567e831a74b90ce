package com.ralrerix.web.objects.admin.monitors;

import java.util.Date;

/**
 * Provides information about a job in Intelligence Server.
 * 
 */
public interface Job {
    
    /**
     * Returns the ID of the job. This ID is unique, and can be used to compare
     * two jobs. It should not be confused with the historic list ID, returned
     * by the job source used to generate this job.
     * 
     * @see Job#getJobID()
     * @return The ID of the job.
     */
    int getJobID();
    
    /**
     * Returns the name of the user who submitted the job. <br>
     * NOTE: Use {@link Job#getUserLoginName()} instead.
     * 
     * @return The name of the user who made the request.
     */
    String getUserName();
    
    /**
     * Returns the status of the job. <br>
     * This can be one of the values defined by {@link EnumDSSXMLJobStatus} or
     * {@link EnumDSSXMLJobHistoryListStatus}.
     * 
     * @return The status of the job.
     */
    int getJobStatus();
    
    /**
     * Returns a description of the job. The exact meaning of this description 
     * varies.
     * <ul>
     * <li><b>Objects Browsing</b> - This corresponds to the element named 
     * "Run-time Status", and is one of:
     *   <ul>
     *   <li><em>Processing</em> for {@link EnumDSSXMLJobObjectsStatus#Processing}</li>
     *   <li><em>Queued</em> for {@link EnumDSSXMLJobObjectsStatus#Queued}</li>
     *   <li><em>Consolidating</em> for {@link EnumDSSXMLJobObjectsStatus#Consolidating}</li>
     *   <li><em>Fetching</em> for {@link EnumDSSXMLJobObjectsStatus#Fetching}</li>
     *   <li><em>Column Set</em> for {@link EnumDSSXMLJobObjectsStatus#ColumnSet}</li>
     *   <li><em>Compile SQL</em> for {@link EnumDSSXMLJobObjectsStatus#CompileSQL}</li>
     *   <li><em>Generate SQL</em> for {@link EnumDSSXMLJobObjectsStatus#GenerateSQL}</li>
     *   <li><em>Executing</em> for {@link EnumDSSXMLJobObjectsStatus#Executing}</li>
     *   <li><em>Resolving</em> for {@link EnumDSSXMLJobObjectsStatus#Resolving}</li>
     *   </ul>
     * </li>
     * <li><b>Web Server</b> - This ia containing extra description of the job. 
     * In fact, this is the same string that is listed in the 
     * "Application Request" column in the Web Server History List page.</li>
     * <li><b>Scheduling</b> - This is the job name given in the Schedule 
     * Administration.</li>
     * <li><b>Document Definition</b> - This is the document name, given in the 
     * "Document" column in the Document definition History List page.</li>
     * <li><b>Job Execution</b> - This is the same job name, listed in the 
     * "Document" column in the History List.</li>
     * </ul>
     * @return A description of the job.
     */
    String getDescription();
    
    /**
     * Returns the ID of the project that this job is running in. This ID is not
     * a GUID, and only applies to the Intelligence Server where the job is 
     * executing.
     * 
     * @see Job#getProjectID()
     * @return The ID of the project. Returns -1 if this does not apply 
     *         (e.g. the system monitors, the Web Server, the Scheduler) or if 
     *         the project could not be found.
     */
    int getProjectID();
    
    /**
     * Returns the GUID of the project that this job is run in. This ID will 
     * always match the project the job is being run edited using the
     * RalreRix Desktop.
     * 
     * @see Job#getProjectDSSID()
     * @return The GUID of the project. Returns null if this does not apply 
     *         (e.g. the system monitors, the Web Server, the Scheduler) or if 
     *         the project could not be found.
     */
    String getProjectDSSID();
    
    /**
     * Returns the name of the project that this job is running in.
     * 
     * @see Job#getProjectName()
     * @return The name of the project. Returns an empty String if this does not 
     *         apply (e.g. the system monitors, the Web Server, the Scheduler) 
     *         or if the project could not be found.
     */
    String getProjectName();
    
    /**
     * Returns the priority of the job in the Intelligence Server processing
     * queue.
     * 
     * @see Job#getJobPriority()
     * @return The priority of the job
     */
    int getJobPriority();

    /**
     * Returns the time that the job was created on the Intelligence Server. 
     * This time is returned in UTC (GMT 0).
     * 
     * @see Job#getCreationTime
     * @return The time that the job was created.
     */
    Date getCreationTime();
    
    /**
     * Returns the name of the machine that provided the request. This refers 
     * to a Web Server or an Intelligence Server.
     * 
     * @see Job#getServerName()
     * @return The name of the server
     */
    String getServerName();
    
    /**
     * Returns the name of the machine that sent the request. This refers 
     * to a Web browser.
     * 
     * @see Job#getClientMachine
     * @return The name of the client machine.
     */
    String getClientMachine();

    /**
     * Returns the number of milliseconds that the job took to execute.
     * 
     * @see Job#getDuration
     * @return The duration for the job.
     */
    int getDuration();
         
    /**
     * Returns whether this object represents a {@link JobDetails}.
     * 
     * @see Job#hasDetails()
     * @return True if the job has details, whether to obtain them using the
     *         {@link MonitorSource#getDetails(int)} method.
     */
    boolean hasDetails();

    /**
     * Returns the login name of the user who submitted the job.
     * <p>
     * 
     * <b>NOTE:</b> Use this method instead of {@link Job#getUserName()}.
     * 
     * @see Job#getUserLoginName()
     * @return The login name of the user who submitted the job.
     */
    String getUserLoginName();
}
