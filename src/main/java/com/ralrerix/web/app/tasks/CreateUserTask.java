/*
 * After the base bean task runs, wraps the user's name and object ID in a "UserEntity" block and
 * sets it as the root of the primary content. It then calls the base serialization.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.UserBean;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;

public class CreateUserTask extends BeanTask {

	@Override
	protected void serializeResult(BeanTaskRequestContext rc, TaskOutput to) throws TaskException {
		WebComponent wc = rc.getWebComponent();
		// Any failure here is wrapped in TaskException, including the cast to UserBean.
		try {
			Block block = BlockFactory.getInstance().newBlock(
					"UserEntity");
			block.getOrCreateProperty("name", "String")
					.setValue(((UserBean) wc).getUserEntityObject().getName());
			block.getOrCreateProperty("ID", "String")
					.setValue(((UserBean) wc).getObjectID());

			rc.setRootBlock(block, to.getPrimaryContent(true));
		} catch (Exception e) {
			throw new TaskException(e); 
		}
		super.serializeResult(rc, to);
	}

}
