/*
 * Rewrites background-image url(...) values in the target plug-in's style folder, replacing the
 * custom folder name with the plug-in name. initialize builds the single pattern around the folder
 * name from UpgradeManager, and the constructor then passes it to setPatterns. run hands the
 * folder to the inherited processDir, and upgradeContents applies the pattern to each file's text.
 */
package com.ralrerix.web.app.utils.upgrade;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This module upgrades '.css' files. It reuses 'GenericFileModule' with a specific pattern replacer
 */
public class CSSModule extends GenericFileModule
{
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.upgrade.CSSModule";
    private static final String CONTENT_TYPE = "style";
    private String CUSTOM_FOLDER = "_custom";
    GenericFileModule.PatternInfo[] patterns;
    
    public CSSModule(UpgradeManager manager)
    {
        super(manager);
        // This must run before setPatterns, since patterns is null until initialize builds it.
        initialize();
        setPatterns(patterns);
    }
    
    public String getName()
    {
        return "CSSUpgrade";
    }

    public String getClassName()
    {
        return CLASS_NAME;
    }

    private void initialize()
    {
        CUSTOM_FOLDER=UpgradeManager.getCustomFolder();
        patterns = new GenericFileModule.PatternInfo[] {
            new GenericFileModule.PatternInfo("images", ".*background-image.*:.*url.*\\((.*"+CUSTOM_FOLDER+"/[^;]*)\\).*;")
         };
    }
    
    /*
     * @return 'style'
     */
    protected String getContentType()
    {
        return CONTENT_TYPE;
    }
    
    public void run(UpgradeInfo upgradeInfo)
    throws UpgradeException
    {
        Log.logInfo(CLASS_NAME, "run", "Start module "+getName() +".", new Object[] {upgradeInfo});
        // For a plug-in path /p on a system using '/', this yields /p/style/.
        String targetDir = upgradeInfo.getTargetPlugIn().getPath() + File.separator + CONTENT_TYPE + File.separator;
        File fileToUpgrade = new File(targetDir);
        processDir(upgradeInfo, fileToUpgrade);
        Log.logInfo(CLASS_NAME, "run", "Completed module "+getName() +".");
    }
    
    
    /*
     * Replaces content matching given pattern.
     */
    protected String upgradeContents(UpgradeInfo upgradeInfo, String input, File file)
    {
        Log.logInfo(CLASS_NAME, "upgradeContents", "Calculating new css content.");
        for (int i=0; i< _patterns.length; i++)
        {
            Pattern currentPattern = _patterns[i].pattern;
            Matcher matcher = currentPattern.matcher(input);
            StringBuffer sb = new StringBuffer();
            while (matcher.find())
            {
                // Every occurrence of the folder name within the match is replaced, so with
                // _custom and plug-in x, background-image: url(../_custom/img/a.png); becomes
                // background-image: url(../x/img/a.png);.
                String newValue = matcher.group().replace(CUSTOM_FOLDER, upgradeInfo.getPlugInName());
                Log.logInfo(CLASS_NAME, "upgradeContents", "Replacing '" + matcher.group() + "' with '"+newValue+"'");
                // quoteReplacement stops '$' and '\' in the new text from being read as group
                // references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(newValue));
            }
            // Copies the text after the last match so the rest of the file is kept, and the next
            // pattern then runs on the rewritten text.
            matcher.appendTail(sb);
            input = sb.toString();
        }
        return input;
    }


}
