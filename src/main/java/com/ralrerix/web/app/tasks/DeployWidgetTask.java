package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.app.Widget;
import com.ralrerix.web.app.Widgets;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.HTMLHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tags.Tag;
import com.ralrerix.web.tags.TagsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Node;

/**
 * This task provides the ability to deploy a widget that was
 *  developed within a folder.
 * 
 */

public class DeployWidgetTask extends AbstractWidgetTask 
{
	private final static String TASK_DESC = "This provides the ability to deploy a widget from a folder.";

	private final static String PARAM_NAME_SRC_FOLDER_PATH = "widgetSrcFolderPath";
	private final static String PARAM_NAME_DESKTOP_PATH = "desktopPath";
	private final static String PARAM_NAME_NCS_PATH = "ncsPath";
	private final static String PARAM_NAME_OFFICE_PATH = "officePath";
	private final static String PARAM_NAME_DEPLOY_WEB = "deployWeb";


	private TaskParameterMetadata widgetSrcFolderPathTaskParam =
		addParameterMetadata(PARAM_NAME_SRC_FOLDER_PATH, "The source folder where the widget to deploy can be found.", true, null);

	private TaskParameterMetadata desktopPathTaskParam =
		addParameterMetadata(PARAM_NAME_DESKTOP_PATH, "", false, null);

	private TaskParameterMetadata ncsPathTaskParam =
		addParameterMetadata(PARAM_NAME_NCS_PATH, "", false, null);


	private TaskParameterMetadata officePathTaskParam =
		addParameterMetadata(PARAM_NAME_OFFICE_PATH, "", false, null);

	private TaskParameterMetadata deployWebTaskParam =
		addParameterMetadata(PARAM_NAME_DEPLOY_WEB, "", false, "false", "boolean", null);


	private static final String WIDGET_CHANGES_XML_FILE_NAME = "widgetChanges.xml";

	/**
	 * Constructor.
	 */
	public DeployWidgetTask()
	{
		super(TASK_DESC);
	}

	/**
	 * Deploys the widget to each of the requested products.
	 */
	public void processRequest(TaskRequestContext _taskRequestContext, TaskOutput _taskOutput) throws TaskException 
	{
		// Retrieve required data model components.
		AppTaskRequestContext taskRequestContext = (AppTaskRequestContext) _taskRequestContext;
		RequestKeys requestKeysObj = _taskRequestContext.getRequestKeys();			
		MarkupOutput markupOutput = _taskOutput.getPrimaryContent(true);

		// Check for required parameters in the XML request.
		checkForRequiredParameters(requestKeysObj);

		AppContext appContext = taskRequestContext.getAppContext();

		// Process the request.
		try
		{
			// Fails the whole task before any output if the source path does not exist. Only the
			// style tag and the error are rendered then.
			final File widgetContentFolder = getWidgetContentFolder(requestKeysObj, appContext);

			final Tag styleTag = 
				TagsFactory.getInstance().newTag("style");
			
			styleTag.setAttribute("type", "text/css");
			styleTag.addTextChild("body {font-family:Tahoma,Arial,Verdana,Helvetica,sans-serif;font-size:8pt;line-height:170%}");
			styleTag.render(markupOutput);

			// The widget is built from widgetChanges.xml once, up front. A missing or unreadable
			// file stops every product deployment, not just one.
			final Widget widget = new Widget(getNewWidgetNode(appContext, requestKeysObj));
			
			// Each product catches and reports its own errors, so a failure in one still lets the
			// later ones run. Products are rendered in this order.
			deployToWeb(markupOutput, requestKeysObj, appContext, widgetContentFolder, widget);
			deployToDesktop(markupOutput, requestKeysObj, appContext, widgetContentFolder, widget);
			deployToNCS(markupOutput, requestKeysObj, appContext, widgetContentFolder, widget);
			deployToOffice(markupOutput, requestKeysObj, appContext, widgetContentFolder, widget);
		}
		catch (MSTRCheckedException mce)
		{
			renderError(markupOutput, mce.getMessage(), appContext);
		}
	}

