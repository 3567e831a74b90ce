/*
 * Builds a block describing the valid plugin visualizations of the ajax list for the active
 * session. For each visualization that is a mojo and valid, its style is looked up in the style
 * catalog and the style's mojoClassName actual parameter is read. Visualizations without a style,
 * without that parameter or with an empty value are skipped. Each one kept becomes a child block
 * keyed by style name, holding the class name and, when present, drop zones under dz and the
 * editor model under em. Failures are logged as warnings and rethrown as TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.config.VisualizationList;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.StyleCatalog;

/**
 *  This task list the installed plugins information located in the plugin folder
 */
public class GetPluginVisListTask extends AbstractAppTask{
	
	// //////////////////////////////////////////////
	// / Logging
	// //////////////////////////////////////////////
	private final static String CLASSNAME = "GetPluginVisListTask";

	public GetPluginVisListTask() {
		super("Get the visualization name list in plugin folder");
	}

	@Override
	public void processRequest(TaskRequestContext trc, MarkupOutput markupOutput) throws TaskException {
		
		RequestKeys reqKeys = trc.getRequestKeys();
		
		checkForRequiredParameters(reqKeys);
		
		try
		{
			// Create a new Block for the result
			Block b = BlockFactory.getInstance().newBlock();

			AppContext appContext = ((AppTaskRequestContext)trc).getAppContext();
			
			StyleCatalog sc = appContext.getStyleCatalog();
			
			// The ajax list is the only one scanned, so visualizations registered in other lists
			// never appear in the result.
			VisualizationList visList = appContext.getPageManager().getVisualizations().getVisualizationList("ajax");

			for (int i = 0; i < visList.size(); ++i)
			{
				Visualization v = visList.getVisualization(i);
		
				if(isPluginsValidMojoVis(appContext,v, -1))
				{
					String styleName = v.getStyleName();
		
					Style s = sc.getStyles().getStyle(styleName);
		
					if (s != null)
					{
						ActualParameter ap = s.getActualParams().getActualParameter("mojoClassName");
		
						if (ap != null)
						{
							// A null parameter value is mapped to null, which the emptiness check
							// then rejects along with an empty string.
							String mojoName = ap.getValue() == null ? null : ap.getValue().toString();
		
							if ( StringUtils.isNotEmpty(mojoName))
							{
								Block mojoBlock = BlockFactory.getInstance().newBlock();
			
								// add mojo name directly.
								mojoBlock.setOrCreateProperty(styleName, "String", mojoName);
		
								// add drop zones and edit model if they exists.
								String dropZones = v.getDropZones();
								// Drop zones and editor model are optional, so null values are
								// left out and the child block only gets dz or em when they are
								// defined.
								if ( dropZones != null )
								{
									mojoBlock.setOrCreateProperty("dz", "String", dropZones);
								}
								String editModel = v.getEditorModel();
								if ( editModel != null )
								{
									mojoBlock.setOrCreateProperty("em", "String", editModel);
								}
			
								// Properties are keyed by style name. If two visualizations share
								// a style, the later one in list order replaces the earlier one
								// through setOrCreateProperty.
								b.setOrCreateProperty(styleName, "Block", mojoBlock);
							}
						}
					}
				}
			}

			// The root block is set even when no visualization qualifies, which gives an empty
			// block rather than none.
			trc.setRootBlock(b, markupOutput);

		}
		catch ( Exception e)
		{
			// Errors are logged and rethrown, so a failure is reported instead of an answer without
			// a root block.
			Log.logger.logp(Level.WARNING,CLASSNAME,"processRequest","EXCEPTION",e);
			throw new TaskException(e);
		}

	}
	/**
	 * Validity is checked against the active app session. The first isValid argument is -1, and
	 * the only caller also passes -1 as the flag.
	 */
	private boolean isPluginsValidMojoVis(AppContext context, Visualization visualization, int flag){
		return (visualization.isMojo() && visualization.isValid(-1, flag, context.getAppSessionManager().getActiveSession()));
		
	}

}
