/*
 * Links a database role to a project and reports the result as a block. processRequest reads the
 * project id and role id from the request and loads both objects through the session's object
 * source. It populates both before calling addDBRole, then builds a root block holding a one-entry
 * list that describes the linked role and whether it is the project's primary role.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.AppTaskRequestContext;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class LinkDBRToProjectTask extends AbstractAppTask {

	public static final String NODE_PRJID = "projectid";
	public static final String NODE_DBRID = "dbrid";

	public static final String NODE_ROLES = "dbroles";
	public static final String NODE_ROLE = "dbrole";
	public static final String NODE_PRIMARY = "primary";

	protected TaskParameterMetadata projectIDTaskParam;
	protected TaskParameterMetadata dbroleIDTaskParam;

	public LinkDBRToProjectTask() {

		super("This task links a dbrole to a project");

		addSessionStateParam(false, null);
		projectIDTaskParam = addParameterMetadata(NODE_PRJID, "project id",
				true, null);
		dbroleIDTaskParam = addParameterMetadata(NODE_DBRID, "db role id", true,
				null);

	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {

		// The cast assumes the framework hands this task an AppTaskRequestContext; any other
		// context type fails here with a ClassCastException.
		AppTaskRequestContext privateContext = (AppTaskRequestContext) context;
		RequestKeys requestKeys = context.getRequestKeys();
		WebIServerSession webIServerSession = privateContext
				.getWebIServerSession("sessionState", null);
		WebObjectSource objectSource = webIServerSession.getFactory()
				.getObjectSource();

		String projectID = projectIDTaskParam.getValue(requestKeys);
		String dbroleID = dbroleIDTaskParam.getValue(requestKeys);
		try {
			// The second getObject argument is a type code, and the cast must match the object
			// returned; a wrong id or type surfaces as WebObjectsException or
			// IllegalArgumentException, both wrapped below.
			WebProject mdProject = (WebProject) objectSource.getObject(
					projectID, 32);
			WebDBRole dbrole = (WebDBRole) objectSource.getObject(dbroleID,
					29);
			mdProject.populate();
			dbrole.populate();
			mdProject.addDBRole(dbrole);

			Block returnBlock = BlockFactory.getInstance().newBlock();
			returnBlock.setName(NODE_ROLES);

			BlockList dbroles = BlockFactory.getInstance().newBlockList();
			returnBlock.setOrCreateProperty(NODE_ROLES, "List", dbroles);

			Block dbrBlock = BlockFactory.getInstance().newBlock();
			// Sets the XML element name for this list entry to "dbrole", so each entry in the
			// serialized list carries that element name.
			dbrBlock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue(NODE_ROLE);
			dbrBlock.setName(NODE_ROLE);

			dbrBlock.setOrCreateProperty(NODE_DBRID, "String", dbroleID);
			WebDBRole primaryDBRole = mdProject.getPrimaryDBRole();
			// With no primary role on the project, the newly linked role is reported as primary;
			// otherwise ids are compared ignoring case, so primary "ABC" and dbroleID "abc" gives
			// true.
			if(primaryDBRole == null)
				dbrBlock.setOrCreateProperty(NODE_PRIMARY, "String", true);
			else
				dbrBlock.setOrCreateProperty(NODE_PRIMARY, "String",primaryDBRole.getID().equalsIgnoreCase(dbroleID));
			dbroles.add(dbrBlock);

			context.setRootBlock(returnBlock, output.getPrimaryContent(true));

		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (IllegalArgumentException e) {
			throw new TaskException(e);
		}

	}

}
