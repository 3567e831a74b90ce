/*
 * Creates a project on the server and reports its name and ID. processRequest reads the name,
 * description, primary locale and a comma-separated locale list. createProject then sends a cp XML
 * command and waits for the project to appear by name through getProject. When a project is found,
 * it is written as a projects block holding a list with one project block; when none is found, the
 * output is left empty.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectSource;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class CreateProjectTask extends AbstractBaseTask {

    private static final String PARAM_NAME              = "name";

    private static final String PARAM_DESC              = "desc";

    private static final String PARAM_PRIMARYLOCALE 	= "primarylocale";

    private static final String PARAM_SUPPORTEDLOCALES 	= "supportedlocales";

	/**
	 * Names for the output block, its list property, and the name and id properties of each
	 * project entry.
	 */
	private static final String NODE_PROJECTS           = "projects";

	private static final String NODE_PROJECT            = "project";

	private static final String NODE_NAME               = "name";

	private static final String NODE_ID = "id";
	

	protected TaskParameterMetadata nameTaskParam;
	
	protected TaskParameterMetadata descTaskParam;
	
	protected TaskParameterMetadata primaryLocaleTaskParam;

	protected TaskParameterMetadata supportedLocaleTaskParam;

	public CreateProjectTask () {
	    this("This task lets you create a new project");
	}

	protected CreateProjectTask(final String description) {
	    super(description);
	    addSessionStateParam(true, null);
	    this.nameTaskParam = addParameterMetadata(PARAM_NAME,
	            "The name of the new project",
	            true, "", "simplestring", null);
	    this.descTaskParam = addParameterMetadata(PARAM_DESC,
	            "The description of the new project",
	            false, "", "simplestring", null);
	    // The primary locale defaults to 1033 when the request omits it.
	    this.primaryLocaleTaskParam = addParameterMetadata(PARAM_PRIMARYLOCALE,
	            "The primary locale for the project",
	            false, Integer.valueOf(1033), "int", null);
	    this.supportedLocaleTaskParam = addParameterMetadata(PARAM_SUPPORTEDLOCALES,
	            "The supported locale for the project",
	            false, "", "simplestring", null);
	}

	@Override
	public void processRequest( final TaskRequestContext context,
			final TaskOutput output ) throws TaskException {

		// Get the request keys which is just a wrapper around a map
		// of name-value pairings from the HttpServletRequest object.
		final RequestKeys requestKeys = context.getRequestKeys();
		// Checks that I am requiring are there.  Also confirms
		// that parameters that always should have a value actually
		// have a value.
		checkForRequiredParameters( requestKeys );

		WebIServerSession session = context.getWebIServerSession("sessionState", null);
		String name = this.nameTaskParam.getValue(requestKeys);
		String desc = this.descTaskParam.getValue(requestKeys);
		int primaryLocale = this.primaryLocaleTaskParam.getIntValue(requestKeys);
		String supportedLocales = this.supportedLocaleTaskParam.getValue(requestKeys);
		WebProjectInstance project;
		try {
			project = createProject(session, name, desc, primaryLocale, supportedLocales);
		} catch (InterruptedException e) {
			throw new TaskException(e);
		}
		
		// A null project, such as when the lookup after a successful command finds nothing, leaves
		// the output untouched.
		if (project != null) {
			Block topNode = BlockFactory.getInstance().newBlock();
			topNode.setName(NODE_PROJECTS);
			BlockList projectsList = BlockFactory.getInstance().newBlockList();
			topNode.setOrCreateProperty(NODE_PROJECTS, "List", projectsList);
	
			Block currentNode = BlockFactory.getInstance().newBlock();
			// The xml annotation sets the element name used for this block to project.
			currentNode.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue(NODE_PROJECT);
			currentNode.setName(NODE_PROJECT);
			currentNode.setOrCreateProperty(NODE_NAME, "String",  project.getProjectName());
			currentNode.setOrCreateProperty(NODE_ID, "String", project.getProjectDSSID());			
			projectsList.add(currentNode);
			context.setRootBlock(topNode, output.getPrimaryContent(true));
		}
	}

	private WebProjectInstance createProject(WebIServerSession session, String name,
			String desc, int primaryLocale, String supportedLocales) 
			throws TaskException, InterruptedException {		
		String sessionID;
		try {
			sessionID = session.getSessionID(false);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}
		XMLBuilder builder = ParserUtils.basicXMLBbuilder();
		builder.addChild("cp");
		// sid holds the first 32 characters of the session ID, so a shorter ID makes substring
		// throw; the full ID is still passed to sendXMLCommand below.
		builder.addAttribute("sid", sessionID.substring(0, 32));
		builder.addAttribute("n", name, true);
		builder.addAttribute("pdes", desc, true);
		// The fixed value 49153 is sent as fg on every create.
		builder.addAttribute("fg", 49153);
		builder.addAttribute("primary_locale", primaryLocale);
		if (StringUtils.isNotEmpty(supportedLocales)) {
			// Locales are split on commas, so 1033,2052 gives cn 2 and two reg_md elements with
			// lcl_id 1033 and 2052. Entries are not trimmed, and the locales element is closed by
			// closeAll together with cp.
			String[] locales = supportedLocales.split("[,]");
			builder.addChild("locales");
			builder.addAttribute("cn", locales.length);
			for ( int i = 0; i < locales.length; i++ ) {
				builder.addChild("reg_md");
	        	builder.addAttribute("lcl_id", locales[i]);
	        	builder.closeElement();
		    }
		}

		builder.closeAll();
		int retryCount = 0;
	    while (true)
	    {
	    	try {
				String content = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(),
		  	          sessionID, null, 0L, new IntWrapper(), new StringWrapper());
				// Wait before looking up the new project.
	            Thread.currentThread();
				// After a successful send the task waits 10 seconds, then looks the project up by
				// name; that lookup can return null.
				Thread.sleep(10000);
		    	return getProject(session, name);    	  
			} catch (MSTRWebAPIException e) {
				// Only this error code starts polling; any other code is rethrown as TaskException
				// at once.
				if (e.getErrorCode() == -2147206497)
				{
					// Poll until the project shows up, up to 300 attempts.
					do 
					{
						Thread.currentThread();
						try{
							// Each wait lasts 5 seconds, and any exception during it, an interrupt
							// included, is ignored. With 300 misses allowed, polling lasts up to
							// about 1500 seconds before the original error is thrown.
							Thread.sleep(5000);
						} catch (Exception ex) {// be patient to retry
						}							
				    	WebProjectInstance project = getProject(session, name);
				    	if (project == null) {
							retryCount++;
				    		continue;	
				    	} else {
				            Thread.currentThread();
							// Once the project is found, a further 10-second wait comes before
							// returning it; an interrupt here propagates as InterruptedException,
							// which processRequest wraps in TaskException.
							Thread.sleep(10000);							
				    		return project;
				    	}
					} while (retryCount < 300);
				}
	          throw new TaskException(e);
			}
		}
	}
	
	/**
	 * Finds a project by name in the list from getProjects(true); any exception during the lookup
	 * returns null, the same as not found.
	 */
	private WebProjectInstance getProject(WebIServerSession session, String name)
	{
		WebProjectSource webProjectSource = session.getFactory().getProjectSource();
    	try {
			return webProjectSource.getProjects(true).itemByName(name, true);
		} catch (Exception e1) {// It might not exist.
		}
		return null;
	}
	
}
