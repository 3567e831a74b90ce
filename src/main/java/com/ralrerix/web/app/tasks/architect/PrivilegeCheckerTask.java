/*
 * Reports whether the session's user holds each privilege in a fixed list. The answer is returned
 * as a "privileges" block with one Boolean property per privilege, named by the id's decimal
 * string.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeCheckerTask extends AbstractAppTask {
	public PrivilegeCheckerTask() {
		super("This task checks the session privileges");
		addSessionStateParam(false, null);
	}

	@Override
	public void processRequest(TaskRequestContext requestContext,
			TaskOutput taskOutput) throws TaskException {
		RequestKeys reqKeys = requestContext.getRequestKeys();
		// Check required
		checkForRequiredParameters(reqKeys);
		WebIServerSession webSession = requestContext.getWebIServerSession(
				"sessionState", null);
		try {
			Block data = PopulatePrivileges(webSession);
			requestContext.setRootBlock(data, taskOutput.getPrimaryContent(true));
		} catch (WebObjectsException e) {
			// A failed privilege lookup is wrapped in a TaskException, so no partial block is
			// written.
			throw new TaskException(e);
		}

	}

	private Block PopulatePrivileges(WebIServerSession session) throws WebObjectsException {
		Block data = BlockFactory.getInstance().newBlock();

		// Privilege ids to report on
		List<Integer> privList = new ArrayList<Integer>();
		// Each id added here becomes its own output property, for example "57" with the value true
		// or false.
		privList.add(57);
		Block data2 = BlockFactory.getInstance().newBlock();
		for (Integer priv : privList) {
			data2.setOrCreateProperty(String.valueOf(priv), "Boolean", session.checkUserPrivilege(priv));
		}
		data.setOrCreateProperty("privileges", "Block", data2);
		return data;
	}

}
