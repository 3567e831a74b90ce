/*
 * Looks up a project through the session's object source, using the projectid parameter, and
 * populates it before reading its DB role collection. The roles are copied in enumeration order
 * into a block named dbroles, whose list property of the same name holds one block per role with
 * did and n.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.tasks.AbstractArchitectTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Enumeration;

/**
 * Returns the id and name of each database role of a project.
 */
public class GetProjectDBRolesTask extends AbstractArchitectTask {
    
    public GetProjectDBRolesTask()
    {
    	super("This task returns the dbroles associated to a project");
    	addSessionStateParam(false, null);
        projectIDTaskParam = addParameterMetadata(NODE_PRJID, "project id", true, null);
    }
    
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException 
    {
    	RequestKeys keys = context.getRequestKeys();
    	WebIServerSession session = context.getWebIServerSession("sessionState", null);
    	WebObjectSource os = session.getFactory().getObjectSource();
    	
        // Parameter validation and the privilege check both run before the project is fetched.
        checkForRequiredParameters(keys);
        checkUserPrivilege(session);
        
        String projectID = projectIDTaskParam.getValue(keys);
        WebProject project;
        try 
        {
        	// The returned object is cast to WebProject, and populate runs before getDBRoles is
        	// read.
        	project = (WebProject) os.getObject(projectID, EnumDSSXMLObjectTypes.DssXmlTypeProject);
        	project.populate();
        	   
        	Enumeration elements = project.getDBRoles().elements();
        	Block blkTabList = BlockFactory.getInstance().newBlock();
        	blkTabList.setName("dbroles");
        	BlockList dbrolesList = BlockFactory.getInstance().newBlockList();
        	blkTabList.setOrCreateProperty(NODE_ROLES, "List",
        			dbrolesList);
        	while(elements.hasMoreElements())
        	{
        		WebDBRole role = (WebDBRole) elements.nextElement();
        		Block blkTabSection = BlockFactory.getInstance().newBlock();
        		// Each role block gets an annotation in the xml group, with elementName set to
        		// dbroles, the same name as the list property.
        		blkTabSection.getAnnotationGroups(true)
        			.getGroup("xml", true)
        			.addAnnotation("elementName")
        				.setValue(NODE_ROLES);
        		blkTabSection.setOrCreateProperty("did", "String", role.getID());
        		blkTabSection.setOrCreateProperty("n", "String", role.getName());
        		dbrolesList.add(blkTabSection);
        	}
        	context.setRootBlock(blkTabList, output.getPrimaryContent(true));
        } 
        catch (WebObjectsException e) 
        {
        	throw new TaskException(e);
        }
    }
    public static final String NODE_PRJID = "projectid";
    private static final String NODE_ROLES = "dbroles";
    
    protected TaskParameterMetadata projectIDTaskParam;
}
