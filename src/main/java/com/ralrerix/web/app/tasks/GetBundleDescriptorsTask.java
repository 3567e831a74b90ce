/*
 * Returns the localized text of the descriptors that a JavaScript bundle declares. The bundle's
 * comma-separated descriptor names are looked up in a message set. That set comes from the
 * localeID parameter when it is given, or otherwise from the application context. Each name found
 * there becomes a block holding key and v in the descriptors list under BaseBlock, and names that
 * are not found are left out.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.JavaScriptBundles;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.blocks.BlockProperty;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.StringTokenizer;

/**
 * This is the Task to get certain descriptors for certain bundle.
 */
public class GetBundleDescriptorsTask extends AbstractAppTask {
	
	/**
	 * Used by the no-argument constructor.
	 */
	private static final String TASK_DESC = "This is the task for retrieving descriptors for certain bundle.";
	
	/**
	 * Task request key, value is the name of the bundle that contains the
	 * descriptors.
	 */
	public static final String PARAM_NAME_BUNDLE = "bundle";
	
	/**
	 * Required, with an empty-string default, typed simplestring.
	 */
	private TaskParameterMetadata bundleParam;
	
	/**
	 * Task request key, value is the locale ID to localize the descriptors on.
	 */
	public static final String PARAM_NAME_LOCALEID = "localeID";

	/**
	 * Optional integer with no default; when it is empty, the application context's messages are
	 * used.
	 */
	private TaskParameterMetadata localeIdParam;

	/*
	 * The response Block structure
	 */
	
	private String BLOCK_NAME_BASEBLOCK = "BaseBlock";
	/**
	 * The response shape is BaseBlock.descriptors, a List of blocks, each with String properties
	 * key and v.
	 */
	private String BLOCK_PARAM_NAME_DESCS = "descriptors";
	private String BLOCK_PARAM_NAME_KEY = "key";
	private String BLOCK_PARAM_NAME_VALUE = "v";
	
	public GetBundleDescriptorsTask(String description) {
		super(description);
		addSessionStateParam(false, null);
		bundleParam = addParameterMetadata (PARAM_NAME_BUNDLE,
				"The bundle file name that contains the descriptors.",
				true, "", "simplestring", null);
		localeIdParam = addParameterMetadata (PARAM_NAME_LOCALEID,
				"The locale ID to localize on for descriptors. If this parameter is missing, the locale in application session will be used.",
				false, null, "int", null);
	}

	/**
	 * Default Constructor
	 */
	public GetBundleDescriptorsTask() {
		this(TASK_DESC);
	}

	/**
	 * Method which gets executed at run-time.
	 */
	@Override
	public void processRequest(TaskRequestContext context, MarkupOutput output)
			throws TaskException {
		
		AppTaskRequestContext requestContext = (AppTaskRequestContext) context;		
		AppContext appContext = requestContext.getAppContext();
		RequestKeys request = requestContext.getRequestKeys();
		Messages messages;
		String bundle = bundleParam.getValue(request);
		String localeID = localeIdParam.getValue(request);
		// Any non-empty localeID switches to the message set for that locale from the messages
		// manager.
		if (StringUtils.isNotEmpty(localeID)){
			messages = appContext.getMessagesManager().getMessages(localeID); 
		}else{
			messages =  appContext.getMessages();
		}
		String descList = JavaScriptBundles.getInstance().getDescriptors(bundle);
		// The descriptor string is trimmed as a whole and split on commas, so "a,b" gives the
		// tokens a and b. Individual tokens are not trimmed, so "a, b" gives " b".
		StringTokenizer tokenizer = new StringTokenizer(descList.trim(), ",");
		// Get the root block
		Block rootBlock = requestContext.getRootBlock(BLOCK_NAME_BASEBLOCK, output);
		//Construct the response Block structure
		BlockProperty p = rootBlock.getOrCreateProperty(BLOCK_PARAM_NAME_DESCS, "List");
		BlockList descs = BlockFactory.getInstance().newBlockList();
		// The empty list is attached before it is filled, so the response always contains
		// descriptors, even when no name matches.
		p.setValue(descs);
		while (tokenizer.hasMoreTokens()) {
			String descName = tokenizer.nextToken();
			// only return descriptors which exist in the resource file
			if (!messages.hasString(descName)) {
				continue;
			}

			String value = messages.getString(descName);
			Block descBlock;
			try {
				descBlock = BlockFactory.getInstance().newBlock(BLOCK_NAME_BASEBLOCK);
				descBlock.getOrCreateProperty(BLOCK_PARAM_NAME_KEY, "String").setValue(descName);
				descBlock.getOrCreateProperty(BLOCK_PARAM_NAME_VALUE, "String").setValue(value);
				descs.add(descBlock);
			} catch (Exception e) {
				// A failure while building any entry aborts the whole request as a malformed
				// request.
				throw new TaskRequestMalformedException(e);
			}
			
		}			
	}

}
