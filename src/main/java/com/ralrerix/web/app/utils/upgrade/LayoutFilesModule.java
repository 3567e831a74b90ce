package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileLoader;

import java.io.File;
import java.util.regex.Matcher;

/**
 * The upgrade module for the layout files
 * 
 * This module searches for include references in the layout files that point into the
 * custom folder, and replaces that part of the path with the customization prefix of
 * the plug-in.
 * 
 */
@SuppressWarnings("nls")
public class LayoutFilesModule extends GenericFileModule {

	// ======================== Instance Variables ========================
	private static final String CLASS_NAME = LayoutFilesModule.class.getName();

	/**
	 * This is a relative path; run() and the backup folder join it to the plug-in path.
	 */
	private static final String CONTENT_TYPE = "WEB-INF/xml/layouts";

	// ========================== Constructor =========================
	/**
	 * Initializes the module.
	 */
	public LayoutFilesModule(UpgradeManager pOwner) {
		super(pOwner);
		initialize();
		setPatterns(this.patterns);
	}

	PatternInfo[] patterns;

	public String getName() {
		return "LayoutUpgrade";
	}

	private void initialize() {
		String CUSTOM_FOLDER = UpgradeManager.getCustomFolder();
		this.patterns = new PatternInfo[] {
				
				new PatternInfo(
				 "include", "(<mstrlayout:include .*file=\")(.*" + CUSTOM_FOLDER +")(.*.xml\".*>)")
				
		
		};
	}

	protected String getContentType() {
		return CONTENT_TYPE;
	}

	public String getClassName() {
		return CLASS_NAME;
	}

	public void run(UpgradeInfo pInfo) throws UpgradeException {
		final String METHOD_NAME = "run";
		Log.logInfo(CLASS_NAME, METHOD_NAME, "Start module " + getName() + ".", //$NON-NLS-1$
				new Object[] { pInfo });

		processDir(pInfo, new File(pInfo.getTargetPlugIn().getPath()
				+ File.separator + getContentType() + File.separator));

		Log.logInfo(CLASS_NAME, METHOD_NAME, "Completed module " + getName() //$NON-NLS-1$
				+ ".");



	}

	/**
	 * The implementation for <code>upgradeContents</code> for the
	 * <code>LayoutFilesModule</code>.
	 * 
	 * This method updates the references in a layout file.
	 * 
	 * @param pInfo The object that can hold information needed during upgrade.
	 * @param pContents The original contents of the file.
	 * @param pFile The file to save the new contents into.
	 * 
	 * @return The new contents of the layout file.
	 * 
	 */
	protected String upgradeContents(UpgradeInfo pInfo, String pContents,
			File pFile) {
		String newContents = pContents;
		Log.logInfo(CLASS_NAME, "upgradeContents", //$NON-NLS-1$
				"Calculating new layout content."); //$NON-NLS-1$
 
		String prefix = FileLoader.getCustomizationPrefix(pInfo.getPlugInName());
		
		for (int i = 0; i < _patterns.length; i++) {
			Matcher matcher = _patterns[i].pattern.matcher(newContents);
			StringBuffer fileBuffer = new StringBuffer();
			while (matcher.find()) {
				String newResource = null;
				// For example, with the custom folder "_custom", file="a/_custom/l.xml" becomes
				// file="<prefix>/l.xml".
				newResource= matcher.group(1) + prefix + matcher.group(3);
				
				Log.logInfo(CLASS_NAME, "upgradeContents", "Replacing '"
						+ matcher.group() + "' with '" + newResource + "'");

				// the replacement is literal text, so '$' and '\' must not be treated as group references
				matcher.appendReplacement(fileBuffer, Matcher.quoteReplacement(newResource));
			}

			matcher.appendTail(fileBuffer);
			newContents = fileBuffer.toString();
		}

		return newContents;
	}
}