	/**
	 * Get the folder containing the widget, from the task parameters.
	 * 
	 * @param requestKeysObj Contains the task parameters as entered by the user.
	 * @param appContext Application context.
	 * 
	 * @return The widget folder.
	 * 
	 * @throws MSTRCheckedException If an error occurred.
	 */
	private File getWidgetContentFolder(RequestKeys requestKeysObj, AppContext appContext) throws MSTRCheckedException
	{
		final String widgetSrcFolderPath = widgetSrcFolderPathTaskParam.getValue(requestKeysObj);
		File widgetContentFolder = new File(widgetSrcFolderPath);

		if (widgetContentFolder.exists())
		{
			// A path naming a file is accepted and its parent folder is used. For example,
			// pointing at .../myWidget/widgetChanges.xml deploys from .../myWidget.
			if (!widgetContentFolder.isDirectory())
				widgetContentFolder = widgetContentFolder.getParentFile();

			return widgetContentFolder;
		}

		String widgetSrcFolderPathForDisplay = widgetSrcFolderPath;

		// An empty path is shown as is. A non-empty one is quoted and HTML-encoded because it goes
		// into the markup.
		if (StringUtils.isNotEmpty(widgetSrcFolderPathForDisplay))
			widgetSrcFolderPathForDisplay = new StringBuilder("'")
				.append(HTMLHelper.encode(widgetSrcFolderPathForDisplay)).append("'").toString();

		throw new MSTRCheckedException(StringUtils.replaceString(getDescriptor(5056, appContext), "##", widgetSrcFolderPathForDisplay));
	}


	/**
	 * Does the deployment of the widget to the web deployment, if required to do so.
	 * 
	 * @param output The output markup.
	 * @param requestKeysObj WL to retrieve task parameter values.
	 * @param appContext The application context.
	 * @param widgetContentFolder The widget content folder.
	 * @param widget The widget.
	 * 
	 * @throws TaskRequestMalformedException If an error occurred.
	 */
	private void deployToWeb(MarkupOutput output, RequestKeys requestKeysObj, AppContext appContext,
							 File widgetContentFolder, Widget widget)
		throws TaskRequestMalformedException
	{
		// Web deployment is opt-in; the parameter defaults to "false".
		if (deployWebTaskParam.getBooleanValue(requestKeysObj))
		{
			final String productName = getDescriptor(3610, appContext);
			boolean error = false;

			renderProductTitle(output, productName, appContext);

			try
			{
				// A failure updating the collection is reported but does not set error, so the
				// success message can still appear.
				updateWidgetsCollection(output, appContext, requestKeysObj,
										appContext.getRealPath(appContext.getPageManager().getWidgets().getSelfInitPath()),
										widget);
			}
			catch (MSTRCheckedException mce)
			{
				renderError(output, mce.getMessage(), appContext);
			}

			// The CSS file is only touched when the widget defines a toolbar image.
			if (StringUtils.isNotEmpty(widget.getToolbarImage()))
			{
				try
				{
					updateCssFile(appContext, cssFilePathTaskParam.getValue(requestKeysObj), widget, output);
				}
				catch (MSTRCheckedException mce)
				{
					renderError(output, mce.getMessage(), appContext);
					error = true;
				}
			}

			// The source is looked up by file name alone in the content folder, while the
			// destination keeps the full path under WEB-INF. For example, "plugins/w/a.swf" copies
			// <folder>/a.swf to WEB-INF/plugins/w/a.swf.
			File sourceFile = new File(widgetContentFolder, getFileNameFromPath(widget.getRslPath()));

			try
			{
				
				copyFile(sourceFile, appContext.getRealPath(new StringBuilder("WEB-INF/").append(widget.getRslPath()).toString()),
						 appContext, output);
			}
			catch (MSTRCheckedException mce)
			{
				renderError(output, mce.getMessage(), appContext);
				error = true;
			}

			if (StringUtils.isNotEmpty(widget.getToolbarImage()))
			{
				sourceFile = new File(widgetContentFolder, getFileNameFromPath(widget.getToolbarImage()));

				try
				{
					copyFile(sourceFile, appContext.getRealPath(new StringBuilder("WEB-INF/").append(widget.getToolbarImage()).toString()),
							 appContext, output);
				}
				catch (MSTRCheckedException mce)
				{
					renderError(output, mce.getMessage(), appContext);
					error = true;
				}
			}

			// The success line is suppressed if the CSS update or any copy failed.
			if (!error)
				renderSuccessfulMessage(output, productName, appContext);
		}
	}


