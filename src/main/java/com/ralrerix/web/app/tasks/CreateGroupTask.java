/*
 * Bean-based task that creates a user group. It splits '^'-separated children and parents values
 * into indexed request values before the base event handling runs. After the event, it builds a
 * "UserEntity" block holding the group's name and object ID and sets it as the root of the primary
 * content. Only then does it call the base serialization.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.UserGroupBean;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import java.util.StringTokenizer;

public class CreateGroupTask extends BeanTask {

	private static final String PARAM_NAME_CHILDREN = "children";
	private static final String PARAM_NAME_PARENTS = "parents";
	private TaskParameterMetadata childrenParam;
	private TaskParameterMetadata parentsParam;
	
	/**
	 * Keeps the metadata for the children and parents names as it is registered. A field stays
	 * null if that name is never registered, and handleEvent then skips its splitting.
	 */
	protected void registerParameterMetadata(TaskParameterMetadata taskParam) {
		super.registerParameterMetadata(taskParam);
		if(taskParam.getName().equals(PARAM_NAME_CHILDREN)) {
			childrenParam = taskParam;
		}
		if(taskParam.getName().equals(PARAM_NAME_PARENTS)) {
			parentsParam = taskParam;
		}
	}

	@Override
	protected void handleEvent(BeanTaskRequestContext rc) throws TaskException {
		// Convert '^' separated values into element-based arrays.
		RequestKeys requestKeys = rc.getRequestKeys();
		
		if(childrenParam != null) {
			String children = childrenParam.getValue(requestKeys);
			if(StringUtils.isNotEmpty(children)) {
				if(children.contains("^")) {
					// For example, "a^b^c" gives three tokens set at indexes 0, 1 and 2.
					// StringTokenizer skips empty tokens, so "a^^b" yields only two values. A
					// value with no '^' is left as it is.
					StringTokenizer tokenizer = new StringTokenizer(children, "^");
					int nTokens = tokenizer.countTokens();
					for(int idx=0; idx<nTokens; idx++) {
						requestKeys.setValue(PARAM_NAME_CHILDREN, tokenizer.nextToken(), idx);
					}
				}
			}
		}
		
		if(parentsParam != null) {
			String parents = parentsParam.getValue(requestKeys);
			if(StringUtils.isNotEmpty(parents)) {
				if(parents.contains("^")) {
					StringTokenizer tokenizer = new StringTokenizer(parents, "^");
					int nTokens = tokenizer.countTokens();
					for(int idx=0; idx<nTokens; idx++) {
						requestKeys.setValue(PARAM_NAME_PARENTS, tokenizer.nextToken(), idx);
					}
				}
			}
		}
		
		// Runs after the splitting so the base handling sees the indexed values.
		super.handleEvent(rc);
	}

	@Override
	protected void serializeResult(BeanTaskRequestContext rc, TaskOutput to) throws TaskException {
		WebComponent wc = rc.getWebComponent();
		try {
			// Any failure here is wrapped in TaskException, including the cast of the component to
			// UserGroupBean.
			Block block = BlockFactory.getInstance().newBlock(
					"UserEntity");
			block.getOrCreateProperty("name", "String")
					.setValue(((UserGroupBean) wc).getUserEntityObject().getName());
			block.getOrCreateProperty("ID", "String")
					.setValue(((UserGroupBean) wc).getObjectID());

			rc.setRootBlock(block, to.getPrimaryContent(true));
		} catch (Exception e) {
			throw new TaskException(e); 
		}
		super.serializeResult(rc, to);
	}

}
