/*
 * Rewrites a CSS file so it holds one background-image rule for a widget's toolbar and insert-menu
 * icons, and supplies localized text for error messages. updateWidgetsCssFile reads the file
 * through the AppContext and strips every earlier block for the widget with
 * removeExistingCssDefinition. It then writes the remaining text plus a new rule to the file's
 * real path, with getImagePathForCssClass shortening the image path placed in url(...).
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.web.app.WebAppConfigurationRuntimeException;
import com.ralrerix.web.app.Widget;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

abstract class AbstractWidgetTask extends AbstractAppTask {

	private static final String PARAM_NAME_CSS_FILE_PATH = "cssFilePath";
	/**
	 * Optional parameter with default "style/mstr/mstr.css"; it is only declared here, and callers
	 * pass the CSS location to updateWidgetsCssFile themselves.
	 */
	protected TaskParameterMetadata cssFilePathTaskParam = 
		addParameterMetadata(PARAM_NAME_CSS_FILE_PATH, 
				"The file that defines the CSS classes for the icons.",
				false,
				"style/mstr/mstr.css"); 
	
	public AbstractWidgetTask(String taskName) {
		super(taskName);
	}

	/**
	 * Removes the widget's existing class definition block from the CSS file
	 * and appends a new definition for the widget's toolbar image.
	 * @param appCtx
	 * @param cssFileLoc
	 * @param page
	 * @throws MSTRCheckedException
	 */
	protected void updateWidgetsCssFile(AppContext appCtx, String cssFileLoc, Widget page) throws MSTRCheckedException {
		if (page == null) return;
		// Resolved before the try so that both error messages below can include the path.
		String realPath = appCtx.getRealPath(cssFileLoc);
		
		FileWriter fw = null;
		try {
			
			String id = page.getId();
			// Pattern for an earlier block: a newline, "#pkr" plus the id, any text up to the
			// first "{", then everything up to the first "}". For id 42 it matches "\n#pkr42 .icon
			// {color:red}".
			String classStartMarker = "\n#pkr" + id + "[^{]*{[^}]*}";
            
			String css = appCtx.getFileContentsAsString(cssFileLoc);
			css = removeExistingCssDefinition(classStartMarker, css);
			fw = new FileWriter(realPath);
			// The whole file is rewritten with the new rule appended at the end; for scope 1 and
			// id 42 the selector is ".mstrToolbarList.T1_42, #mnuInsertWg42".
			fw.write(css + ".mstrToolbarList.T" + page.getScope() + "_" + page.getId() + ", #mnuInsertWg" + page.getId() + " {" + " background-image: url(" + getImagePathForCssClass(page.getToolbarImage()) + ");" + "}\n");
		}
		catch (IOException e) {
			// Both failure types become the same checked error, prefixed by message 5064 when a
			// message source is available.
			throw new MSTRCheckedException(getDescriptor(5064, appCtx) + " '" + realPath + "' :" + e.getMessage());
		}
		catch (WebAppConfigurationRuntimeException e) {
			throw new MSTRCheckedException(getDescriptor(5064, appCtx) + " '" + realPath + "' :" + e.getMessage());
		}
		finally {
			if (fw != null) {
				try { fw.close(); } catch (IOException ex) { }
			}
		}
	}

	
	private String getImagePathForCssClass(String imgPath) {
		int resourceStart = imgPath.indexOf("style/mstr/");
		// When the prefix is found after the start, everything up to and including it is cut, e.g.
		// "plugins/x/style/mstr/images/a.gif" becomes "images/a.gif"; otherwise the path is
		// returned as is.
		if (resourceStart > 0) {
			return imgPath.substring(resourceStart + "style/mstr/".length());
		}
		return imgPath;
	}
    
	/**
	 * Removes every occurrence of the existing css definition matching the 
	 * regex from the css text.
	 * @param regex
	 * @param css
	 * @return the css text without the matching definitions
	 */
	private String removeExistingCssDefinition(String regex, String css) {
		String updatedCss = css;
		Perl5Compiler pc = new Perl5Compiler();
		Pattern pattern = null;
		Perl5Matcher pm = new Perl5Matcher();
		try {
			pattern = pc.compile(regex, 16);
			pm.setMultiline(false);
			if (pm.contains(css, pattern)) {
				// Cuts out the first match and then recurses on the shorter text, so each pass
				// removes one block until no match is left.
				updatedCss = css.substring(0, pm.getMatch().beginOffset(0)) + css.substring(pm.getMatch().endOffset(0));
				// remove all matches
				updatedCss = removeExistingCssDefinition(regex, updatedCss); 
			}
		} catch (MalformedPatternException e) {
			// do nothing
		}
		return updatedCss;
	}

	public String getDescriptor(int id, AppContext appCtx) {
		String descriptor = "";
		// Returns an empty string when there is no context or message source, so the error texts
		// can still be built.
		if (appCtx != null && appCtx.getMessages() != null) { 
			descriptor = appCtx.getMessages().getString("mstrWeb." + id);
		}
		return descriptor;
	}
	
}
