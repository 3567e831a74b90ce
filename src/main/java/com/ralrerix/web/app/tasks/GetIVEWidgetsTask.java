/*
 * Builds the list of widgets flagged for IVE use and sets it as the request's root block.
 * processRequest reads the optional locale id and picks the messages used to localize titles. It
 * then walks every widget from the page manager and adds a block only for those whose IVE flag is
 * set. The root block holds the widget list under "widgets" and a version string under "v", which
 * comes from the report transform for this app context.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Widget;
import com.ralrerix.web.app.Widgets;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.transforms.ReportFlashTransform;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/***
Returns the list of widgets available for IVE.  For each IVE widget the id,
the RSL path, the Java class, the toolbar image and the title are returned.
The title is localizable text; the client may pass an identifier for a
specific locale to choose the language it is returned in.
 ***/

public class GetIVEWidgetsTask extends AbstractAppTask {

	/**
	 * Descriptor of the optional localeID request parameter. It is registered once in the
	 * constructor and read again on each request.
	 */
	private TaskParameterMetadata localeIDParam;

	private static final String TASK_DESC = "This provides the ability to get the widgets list avaliable for IVE.";
	private static final String PARAM_NAME_LOCALEID = "localeID";
	private static final String NODE_WIDGETS = "widgets";
	private static final String NODE_WIDGET = "widget";
	private static final String NODE_ID = "id";
	private static final String NODE_RSL_PATH = "rslPath";
	private static final String NODE_JAVA_CLASS = "fqcn";
	private static final String NODE_TB_IMAGE = "tbImage";
	private static final String NODE_TITLE = "title";
	private static final String NODE_VERSION = "v";
	
	public GetIVEWidgetsTask() {
		super(TASK_DESC);
		// Registered as not required and without a default, so a request may leave it out; a
		// missing or empty value falls back to the app context's own messages below.
		localeIDParam = addParameterMetadata(PARAM_NAME_LOCALEID,
                "A string that specifies the id of the locale that will be used to fetch title name.", false, null, "simplestring", null);
	}

	public void processRequest(TaskRequestContext context, TaskOutput output)
	throws TaskException {
		RequestKeys keys = context.getRequestKeys();
		checkForRequiredParameters(keys);
		String localeID =localeIDParam.getValue(keys);
		
		AppContext appContext = ((AppTaskRequestContext) context).getAppContext();
		
		Messages m;
        // A non-empty id selects the messages for that locale, so titles come back in that
        // language; a null or empty id uses the messages already held by the app context.
        if(StringUtils.isNotEmpty(localeID))
            m = appContext.getMessagesManager().getMessages(localeID);
        else
        	m = appContext.getMessages();
		
		BlockFactory blockfactory = BlockFactory.getInstance();
		Block rootBlock = blockfactory.newBlock();
		BlockList widgetBlocks = blockfactory.newBlockList();
        rootBlock.setOrCreateProperty(NODE_WIDGETS, "List", widgetBlocks);
        Widgets w = appContext.getPageManager().getWidgets();
		Widget currentWidget;

		// A block is created for every widget but stored only when the widget is flagged IVE. If
		// no widget qualifies, the "widgets" list stays empty while "v" is still set.
		for(int i=0; i<w.size();i++){
			Block widgetBlock = blockfactory.newBlock();
			currentWidget = (Widget)w.get(i);
			if(currentWidget.getIsIVE()){
				// The xml annotation sets the element name to "widget", so XML output renders each
				// list entry as a widget element.
				widgetBlock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue(NODE_WIDGET);
				widgetBlock.setOrCreateProperty(NODE_ID, "String", currentWidget.getId());
				widgetBlock.setOrCreateProperty(NODE_RSL_PATH, "String", currentWidget.getRslPath());
				widgetBlock.setOrCreateProperty(NODE_JAVA_CLASS, "String", currentWidget.getJavaClass());
				widgetBlock.setOrCreateProperty(NODE_TB_IMAGE, "String", currentWidget.getToolbarImage());
				// The title id is resolved through the messages chosen above, so the same widget
				// gets a different title for each localeID.
				widgetBlock.setOrCreateProperty(NODE_TITLE, "String", m.getString(currentWidget.getTitleId()));
				widgetBlocks.add(widgetBlock);        
			}
		}
		rootBlock.setOrCreateProperty(NODE_VERSION , "String", ReportFlashTransform.getVersion(appContext));
		context.setRootBlock(rootBlock, output.getPrimaryContent(true));
	}
}