	/**
	 * Renders the product title in the output.
	 * 
	 * @param output The output markup.
	 * @param productName The name of the product.
	 * @param appContext The application context.
	 */
	private void renderProductTitle(MarkupOutput output, String productName, AppContext appContext)
	{
		renderTitle(output, new StringBuilder(getDescriptor(5057, appContext)).append(" ")
					.append(productName).append("...").toString());
	}


	/**
	 * Does the deployment of the widget to the desktop deployment, if required to do so.
	 * 
	 * @param output The output markup.
	 * @param requestKeysObj WL to retrieve task parameter values.
	 * @param appContext The application context.
	 * @param widgetContentFolder The widget content folder.
	 * @param widget The widget.
	 */
	private void deployToDesktop(MarkupOutput output, RequestKeys requestKeysObj, AppContext appContext,
								 File widgetContentFolder, Widget widget)
	{
		final String desktopPath = desktopPathTaskParam.getValue(requestKeysObj);

		if (StringUtils.isNotEmpty(desktopPath))
		{
			final String productName = getDescriptor(5084, appContext);

			// Separates this product's section from the previous one. The web section is first and
			// adds no break.
			output.append("<br>");
			
			renderProductTitle(output, productName, appContext);

			try
			{
				// Desktop deployment only registers the widget in <desktopPath>/widgets.xml; no
				// files are copied.
				updateWidgetsCollection(output, appContext, requestKeysObj, new StringBuilder(desktopPath).append("/widgets.xml").toString(),
										widget);
				renderSuccessfulMessage(output, productName, appContext);
			}
			catch (MSTRCheckedException mce)
			{
				renderError(output, mce.getMessage(), appContext);
			}
		}
	}

	/**
	 * Renders a successful message on the output.
	 * 
	 * @param output The output markup.
	 * @param productName The name of the product.
	 * @param appContext The application context.
	 */
	private void renderSuccessfulMessage(MarkupOutput output, String productName, AppContext appContext)
	{
		output.append(StringUtils.replaceString(getDescriptor(5058, appContext), "##", productName) + "<br>");
	}


	/**
	 * Does the deployment of the widget to the NCS deployment, if required to do so.
	 * 
	 * @param output The output markup.
	 * @param requestKeysObj WL to retrieve task parameter values.
	 * @param appContext The application context.
	 * @param widgetContentFolder The widget content folder.
	 * @param widget The widget.
	 */
	private void deployToNCS(MarkupOutput output, RequestKeys requestKeysObj, AppContext appContext,
							 File widgetContentFolder, Widget widget)
	{
		final String ncsPath = ncsPathTaskParam.getValue(requestKeysObj);

		if (StringUtils.isNotEmpty(ncsPath) && widget != null)
		{
			final String productName = getDescriptor(5083, appContext) ;

			output.append("<br>");

			renderProductTitle(output, productName, appContext);

			try
			{
				// NCS and Office both receive the LocalAccess build of the RSL file, not the one
				// copied for web.
				copyLocalAccessSwfFile(widgetContentFolder, ncsPath, output, appContext, widget);
				renderSuccessfulMessage(output, productName, appContext);
			}
			catch (MSTRCheckedException mce)
			{
				renderError(output, mce.getMessage(), appContext);
			}
		}
	}

	/**
	 * Does the deployment of the widget to the Office deployment, if required to do so.
	 * 
	 * @param output The output markup.
	 * @param requestKeysObj WL to retrieve task parameter values.
	 * @param appContext The application context.
	 * @param widgetContentFolder The widget content folder.
	 * @param widget The widget.
	 */
	private void deployToOffice(MarkupOutput output, RequestKeys requestKeysObj, AppContext appContext,
								File widgetContentFolder, Widget widget)
	{
		final String officePath = officePathTaskParam.getValue(requestKeysObj);

		if (StringUtils.isNotEmpty(officePath) && widget != null)
		{
			final String productName = getDescriptor(4383, appContext) ;

			output.append("<br>");

			renderProductTitle(output, productName, appContext);

			try
			{
				copyLocalAccessSwfFile(widgetContentFolder, officePath, output, appContext, widget);
				renderSuccessfulMessage(output, productName, appContext);
			}
			catch (MSTRCheckedException mce)
			{
				renderError(output, mce.getMessage(), appContext);
			}
		}
	}


	/**
	 * Renders the given title.
	 * 
	 * @param output The markup output.
	 * @param title The title to render.
	 */
	private void renderTitle(MarkupOutput output, String title)
	{
		output.append(new StringBuilder("<span style=\"font-weight:bold;\">").append(title).append("</span><br>").toString());
	}

