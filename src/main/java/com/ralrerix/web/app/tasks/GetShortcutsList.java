package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.HTMLHelper;
import com.ralrerix.web.app.utils.HelpHelper;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Returns the shortcuts of a page's first template as blocks, filtered by list name and by the
 * features available to the web component.
 */
public class GetShortcutsList extends WebComponentTask {
	private static final String TASK_DESC = "This provides the ability to get the list of shortcuts available on the page.";
	private static final String PARAM_NAME_LOCALEID = "localeID";
	private static final String PARAM_NAME_PAGE_NAME = "pageName";
	private static final String PARAM_NAME_LIST_NAME = "listName";
	
	//the page name parameter for which we need the shortcuts list.  
	private TaskParameterMetadata pageNameParam = addParameterMetadata(PARAM_NAME_PAGE_NAME, 
			"A string that specifies the page name for which we need the shortcuts list.", false, null, "simplestring", null);
	
	//the locale id by which we change the language for names used in the shortcuts. 
	private TaskParameterMetadata localeIDParam = addParameterMetadata(PARAM_NAME_LOCALEID, 
	        "A string that specifies the id of the locale that will be used to fetch title name.", false, null, "int", null);
	
	//name of the shortcut list that needs to be returned.
	private TaskParameterMetadata listNameParam = addParameterMetadata(PARAM_NAME_LIST_NAME,
	        "A string that specifies the name of the shortcut list to load.", false, null, "simplestring", null);

	@Override
	public void processRequest(TaskRequestContext taskContext, TaskOutput taskOutput) throws TaskException {
		RequestKeys requestKeys = taskContext.getRequestKeys();
		checkForRequiredParameters(requestKeys);
		
		String localeID = localeIDParam.getValue(requestKeys);
	    String pageName = pageNameParam.getValue(requestKeys);
	    String listName = listNameParam.getValue(requestKeys);

		AppContext appContext = ((AppTaskRequestContext) taskContext).getAppContext();
		Messages messages = null;
		if (StringUtils.isNotEmpty(localeID)) {
			messages = appContext.getMessagesManager().getMessages(localeID);
		} else {
			messages = appContext.getMessages();
		}
		
		//set up basic blocks.
		BlockFactory blockFactory = BlockFactory.getInstance();
		Block root = blockFactory.newBlock();
		BlockList shortcutBlocks = blockFactory.newBlockList();
		
		final String module = null;
		WebComponent webComponent = null;
		BeanTaskRequestContext bContext = (BeanTaskRequestContext) taskContext;
		//on the welcome page the web component is created here.
		if ("welcome".equalsIgnoreCase(pageName)) {
			// create a new web bean.
			webComponent = createWebBean(bContext);
			bContext.setWebComponent(webComponent);
			// try setting the bean name from the task context if any
			setBeanName(bContext);
			setBeanContext(bContext);
			restoreBeanState(bContext);
		} else {
			//get the web component needed for the feature checks.
			prepareBean(bContext);
			webComponent = bContext.getWebComponent();
		}
		
		//fill up the list.
		ShortcutListSet shortcutListSet = ((TemplateInfo)appContext.getPageManager().getPage(pageName).getTemplateInfoList().get(0)).getShortcutListSet();
		//loop through the LIST available in the set.
		for (int i = 0; i < shortcutListSet.size(); ++i) {
			ShortcutList list = (ShortcutList) shortcutListSet.get(i);
			boolean isVisible = true;
			// With no list name, every list except "help" and "account" is returned.
			if (listName == null) { 
				if ("help".equalsIgnoreCase((list.getAttribute("name")).toString()) || "account".equalsIgnoreCase((list.getAttribute("name")).toString())) {
					//help and account lists are only returned when asked for by name.
					continue; // skip this list.
				} 
			} else if (!listName.equals(list.getName())) {
				continue; 
			} else if (listName.equals("account")) {
				// The account list never gets a group marker.
				isVisible = false;
			}
			//loop through the shortcuts. 
			for (int j = 0; j < list.size(); ++j) {
				Shortcut shortcut = (Shortcut) list.get(j);
				if (shortcut.getName() != null) {
					String featureID = shortcut.getFeatureId();
					if (featureID != null && !webComponent.isFeatureAvailable(featureID)) {
						// do not output shortcuts that we don't have features for
						continue;
					}
					Block shortcutBlock = blockFactory.newBlock();
					// Marks the start of each list after the first. If the list's first shortcut
					// is skipped, no later shortcut carries the marker.
					if (j == 0 && i != 0 && isVisible) { //the first shortcut of any list but the first one starts a group.
						shortcutBlock.setOrCreateProperty("grp", "Boolean", true);
					}
					shortcutBlock.setOrCreateProperty("n", "String",
							HTMLHelper.encode(shortcut.getString(messages))); //getting the localized name.
					// Help shortcuts link to the user help rather than their configured target.
					if ("help".equalsIgnoreCase((shortcut.getAttribute("name")).toString())) {
						shortcutBlock.setOrCreateProperty("href", "String",
								HelpHelper.getHelpLink("user",
								appContext, ""));
					} else {
						shortcutBlock.setOrCreateProperty("href", "String",
								shortcut.getTargetUrl(webComponent.getRoot(), false, false, appContext.getFeatures()));
					}
					shortcutBlock.setOrCreateProperty("appendState", "Boolean", shortcut.appendState());
					for (int k = 0; k < shortcut.getAttributes().size(); ++k) {
						String name = (String) (shortcut.getAttributes()).getKey(k);
						String value = (shortcut.getAttributes().get(k)).toString();
						// href and append-state are already set above from computed values and
						// must not be overwritten by the raw attributes.
						if (!"href".equals(name) && !"append-state".equals(name)) {
							shortcutBlock.setOrCreateProperty(name, "String", value);
						}
					}
					shortcutBlocks.add(shortcutBlock);
				}
			}
		}
		root.setOrCreateProperty("p", "String", pageName);
		root.setOrCreateProperty("sl", "List", shortcutBlocks);
		taskContext.setRootBlock(root, taskOutput.getPrimaryContent(true));
    }
}
