/*
 * Rewrites references in the target plug-in's asp pages so they point at plug-in resources instead
 * of the custom folder. The constructor builds regex patterns around the custom folder name from
 * UpgradeManager and passes them to the parent with setPatterns. run hands the plug-in's asp
 * folder to the inherited processDir. upgradeContents applies the patterns one after another to a
 * file's text, and each pass works on the output of the one before, so pattern order decides which
 * rule sees a tag first.
 */
package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileLoader;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This module upgrades '.asp' files. It reuses 'GenericFileModule' with a specific pattern replacer
 */
public class AspsModule extends GenericFileModule
{
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.upgrade.AspsModule";
    private static final String CONTENT_TYPE = "asp";
    GenericFileModule.PatternInfo[] patterns;
    
    private String CUSTOM_FOLDER = "_custom";
    
    public AspsModule(UpgradeManager manager)
    {
        super(manager);
        // initialize must come first, because until it runs patterns is null and the custom folder
        // name is still the default.
        initialize();
        setPatterns(patterns);
    }
    
    public String getName()
    {
        return "AspsUpgrade";
    }
    
    private void initialize()
    {
        // This is read before the array is built, because the last four patterns embed this name
        // in their regexes.
        CUSTOM_FOLDER=UpgradeManager.getCustomFolder();
        // Group 1 of each pattern holds the captured path. In the two include patterns, group 2 is
        // the /asp/ file with its closing quote and group 3 is the attributes that follow.
        patterns = new GenericFileModule.PatternInfo[] {
            new GenericFileModule.PatternInfo("javascript", "<script .*<web:resource .*attribute=\"src\" .*name=\"([^\"]*)\".*/>.*>"),
            new GenericFileModule.PatternInfo("style", "<link .*<web:resource .*attribute=\"href\" .*name=\"([^\"]*)\".*/>.*>"),
            new GenericFileModule.PatternInfo("javascript", "<script .*src=\"([^\"]*)\".*>"),
            new GenericFileModule.PatternInfo("style", "<link .*href=\"([^\"]*)\".*>"),
            new GenericFileModule.PatternInfo("style", "<web:resource .*name=\"(.*"+CUSTOM_FOLDER+"[^\"]*)\".*/>"),
            new GenericFileModule.PatternInfo("path", "<web:include .*path=\"(.*)"+CUSTOM_FOLDER+".*(/asp/.*.ascx\")(.*)/>"),
            new GenericFileModule.PatternInfo("path", "<web:include .*path=\"(.*)"+CUSTOM_FOLDER+".*(/asp/.*.aspx\")(.*)/>"),
            new GenericFileModule.PatternInfo("image", "<img src=.*"+CUSTOM_FOLDER+"(.*)>"),
                                                        
        };
    }
   
    /*
     * @return 'asp'
     */
    protected String getContentType()
    {
        return CONTENT_TYPE;
    }
    
    public void run(UpgradeInfo upgradeInfo)
    throws UpgradeException
    {
        Log.logInfo(CLASS_NAME, "run", "Start module "+getName() +".", new Object[] {upgradeInfo});
        // For a plug-in path /p on a system using '/', this yields /p/asp/.
        String targetDir = upgradeInfo.getTargetPlugIn().getPath() + File.separator + CONTENT_TYPE + File.separator;
        File fileToUpgrade = new File(targetDir);
        processDir(upgradeInfo, fileToUpgrade);
        Log.logInfo(CLASS_NAME, "run", "Completed module "+getName() +".");
    }
    
    public String getClassName()
    {
        return CLASS_NAME;
    }

    /*
     * Replaces content matching given pattern. 
     */
    protected String upgradeContents(UpgradeInfo upgradeInfo, String input, File file)
    {
        Log.logInfo(CLASS_NAME, "upgradeContents", "Calculating new asp content.");
        String plugInName = upgradeInfo.getPlugInName();
        String pluginPrefix = FileLoader.getCustomizationPrefix(plugInName);
        for (int i=0; i< _patterns.length; i++)
        {
            Pattern currentPattern = _patterns[i].pattern;
            Matcher matcher = currentPattern.matcher(input);
            String fileType = _patterns[i].type;
            
            StringBuffer sb = new StringBuffer();
            while (matcher.find())
            {
                String oldPath = matcher.group();
                String fileName = matcher.group(1);
                String newValue;
                
                // With custom folder _custom and plug-in x, <img src="../_custom/images/a.gif">
                // captures /images/a.gif" and becomes <img src="../plugins/x/images/a.gif">.
                if (oldPath.contains("<img src="))
                {
                    newValue = "<img src=\""+"../plugins/"+upgradeInfo.getPlugInName()+fileName+">";
                }
                else if (oldPath.indexOf("web:include") >=0)
                {
                    // Group 1 is dropped, so with plug-in x, <web:include
                    // path="/_custom/asp/a.ascx" id="b"/> becomes <web:include runat="server"
                    // flush="false" path="/plugins/x/asp/a.ascx" id="b"/>.
                    newValue = "<web:include runat=\"server\" flush=\"false\" path=\"/plugins/" + upgradeInfo.getPlugInName() + matcher.group(2) + matcher.group(3) +"/>";
                }
                else
                {
                    // When this returns null, an existing web:resource tag is rebuilt with only
                    // runat, type and name, and a plain script or link tag is put back unchanged.
                    String customizedPath = getNewCustomPath(upgradeInfo, fileName, "/"+fileType+"/");
                    if (customizedPath != null)
                    {
                        newValue = "<web:resource runat=\"server\" type=\"custom-"+fileType+"\" name=\""+pluginPrefix+customizedPath+"\" />";
                    }
                    else if(oldPath.indexOf("web:resource") >= 0)
                    {
                        newValue = "<web:resource runat=\"server\" type=\""+fileType+"\" "+"name"+"=\""+fileName+"\"/>";
                    }
                    else
                    {
                        newValue = oldPath;
                    }
                }
                Log.logInfo(CLASS_NAME, "upgradeContents", "Replacing '" + matcher.group() + "' with '"+newValue+"'");
                // appendReplacement reads '$' and '\' in newValue as group references, so newValue
                // is quoted before it is appended.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(newValue));
            }
            // Copies the text after the last match; without it everything past that point would be
            // lost.
            matcher.appendTail(sb);
            input = sb.toString();
        }
        return input;
    }



}
