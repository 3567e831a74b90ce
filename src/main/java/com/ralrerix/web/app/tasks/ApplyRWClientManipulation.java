/*
 * Runs the inherited document manipulation first, so the saved state reflects the manipulated
 * bean, then returns that state as the string property bs of a new root block bound to the primary
 * output; the context must be a BeanTaskRequestContext holding an RWBean.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

public class ApplyRWClientManipulation extends RWManipulationTask 
{

	private static String BLP_BEAN_STATE = "bs";
	
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException 
	{
		super.processRequest(context, output);
		BeanTaskRequestContext requestContext = (BeanTaskRequestContext)context;
		RWBean bean = (RWBean)requestContext.getWebBean();
		String beanState = bean.saveState(0);
		Block data = BlockFactory.getInstance().newBlock();		
		data.getOrCreateProperty(BLP_BEAN_STATE, "String").setValue(beanState);
		requestContext.setRootBlock(data, output.getPrimaryContent(true));		        
	}
	
}
