package com.ralrerix.web.app.utils.upgrade;

import java.io.File;
import java.util.regex.Matcher;

/**
 * This <code>Module</code> is in charge of calculating the new 
 * <i>img-src</i> paths in the XML files.
 */
public class XMLFileModule extends GenericFileModule {
	/** The CLASS_NAME value                                        */
    private static final String CLASS_NAME =
		"com.ralrerix.web.app.utils.upgrade.XMLFileModule";

    /** The CONTENT_TYPE value                                        */
    private static final String CONTENT_TYPE = "WEB-INF" + File.separator
        + "xml";
	
    /** The CUSTOM_FOLDER value                                       */
    private String CUSTOM_FOLDER = "_custom";
    
	/** The patterns value                                       */
	GenericFileModule.PatternInfo[] patterns;

	public XMLFileModule(UpgradeManager upgradeManager) {
		super(upgradeManager);
		// Patterns must be built before setPatterns, since they embed the custom folder name read
		// at this moment.
		initialize();
		setPatterns(patterns);
	}
	
    /**
     * Retrives the $CLASS_NAME
     */
    public String getClassName() {
    	return CLASS_NAME;
    }
    
	/**
     * Instantiates all patterns object to be used when processing XML files.
     */
    private void initialize() {
    	// Read at construction, so a later UpgradeManager constructor changing the folder name
    	// does not reach this module.
    	CUSTOM_FOLDER = UpgradeManager.getCustomFolder();
    		patterns =
                new PatternInfo[] {
                new PatternInfo("xml",	//$NON-NLS-1$
					".*img-src.*=.*(.*" + CUSTOM_FOLDER + "/.*)")                       //$NON-NLS-1$
            };
    }
    
    /**
     * The folder containing all XML files.
     */
    protected String getContentType() {
        return CONTENT_TYPE;
    }

    /**
     * This method finds all <i>img-src</i> values including the
     * CUSTOM_FOLDER string in their paths and calculates the correct path
     * for the new structure.
     * 
     * @param info Configuration info the user set.
     * @param currentContent Content of the <code>File</code>.
     * @param file The current file being processed.
     * 
     * @return The updated contents of <code>file</code>.
     */
    protected String upgradeContents(
        UpgradeInfo info,
        String currentContent,
        File file) {
        
		Log.logInfo(CLASS_NAME,
			"upgradeContents", "Calculating new css content."); 		       //$NON-NLS-1$
        for (int i = 0; i < _patterns.length; i++) {
            Matcher matcher = _patterns[i].pattern.matcher(currentContent);
            StringBuffer sb = new StringBuffer();

            while (matcher.find()) {
                String path = matcher.group();
    
                String newPath = "plugins/" + info.getPlugInName();
                // Plain text replacement, so every occurrence of the folder name in the matched
                // text is rewritten, not only the path segment.
                String newPath2 = path.replace(CUSTOM_FOLDER, newPath);
    
                Log.logInfo(CLASS_NAME,
                	"upgradeContents", 
                		"Replacing '" + matcher.group() +
                		"' with '" + newPath2 + "'");    //$NON-NLS-1$
                

                // appendReplacement treats "$" and "\" in the replacement specially, so the
                // new text is quoted to be inserted literally.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(newPath2));
            }

            // Copies the text after the last match; without it the rest of the file would be lost.
            matcher.appendTail(sb);
            currentContent = sb.toString();
        }
        
        
        return currentContent;
    }

    /**
     * Entry point to start processing.
     *
     * @param info User info that contains the plup-in installation information.
     *
     * @throws UpgradeException If error occurs during the upgrade.
     * 
     * @see com.ralrerix.web.app.utils.upgrade.AbstractModule#run(com.ralrerix.web.app.utils.upgrade.UpgradeInfo)
     */
    public void run(UpgradeInfo info) throws UpgradeException {
    	Log.logInfo(CLASS_NAME, "run", "Start module " + getName() + ".", 
    		new Object[] { info });
    	
			processDir(
				info,
				new File(
					info.getTargetPlugIn().getPath()
						+ File.separator
						+ CONTENT_TYPE
						+ File.separator));
		
		Log.logInfo(CLASS_NAME, "run", "Completed module " + getName() + ".");    	
    }
    
    /**
     * Return the name of the Module.
     * 
     * @see com.ralrerix.web.app.utils.upgrade.UpgradeModule#getName()
     */
    public String getName() {
        return "XMLUpgrade";
    }
}
