package com.ralrerix.web.app.utils;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.transforms.FolderPathRenderHelper;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;

public class ObjectPathHelper {
	
	/**
	 * Renders the ancestors of objInfo as folder elements, outermost first. Nothing is rendered
	 * when objInfo is itself a special folder.
	 */
	public static void renderObjectPath(XMLBuilder xmlBuilder, WebObjectInfo objInfo, AppContext appCtx, boolean renderGUID) throws WebObjectsException {
		String projectAlias = "";
		
		// get the project alias from the active session if available
		if (appCtx != null) {
			WebIServerSession activeSession = appCtx.getAppSessionManager().getActiveSession();
			if (activeSession != null) {
				projectAlias = HTTPHelper.getProjectAlias(activeSession);
			}
		}
		
		// if this is a folder, then we need to check if this is one of the special folders...
		// if it is a special folder, then don't render the path
		if (objInfo instanceof WebFolder) {
			if (getSpecialFolderName((WebFolder) objInfo, appCtx, projectAlias) != null) {
				// folder was a special folder (shared reports, etc), so do not render anything, just
				// return
				return;
			}
		}
		
		// get the path by getting the ancestors
		SimpleList ancestors = objInfo.getAncestors();
		int numAncestors = ancestors.size();
		
		// start at the last ancestor and walk backwards
		WebFolder startFolder = (WebFolder) ancestors.item(numAncestors - 1);
		
		renderFolder(xmlBuilder, startFolder, ancestors, numAncestors - 1, appCtx, projectAlias, renderGUID);
	}
	
	public static void renderObjectPath(XMLBuilder xmlBuilder, WebObjectInfo objInfo, AppContext appCtx) throws WebObjectsException {
		renderObjectPath(xmlBuilder, objInfo, appCtx, false);
	}
	
	// renders the folder after its ancestors; returns true if an ellipsis was rendered for it
	private static boolean renderFolder(XMLBuilder xmlBuilder, WebFolder currFolder, SimpleList ancestors, int ancestorIndex, AppContext appCtx, String projectAlias, boolean renderGUID) throws WebObjectsException {
		// Stops below index 0, so the outermost ancestor gets an element of its own as well.
		if (ancestorIndex < 0) {		// the ancestor at index 0 is still rendered
			return false;
		}
		
		boolean ellipsesFound = false;
		
		// A special folder stops the recursion: its own name is shown and the folders outside it
		// are not.
		String folderName = getSpecialFolderName(currFolder, appCtx, projectAlias);
		
		if (folderName == null) {
			folderName = ShortcutHelper.getEffectiveName(appCtx, currFolder);
			
			// get more
			if (ancestorIndex > 0) {
				ellipsesFound = renderFolder(xmlBuilder, (WebFolder) ancestors.item(ancestorIndex - 1), ancestors, ancestorIndex - 1, appCtx, projectAlias, renderGUID);
			} 
		}
		
		// A hidden or unnamed folder becomes "[ ... ]". Consecutive hidden folders collapse into
		// one ellipsis, because the return value is passed up the chain.
		if (currFolder != null && (currFolder.isHidden() || folderName == null || folderName.length() == 0)) {
			if (ellipsesFound) {
				return true;
			}
			
			xmlBuilder.addChild("folder");
			xmlBuilder.addText("[ ... ]");
			xmlBuilder.closeElement();
			
			return true;
		} 

		xmlBuilder.addChild("folder");
		
		if (renderGUID) {
			xmlBuilder.addAttribute("id", currFolder.getID());
			xmlBuilder.addAttribute("type", currFolder.getType());
		}
		
		xmlBuilder.addText(folderName);
		xmlBuilder.closeElement();
		
		return false;
	}
	
	private static String getSpecialFolderName(WebFolder currFolder, AppContext appCtx, String projectAlias) throws WebObjectsException {
		return FolderPathRenderHelper.getSpecialFolderName(currFolder, appCtx, currFolder.isRoot(), projectAlias);
	}
}
