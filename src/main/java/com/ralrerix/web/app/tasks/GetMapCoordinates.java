/*
 * Reads map coordinates from an HTML file named by the request and returns them under "coords" in
 * the base root block. The coordinatesFile parameter defaults to the bundled USA map file. It must
 * end in .html and pass isRelativeInsideBase before the helper reads it through the container
 * services. Any failure, a rejected name included, is rethrown as a TaskException carrying the
 * original message.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.transforms.VisualizationsHelper;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class GetMapCoordinates extends AbstractBaseTask {
	public static final String MAP_FILE_NAME = "coordinatesFile";
	protected TaskParameterMetadata fileNameParam;

	public GetMapCoordinates(){
		super("This task will read the map co-ordinates from a html file");
		fileNameParam = addParameterMetadata(MAP_FILE_NAME,
        "Relative path of the map file that need to be parsed", false, "VisFramework/map/USAMapCoords.html");
	}

	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {
		 try
		 {
			 RequestKeys order = context.getRequestKeys();
			 checkForRequiredParameters(order);
			 String fileName = fileNameParam.getValue(order);
			 if(!fileName.endsWith(".html") || !isRelativeInsideBase(fileName)){
				 throw new TaskRequestMalformedException("Invalid file name");
			 }
			 Block blk = VisualizationsHelper.getMapCoordsFromFile(fileName, context.getContainerServices());
	
			 Block rootBlock = context.getRootBlock("BaseBlock", output.getPrimaryContent(true));
			 rootBlock.setOrCreateProperty("coords", "Block", blk);
		 } catch (Exception e){
			 // Catches every exception, including the malformed-name one thrown above, so callers
			 // only ever receive a TaskException built from the message.
			 throw new TaskException(e.getMessage());
		 }
	}

	/**
	 * Accepts only relative paths that never climb above their starting folder. A leading slash or
	 * backslash, or any colon, fails at once. Each segment between / or \ adds one level, ".."
	 * removes one and fails if the count drops below zero, and "." or empty segments are skipped.
	 * For example, "a/../b.html" counts 1, 0, 1 and passes, while "a/../../b.html" reaches -1 and
	 * fails.
	 */
	private static boolean isRelativeInsideBase(String fileName) {
		if (fileName.startsWith("/") || fileName.startsWith("\\") || fileName.indexOf(':') >= 0) {
			return false;
		}
		int depth = 0;
		for (String part : fileName.split("[/\\\\]")) {
			if ("..".equals(part)) {
				if (--depth < 0) {
					return false;
				}
			} else if (part.length() > 0 && !".".equals(part)) {
				depth++;
			}
		}
		return true;
	}
}
