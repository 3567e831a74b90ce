/*
 * Holds the list of jobs returned by one job query and fills it while the server's XML is parsed.
 * During parsing, handleTypeSpecific reads the total count and sets up JobInfosHandler. For each
 * "ji" element, that handler creates a plain or detailed job depending on the query level, appends
 * it to resultElements and fills it from the element's attributes. get checks the index and then
 * casts an element back to Job. kill turns the given jobs into one batch on the source's shared
 * manipulator.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;

import org.xml.sax.SAXException;

/**
 * The implementation of JobResults.
 * 
 *
 */
class JobResultsImpl extends MonitorResultsImpl implements JobResults {
    
    /**
     * Source-class name for the log calls below.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.JobResultsImpl";
    
    JobResultsImpl(JobSource source, int level) {
        super(source, level);
    }

    /**
     * Get the job info at the specified position.
     * 
     * @param index
     *            the specified position.
     * @return the specified Job.
     * 
     * @see com.ralrerix.web.objects.admin.monitors.JobSource
     */
    public Job get(int index) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
        }        
        Job anObject = null;       
        
        try {
            // The index is checked before the list is read; out-of-range handling is left to
            // checkListIndex.
            MonitorUtils.checkListIndex(index, resultElements);
            
            anObject = (Job)resultElements.get(index);
            
            return anObject;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "get", anObject);
            }
        }
    }

    public void kill(Job[] jobs) 
    throws MonitorManipulationException, WebObjectsAdminException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "kill", "ENTRY", jobs);
        }
        try {
            MonitorUtils.checkEmptyArray(jobs);
            
            // JobSourceImpl creates its manipulator once and reuses it, so every result set from
            // the same source queues into the same object.
            JobManipulator manipulator = ((JobSource) source).getManipulator();
            // Clearing first means this call sends only the given jobs, not IDs left from an
            // earlier batch.
            manipulator.clear();
            for (int i = 0; i < jobs.length; i++) {
                // A null entry in the array throws NullPointerException here, before anything is
                // submitted.
                manipulator.addDeletionTask(jobs[i].getJobID());
            }
            manipulator.submit();
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "kill");
            }
        }
    }

    void handleTypeSpecific(SAXSupport sax, AttributesXt attrs) throws SAXException {
        // "cn" gives the count, which defaults to 0 when the attribute is absent.
        this.count = attrs.getIntValue("cn", 0);
        // The new handler is not stored here; it is given the parser and handles the "ji" elements
        // that follow.
        new JobInfosHandler(sax);
    }

    private class JobInfosHandler extends AbstractHandler {

        JobInfosHandler(SAXSupport sax) {
            super(sax);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.ralrerix.utils.xml.AbstractHandler#doStartElement(java.lang.String,
         *      java.lang.String, java.lang.String,
         *      com.ralrerix.utils.xml.AttributesXt)
         */
        protected void doStartElement(String uri, String localName, String name, AttributesXt attributes) throws SAXException {
            // Only "ji" elements produce jobs; all other element names are ignored.
            if ("ji".equals(localName)) {
                JobImpl job = createJob();
                // The job is added before its attributes are read, so if reading throws, a partly
                // filled job stays in the list.
                resultElements.add(job);
                job.handleJobInfo(parser, attributes);
            } 
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.ralrerix.utils.xml.AbstractHandler#doEndElement(java.lang.String,
         *      java.lang.String, java.lang.String)
         */
        protected void doEndElement(String uri, String localName, String name) {
            // do nothing
        }
        
        /**
         * Example: level 5 gives 5 & 4 = 4, so a JobDetailsImpl is created. Level 1 gives 1 & 4 =
         * 0, so a plain JobImpl is created.
         */
        private JobImpl createJob() {
            // level bit 4 requests detailed job information
            if ((level & 4) != 0) {
                return new JobDetailsImpl();
            }

            return new JobImpl();
        }
    }
}