	/**
	 * Copies the LocalAccess SWF file to the given destination path.
	 * 
	 * @param widgetContentFolder The widget content folder.
	 * @param destinationFolder The destination folder.
	 * @param output The markup output.
	 * @param appContext The application context.
	 * @param widget The widget.
	 * 
	 * @throws MSTRCheckedException If an error occurred in the copy operation.
	 */
	private void copyLocalAccessSwfFile(File widgetContentFolder, String destinationFolder, MarkupOutput output, AppContext appContext,
										Widget widget)
		throws MSTRCheckedException
	{
		// Source is <content folder>/LocalAccess/<RSL file name> and the destination is
		// <destinationFolder>/<RSL file name>. The directory part of the RSL path is dropped on
		// both sides.
		copyFile(new File(new StringBuilder(widgetContentFolder.toString())
						  .append("/LocalAccess/").toString(), getFileNameFromPath(widget.getRslPath())),
				 new StringBuilder(destinationFolder).append("/").append(getFileNameFromPath(widget.getRslPath())).toString(),
				 appContext, output);
	}
	
	/**
	 * Update the collection of widgets with the new widget.
	 * 
	 * @param output The output markup.
	 * @param appContext The application context.
	 * @param requestKeysObj WL to retrieve task parameter values.
	 * @param widgetsPath The path to the widget collection.
	 * @param widget The widget whose ID is added or updated.
	 * 
	 * @throws MSTRCheckedException If an error occurred in the update operation.
	 */
	private void updateWidgetsCollection(MarkupOutput output, AppContext appContext, RequestKeys requestKeysObj,
										 String widgetsPath, Widget widget) throws MSTRCheckedException
	{
		final String widgetID = widget.getId();
		Widgets widgets = new Widgets();
		boolean widgetExists = false;
		
		try
		{
			widgets.load(new StringBuilder("ABSOLUTE:").append(widgetsPath).toString());
		}
		catch (ConfigException ce)
		{
			// A load failure is only reported. The widget is then added to whatever the collection
			// holds, and the save below is still attempted.
			output.append(StringUtils.replaceString(getDescriptor(5060, appContext), "##", HTMLHelper.encode(widgetsPath))
				+ "<br>");
		}

		// An existing entry with the same ID is updated in place rather than duplicated. This
		// choice picks the "updated" or "added" message.
		Widget realWidget = widgets.getWidget(widgetID);

		widgetExists = (realWidget != null);

		if (!widgetExists)
		{
			realWidget = widgets.newWidget(widgetID);
		}
		
		// The entry is filled from a freshly read node; the widget argument only supplies the ID.
		realWidget.initFromXML(getNewWidgetNode(appContext, requestKeysObj));

		try
		{
			widgets.save();

			if (widgetExists)
			{
				output.append(StringUtils.replaceString(getDescriptor(5061, appContext), "##", widgetID)
					+ "<br>");
			}
			else
			{
				output.append(StringUtils.replaceString(getDescriptor(5062, appContext), "##", widgetID)
					+ "<br>");
			}
		}
		catch (ConfigException ce)
		{
			throw new MSTRCheckedException(new StringBuilder(getDescriptor(5063, appContext)).append(" ")
											   .append(ce.getMessage()).toString());
		}
	}


	/**
	 * Retrieve the node that describes the new widget from the widget
	 * changes XML file.
	 * 
	 * @param appContext The application context.
	 * @param requestKeysObj Contains the task parameters as entered by the user.
	 * 
	 * @return The node describing the new widget.
	 * 
	 * @throws MSTRCheckedException If an error occurred.
	 */
	private Node getNewWidgetNode(AppContext appContext, RequestKeys requestKeysObj)
		throws MSTRCheckedException
	{
		try
		{
			// Re-resolves the content folder and re-reads the file on every call. The first child
			// of the document is taken as the widget node.
			return appContext.getDocumentFromFileResource(FileLoader.getInstance().getRelativePath(new StringBuilder(getWidgetContentFolder(requestKeysObj, appContext).getPath())
													   .append("/").append(WIDGET_CHANGES_XML_FILE_NAME).toString()))
				.getFirstChild();
		}
		catch (Exception e)
		{
			// Any exception, including a missing file or a bad folder, is reported with the same
			// message naming widgetChanges.xml.
			throw new MSTRCheckedException(StringUtils.replaceString(getDescriptor(5059, appContext), "##", WIDGET_CHANGES_XML_FILE_NAME)
											   + ": " + e.getMessage());
		}
	}

