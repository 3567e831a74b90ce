package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileLoader;

import java.io.File;
import java.util.regex.Matcher;

/**
 * The upgrade module for the JSPs.
 * 
 * This module searches for referenced files in the JSPs that might have been customized
 * as a result of the use of the Resource Catalogs. If so, those files are updated to reflect
 * that they were customized in the new plug-in. In addition, it makes sure that all other
 * customized files include dependencies to files that do exist in the plug-in. If not, those
 * files might have been customized.
 * 
 */
@SuppressWarnings("nls")
public class JspsModule extends GenericFileModule {

	// ======================== Instance Variables ========================
	private static final String CLASS_NAME = JspsModule.class.getName();

	private static final String CONTENT_TYPE = "jsp";

	/**
	 * Replaced by UpgradeManager.getCustomFolder() in initialize() before the patterns are built.
	 */
	private String CUSTOM_FOLDER = "_custom";

	// ========================== Constructor =========================
	/**
	 * Initializes the JspsModule and builds its patterns from the current
	 * custom folder name.
	 */
	public JspsModule(UpgradeManager pOwner) {
		super(pOwner);
		// initialize() must run before setPatterns, because the patterns depend on the custom
		// folder name.
		initialize();
		setPatterns(this.patterns);
	}

	PatternInfo[] patterns;

	public String getName() {
		return "JSPUpgrade";
	}

	private void initialize() {
		CUSTOM_FOLDER = UpgradeManager.getCustomFolder();
		// Patterns are applied in array order on the text left by the previous one. The
		// web:resource forms come before the plain script/link forms so they are rewritten first.
		this.patterns = new PatternInfo[] {
				new PatternInfo("javascript",
						"<script .*<web:resource "
								+ ".*attribute=\"src\" .*name=\"([^\"]*)\".*/>.*>"),
			
				 new PatternInfo("style",
				 "<link .*<web:resource "
				 + ".*attribute=\"href\" .*name=\"([^\"]*)\".*/>.*>"),
						
				
				new PatternInfo("javascript",
						"<script .*src=\"([^\"]*)\".*>"),
				new PatternInfo("style", "<link .*href=\"([^\"]*)\".*>"),
				new PatternInfo("style", "<web:resource .*name=\"("
						+ ".*" + CUSTOM_FOLDER + "" + "[^\"]*)\".*/>")
						, 
				 new PatternInfo(
				 "include", "<jsp:include .*page='(.*)" +
				 CUSTOM_FOLDER +".*(/jsp/.*.jsp)'(.*)/>")
				 , 
				 new PatternInfo("include", "<%.*@include .*file='(.*)" +
				 CUSTOM_FOLDER + ".*(/jsp/.*.jsp)'(.*)%>") ,
				 new PatternInfo("image", "<img src=.*" + CUSTOM_FOLDER +"(.*)>") 
				
		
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
	 * <code>JspsModule</code>.
	 * 
	 * This method updates the references in a JSP. It does this in three separate
	 * cases: references to javascript, references to style sheets and references
	 * to other customizable resources.
	 * 
	 * @param pInfo The object that can hold information needed during upgrade.
	 * @param pContents The original contents of the file.
	 * @param pFile The file to save the new contents into.
	 * 
	 * @return The new contents of the JSP.
	 * 
	 */
	protected String upgradeContents(UpgradeInfo pInfo, String pContents,
			File pFile) {
		String newContents = pContents;
		Log.logInfo(CLASS_NAME, "upgradeContents", //$NON-NLS-1$
				"Calculating new jsp content."); //$NON-NLS-1$
 
		// The customization prefix is put before the relocated names in the custom-* web:resource
		// tags.
		String prefix = FileLoader.getCustomizationPrefix(pInfo.getPlugInName());
		
		for (int i = 0; i < _patterns.length; i++) {
			Matcher matcher = _patterns[i].pattern.matcher(newContents);
			String resource = _patterns[i].type;
			StringBuffer fileBuffer = new StringBuffer();
			while (matcher.find()) {
				String newResource = null;
				String find = matcher.group();

				String file = matcher.group(1);
				// Image tags are rebuilt to point under ../plugins/<plugin name>, keeping what
				// followed the custom folder.
				if (find.contains("<img src=")) {
				 newResource = "<img src=\"../plugins/" + pInfo.getPlugInName() + file +  ">";
				} else if (find.indexOf("jsp:include") >= 0) {
					newResource = "<jsp:include page='/plugins/" + pInfo.getPlugInName() + matcher.group(2)
							+ "'" + matcher.group(3) + "/>";
				} else if (find.indexOf("@include") >= 0) {
					newResource = "<%@include file='/plugins/" + pInfo.getPlugInName() + matcher.group(2)
							+ "'" + matcher.group(3) + "%>";
				} else {
					// Null means no suffix of the reference is customized in the target under
					// "/<type>/".
					String newFileName = getNewCustomPath(pInfo, file, "/" + resource + "/");
					if (newFileName != null) {
						newResource = "<web:resource "
								+ "type=\"custom-" + resource + "\" name=\""
								+ prefix + newFileName + "\" />"; 
					} else {
						// A plain static reference with no customized match is left exactly as it
						// was.
						if (find.indexOf("web:resource") < 0) {
							//this is a webpage using basic static types so nothing to do here
							newResource = find;
						} else {
							newResource = "<web:resource type=\"" + resource
									+ "\" " + "name=\"" + file + "\"" + "/>";
						}
					}
				}
				Log.logInfo(CLASS_NAME, "upgradeContents", "Replacing '"
						+ matcher.group() + "' with '" + newResource + "'");

				// the replacement is literal text, so '$' and '\' must not be treated as group references
				matcher.appendReplacement(fileBuffer, Matcher.quoteReplacement(newResource));
			}

			// Each pattern rebuilds the whole text, which then becomes the input for the next
			// pattern.
			matcher.appendTail(fileBuffer);
			newContents = fileBuffer.toString();
		}

		return newContents;
	}
}
