package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * {@link JobDetailsImpl} is the implementation of the information from the Job Source and provide
 * extra details about job. This interface is used to return results from
 * retrieving the details of a report job.
 * 
 */
class JobDetailsImpl extends JobImpl
  implements JobDetails {
        
    // The CLASSNAME Constant is used for logging
    private final static String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.JobDetailsImpl"; //$NON-NLS-1$

    /** 
     * The port number for the job submitter ({@link Job#getClientMachine()}).
     */
    private int clientMachinePort;
    
    /**
     * The name of the filter applied to the job. If no filter was applied to
     * the job, the filter is All Data.
     */
    private String filterName;
    
    /** The name of the template applied to the job. */
    private String templateName;
    
    /** The number of tasks defined for the job. */
    private int taskNumber;
    
    /** The number of tasks that have completed execution. */
    private int finishedTaskNumber;
    
    /** 
     * The actual SQL statements that correspond to a document. Used in the
     * 'Document SQL' execution mode.
     */
    private String sql;
    
    /**
     * Returns the port of the machine that sent the job request. Corresponds to
     * the <tt>pot</tt> XML attribute.
     * 
     * @see JobDetails#getClientMachinePort()
     * @return The port number for the client machine.
     */
    public int getClientMachinePort() {
       // The port defaults to 0 when the pot attribute is absent, so 0 means either not reported
       // or port 0.
       if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getClientMachinePort", //$NON-NLS-1$
                "Property value", String.valueOf(this.clientMachinePort)); //$NON-NLS-1$ 
        }
        
        return this.clientMachinePort;
    }
    
    /**
     * Returns the name of the filter applied to the filter to which the 
     * report applies. If no filter was applied to the report, the filter is 
     * "All Data". Corresponds to the <tt>fnm</tt> XML attribute.
     * 
     * @see JobDetails#getFilterName()
     * @return Returns the description of the filter applied to the report.
     */
    public String getFilterName() {
        // The filter name is never null after parsing, because a missing fnm gives an empty
        // string.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getFilterName", //$NON-NLS-1$
                "Property value", this.filterName); //$NON-NLS-1$ 
        }
        
        return this.filterName;
    }
    
    /**
     * Returns the name of the template applied to the report. Corresponds 
     * to the <tt>tnm</tt> XML attribute.
     * 
     * @see JobDetails#getTemplateName()
     * @return Returns the description of the template that the report is based on.
     */
    public String getTemplateName() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getTemplateName", //$NON-NLS-1$
            "Property value", this.templateName); //$NON-NLS-1$ 
        }
        
        // Like the filter name, this is an empty string, not null, when tnm is missing.
        return this.templateName;
    }
    
    /**
     * Returns the number of tasks defined for the job. Corresponds to the 
     * <tt>task</tt> XML attribute.
     * 
     * @see JobDetails#getTaskNum()
     * @return The numbers of tasks defined.
     */
    public int getTaskNum() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getTaskNum", //$NON-NLS-1$
            "Property value", String.valueOf(this.taskNumber)); //$NON-NLS-1$ 
        }
        
        // The task count is read without a default, unlike pot, so what a missing task attribute
        // gives depends on AttributesXt.
        return this.taskNumber;
    }
    
    /**
     * Returns the number of tasks that have completed execution. Corresponds to
     * the <tt>ftask</tt> XML attribute.
     * 
     * @see JobDetails#getFinishedTaskNum()
     * @return The number of finished tasks.
     */
    public int getFinishedTaskNum() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getFinishedTaskNum", //$NON-NLS-1$
            "Property value", String.valueOf(this.finishedTaskNumber)); //$NON-NLS-1$ 
        }
        
        return this.finishedTaskNumber;
    }
        
    /**
     * Returns the actual SQL statements that correspond to a document. Used in 
     * the 'Document SQL' execution mode. Corresponds to the <tt>sqls</tt> XML 
     * element.
     * 
     * @see JobDetails#getSQL()
     * @return The SQL statements for the document.
     */
    public String getSQL() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSQL", //$NON-NLS-1$
            "Property value", this.sql); //$NON-NLS-1$ 
        }
        
        // sql stays null unless a sqls element ends inside this job's details.
        return this.sql;
    }
    
    /**
     * Returns whether this object represents a {@link JobDetails}.
     * 
     * @see JobDetails#hasDetails()
     * @return True if the job has details, whether to obtain them using the
     *         {@link MonitorSource#getDetails(int)} method.
     */
    public boolean hasDetails() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "hasDetails", //$NON-NLS-1$
              "Property value", String.valueOf(true)); //$NON-NLS-1$ 
        }
        
        // This always returns true, which is how a details object differs from a plain JobImpl.
        return true;
    }

    /**
     * Handles the report- and document-job-specific elements of the response
     * XML. The local parsing is used to read in the information that is specific
     * to these jobs.
     * 
     * @see JobImpl#handleJobInfo
     * @param parser
     *            The <tt>SAXSupport</tt> object, used to parse the XML.
     * @param attrs
     *            The attributes for the element that we are now in the proess of
     *            starting to parse.
     * @throws SAXException
     *             Thrown if the parsing failed for some reason.
     */
    void handleJobInfo(SAXSupport parser, AttributesXt attrs)
        throws SAXException {
        
        // Fill in the parent information
        super.readJobAttributes(attrs);

        // Read the detail attributes of this job
        this.clientMachinePort = attrs.getIntValue("pot", 0);           //$NON-NLS-1$
        // Empty-string defaults keep the getters from returning null for a missing filter name.
        this.filterName = attrs.getStrValue("fnm", ""); 				//$NON-NLS-1$ //$NON-NLS-2$
        this.templateName = attrs.getStrValue("tnm", "");  			    //$NON-NLS-1$ //$NON-NLS-2$
        
        // task and ftask are read without defaults, unlike pot, fnm and tnm.
        this.taskNumber = attrs.getIntValue("task");     				//$NON-NLS-1$
        this.finishedTaskNumber = attrs.getIntValue("ftask");           //$NON-NLS-1$
        
        // Process the sub-elements inside this element
        new JobDetailsHandler(parser);
    }
    
    /**
     * Instances of this class are used internally to parse the sub-elements
     * of the job details element in the XML response from the Intelligence
     * Server.
     */
    private class JobDetailsHandler extends AbstractHandler {
        
        /**
         * Constructs a new instance of <tt>JobDetailsHandler</tt>.
         * 
         * @param parser
         *            The object being used to parse the XML, in this case a
         *            <tt>SAXSupport</tt>.
         */
        JobDetailsHandler(SAXSupport parser) {
            // This handler exists only to catch the end of the sqls element within the job's
            // sub-elements.
            super(parser);
        }

        /**
         * No action is performed when an element starts.
         */
        protected void doStartElement(
            String uri,
            String localName,
            String qName,
            AttributesXt attrs)
            throws SAXException {
            
            // No action must be performed at the JobDetailsHandler level.
            // The only real need for this handler is to access the element "sqls"
            // when we find one, using the doEndElement() below.
        }
        
        /**
         * For now, all we need is to populate the job details based on what's in
         * the text data between <tt>sqls</tt> elements
         */
        protected void doEndElement(
            String uri,
            String localName,
            String qName) {
            
            // The SQL text is taken at the end element, when all of the element's text is
            // available; a later sqls element overwrites an earlier one.
            if ("sqls".equals(localName)) {             //$NON-NLS-1$
                // The outer-class qualifier is needed because the field belongs to the enclosing
                // JobDetailsImpl, not to this handler.
                JobDetailsImpl.this.sql = getText();
            }
        }
    }


}
