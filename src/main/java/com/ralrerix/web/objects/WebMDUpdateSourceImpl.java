/*
 * Sends metadata update commands to the config server for the factory's current session and reads
 * back the result. Each public call builds a small cmd XML string and passes it, with the session
 * ID and the log path, to ExecMDUpdateCmd. needUpdate, getCurrentVersion and needMDXUpdate also
 * parse the response with a reused MDUpdateResultHandler. That handler copies current_version and
 * need_update into fields that the caller then reads, so each query returns whatever the most
 * recent parsed response left there.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLMDUpdateCommands;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

class WebMDUpdateSourceImpl implements WebMDUpdateSource, EnumDSSXMLMDUpdateCommands {
	
	IDSSXMLConfigServer config;
	WebObjectsFactory factory;
	String logPath = "";
	private boolean needsUpdate = false;
	private String currentVersion;
	private MDUpdateResultHandler handler = null;
	
	
	/**
	 * The config server is fetched once here and reused for every command; the session ID is
	 * instead looked up from the factory on each call.
	 */
	WebMDUpdateSourceImpl(WebObjectsFactory factory) {
		IDSSXMLServerSession classFactory = DSSXMLClassFactory.getServerSessionInstance();
		config = classFactory.getConfigServer();
		this.factory = factory;
	}
	
	void parseXMLResult(String response) throws WebObjectsException {
		// One handler is created lazily and kept for all later parses.
		if (handler == null) {
			handler = this.new MDUpdateResultHandler();
		}
		try {
			WebUtils.parseXML(response, handler);
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}
	}

	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#update(int, int)
	 */
	public String update (int commands, int dryRun) throws WebObjectsException {
		return update (buildCommandXML (commands, dryRun));
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#update(int)
	 */
	public String update (int commands) throws WebObjectsException {
		return update (buildCommandXML (commands, 0));
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#setLogPath(java.lang.String)
	 */
	public void setLogPath(String path)
	{
	    // A null path is stored as an empty string, so the logPath sent to the server is never
	    // null.
	    if(null == path)
	    {
	        path = "";
	    }
	    
		logPath = path;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#getLogPath()
	 */
	public String getLogPath()
	{
		return logPath;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#needUpdate()
	 */
	public boolean needUpdate() throws WebObjectsException
    {
	    // Sends command 2 with flags 0 and returns the need_update value that parsing stored.
	    // getCurrentVersion issues the same request, so each of these calls is a separate round
	    // trip.
	    parseXMLResult(update(2));
		return needsUpdate;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#updateMD()
	 */
	public void updateMD() throws WebObjectsException {
		// Updating the entire metadata requires a configuration level session
		// with no project name associated with it.
	    if(!"".equals(factory.getIServerSession().getProjectName()))
	    {
           throw new WebObjectsException("Session must be with configuration " +
               "in order to update entire MD");
	    }else{
	        // This method and updateProject both send command 3; only the project-name check
	        // differs.
	        update(3);
	    }
	
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#updateProject()
	 */
	public void updateProject() throws WebObjectsException {
	    // Updating a single project requires a project level session.
	    if ("".equals(factory.getIServerSession().getProjectName()))
	    {
	        throw new WebObjectsException("Session must be with a project " +
	            "in order to update a single project");
	    }else{
	        update(3);
	    }
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#getCurrentVersion()
	 */
	public String getCurrentVersion() throws WebObjectsException {
	    parseXMLResult(update(2));
	    return currentVersion;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#updateDocDefns()
	 */
	public void updateDocDefns() throws WebObjectsException {
		update(5);		
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#updateHistoryListSchedules()
	 */
	public void updateHistoryListSchedules() throws WebObjectsException {
		update(6);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#updateSecurityModel()
	 */
	public void updateSecurityModel() throws WebObjectsException
    {
		update(4);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#updateTranslations()
	 */
	public void updateTranslations() throws WebObjectsException {
		update(7);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebMDUpdateSource#needMDXUpdate(boolean)
	 */
	public boolean needMDXUpdate(boolean bRebuildCache) throws WebObjectsException
	{
		// if rebuilding the cache then the flags 65537 will be passed
		// otherwise the flags 1 will be passed
		int flags = 1;
		if (bRebuildCache) {
			// 65537 is 65536 plus 1, so the rebuild request keeps the low bit of the plain request
			// and adds bit 16.
			flags = 65537;
		}
		parseXMLResult(update(buildCommandXML(8, flags)));
		return needsUpdate;
	}
	
	/**
	 * Produces one cmd element with the flags in its fg attribute and the command number as its
	 * text. For example, update(5) sends command 5 with fg 0.
	 */
	String buildCommandXML(int commands, int dryRun) {
		XMLBuilder xml = new XMLBuilder();
		xml.addChild("cmd");
		xml.addAttribute("fg", dryRun);
		xml.addRawText(String.valueOf(commands));
		xml.closeAll();
		return xml.toString();
	}
	
	String update (String xml) throws WebObjectsException {
		try {
			// The response string is returned unparsed, and API failures are rethrown wrapped in
			// WebObjectsException.
			return config.ExecMDUpdateCmd(factory.getIServerSession().getSessionID(), xml,
					logPath);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}
	
    public void updateIncrementalPrivileges(int incrementalPrivileges)
            throws WebObjectsException
    {
        XMLBuilder xml = new XMLBuilder();
        xml.addChild("puv");
        xml.addRawText(String.valueOf(incrementalPrivileges));
        xml.closeAll();
        // The puv element holding the privilege number is appended after the command 13 element,
        // so the server receives two sibling elements in one string. The response is discarded.
        update(buildCommandXML(13, 0)+xml.toString());
    }
    
    private class MDUpdateResultHandler extends AbstractHandler {

		protected void doStartElement(String namespaceURI, String localName, String qName,
				AttributesXt atts) throws Exception {
			// Only mdupdt_result elements are acted on, so a response without one leaves
			// currentVersion and needsUpdate at their earlier values.
			if ("mdupdt_result".equals(localName)) {
				handle(parser, atts);
			}
		}
		
		protected void doEndElement(String namespaceURI, String localName, String qName)
		throws Exception {
        }
    }
	
	private void handle(SAXSupport parser, AttributesXt atts) throws SAXException, IllegalArgumentException {
		if (parser == null) {
			throw new IllegalArgumentException ("Null SAXSupport argument");
		}
		// current_version is read as a string and need_update as a boolean.
		this.currentVersion = atts.getValue("current_version");
		this.needsUpdate = atts.getBoolValue("need_update");
	}
}