	/**
	 * Update the CSS file for the widget.
	 * 
	 * @param appContext The application context.
	 * @param cssFilePath The CSS file's path.
	 * @param widget The widget.
	 * @param output The output markup.
	 * 
	 * @throws MSTRCheckedException If an error occurs.
	 */
	private void updateCssFile(AppContext appContext,
							   String cssFilePath,
							   Widget widget,
							   MarkupOutput output) throws MSTRCheckedException
	{
		updateWidgetsCssFile(appContext, cssFilePath, widget);
		output.append(StringUtils.replaceString(getDescriptor(5065, appContext), "##", appContext.getRealPath(cssFilePath)) + "<br>");
	}

	/**
	 * Renders an error message onto the output markup.
	 * 
	 * @param output The output markup.
	 * @param message The error message.
	 * @param appContext The Web application context.
	 */
	private void renderError(MarkupOutput output, String message, AppContext appContext)
	{
		output.append(new StringBuilder("<span style=\"color:#FF0000;\">")
					  .append(getDescriptor(4097, appContext)).append(" ").append(message)
					  .append("</span><br>").toString());
	}


	/**
	 * Copies a file to a destination location.
	 * 
	 * @param sourceFile The source file.
	 * @param destinationPath The destination file absolute path.
	 * @param appContext The application context.
	 * @param output The markup output to report on progress.
	 * 
	 * @throws MSTRCheckedException If an error occurred in the copy operation.
	 */
	private void copyFile(File sourceFile, String destinationPath, AppContext appContext,
						  MarkupOutput output) throws MSTRCheckedException
	{
		final String sourceFileName = sourceFile.getName();

		try
		{
			File destinationFile = new File(destinationPath);

			copy(sourceFile, destinationFile);
			output.append(StringUtils.replaceString(getDescriptor(5066, appContext), "##", sourceFile.getAbsolutePath()) + " '" + destinationFile.getAbsolutePath() + "'.<br>");
		}
		catch (IOException ioe)
		{
			throw new MSTRCheckedException(StringUtils.replaceString(getDescriptor(5067, appContext), "##", sourceFileName)
											   + ": " + ioe.getMessage());
		}
	}

	/**
	 * Retrieves the file name from the given path.
	 * 
	 * @param path The path to process.
	 * 
	 * @return The file name.
	 */
	private String getFileNameFromPath(String path)
	{
		// A forward slash wins; a backslash is only looked for when there is no forward slash.
		// "a/b\c" gives "b\c", while "img/t/b.png" gives "b.png".
		int pos = path.lastIndexOf("/");

		if (pos < 0)
			pos = path.lastIndexOf("\\");

		// pos > 0 rather than >= 0, so a separator only at index 0 returns the path unchanged,
		// e.g. "/a.swf".
		if (pos > 0)
			return path.substring(pos + 1);

		return path;
	}


	/**
	 * Copies the given source file to the destination file.
	 * 
	 * @param source The source file.
	 * @param destination The destination file.
	 * 
	 * @throws IOException If an error occurs.
	 */
	private void copy(File source, File destination) throws IOException 
	{
	    InputStream in = null;
	    OutputStream out = null;
	    
	    try 
	    {
	        in = new FileInputStream(source);
	        // FileOutputStream truncates an existing destination and does not create missing
	        // parent folders. A missing folder surfaces as an IOException.
	        out = new FileOutputStream(destination);
	        
	        // Copy the bits from instream to outstream.
	        byte[] buf = new byte[1024];
	        int len;
	        
	        while ((len = in.read(buf)) > 0) 
	            out.write(buf, 0, len);
	    }
	    finally 
	    {
	        // Each stream is closed in its own try so a failure closing the input still closes the
	        // output. Close errors never replace the original exception.
	        if (in != null) 
	        {
	        	try
	        	{
	            in.close();
	        		
	        	}
	        	catch (Exception e)
	        	{// Ignore.
	        	}
	        }
	        
	        if (out != null)
	        {
	        	try
	        	{
	        		out.close();
	        	}
	        	catch (Exception e)
	        	{// Ignore.
	        	}
	        }
	    }
	}
}
