/*
 * Rewrites paths inside the page configuration delta so that it fits the plug-in layout. It plugs
 * into AbstractXMLConfigModule by naming the element class and init parameter, and it caches the
 * customization element when that is loaded. processDeltas then moves template and section file
 * paths to the JSP or ASP folder and config-src paths to the XML config folder. Last, it marks the
 * customization's config-src files for moving to an upgraded folder. getCustomElement must run
 * before processDeltas, which reads the cached element.
 */
package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.SectionInfo;
import com.ralrerix.web.app.SectionInfoList;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;

public class PageConfigsModule extends AbstractXMLConfigModule {
    // Class name of this class.
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.upgrade.PageConfigsModule";
    /**
     * Customization element from the last getCustomElement call, walked by processDeltas for old
     * config-src files; it is null until getCustomElement has run.
     */
    private AbstractConfigurationElement _customPageConfig;

    public PageConfigsModule(UpgradeManager upgradeManager) {
        super(upgradeManager);
    }
    
    protected Class elementClass() {
        return PageManager.class;
    }
    
    protected String initParameterName() {
        return "configFile";
    }
    
    /**
     * Delegates loading to the superclass and keeps the result, since processDeltas only receives
     * the delta.
     */
    protected AbstractConfigurationElement getCustomElement(String customPath) throws ConfigException {
        _customPageConfig = super.getCustomElement(customPath);
        
        return _customPageConfig;
    }
    
    /**
     * Edits the delta in place and returns the same object. The first two passes work on the
     * delta, while the last one walks the cached customization, so it depends on getCustomElement
     * having been called.
     */
    protected AbstractConfigurationElement processDeltas(AbstractConfigurationElement delta) {
        Log.logInfo(CLASS_NAME, "processDeltas", "Start processing configFile deltas");
        PageManager deltaPagemanager = (PageManager) delta;
        
        processJSPPaths(deltaPagemanager);
        processConfigSrcPaths(deltaPagemanager);
        processOldSrcPaths(_customPageConfig);
        
        Log.logInfo(CLASS_NAME, "processDeltas", "Completed processing configFile deltas");
        return deltaPagemanager;
    }
    
    /*
     * Rewrites the file paths of the templates and sections of every page in the
     * delta page manager.
     */
    private void processJSPPaths(PageManager deltaPageManager) {
        // A delta with no pages has no template or section paths to rewrite.
        if (deltaPageManager.getPageList() == null) {
            return;
        }
        
        PageInfo pageInfo;
        TemplateInfoList templateInfoList;
        SectionInfoList sectionInfoList;
        TemplateInfo templateInfo;
        SectionInfo sectionInfo;
        String filePath;
        
        // Walks pages, then each page's templates, then each template's sections; a null template
        // or section list is skipped, and empty or null file names are left as they are.
        for (int i = 0; i < deltaPageManager.getPageList().size(); i++) {
            pageInfo = (PageInfo) deltaPageManager.getPageList().get(i);
    
            //Obtain the filepath within the Page Element
            templateInfoList = pageInfo.getTemplateInfoList();
            
            if (templateInfoList != null) {
                for (int j = 0; j < templateInfoList.size(); j++) {
                    templateInfo = (TemplateInfo) templateInfoList.get(j);
                    
                    filePath = templateInfo.getFileName();
                    if (StringUtils.isNotEmpty(filePath)) {
                        Log.logInfo(CLASS_NAME, "processJSPPaths", "Identified a custom file path for template '" + templateInfo.getStatus() + "' in page '" + pageInfo.getName() + "'");
                        templateInfo.setFileName(calculateJSPPath(filePath));
                    }
        
                    //Obtain the filepath within the sections
                    sectionInfoList = templateInfo.getSectionInfoList();
                    
                    // Sections are visited even when their template had no file name of its own.
                    if (sectionInfoList != null) {
                        for (int k = 0; k < sectionInfoList.size(); k++) {
                            sectionInfo = (SectionInfo) sectionInfoList.get(k);
                            
                            filePath = sectionInfo.getFileName();
                            if (StringUtils.isNotEmpty(filePath)) {
                                Log.logInfo(CLASS_NAME, "processJSPPaths", "Identified a custom file path for section '" + sectionInfo.getName() + "' in template '" + templateInfo.getStatus() + "' in page '" + pageInfo.getName() + "'");
                                sectionInfo.setFileName(calculateJSPPath(filePath));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk over the element tree: an element with a non-empty config-src gets it
     * mapped under /WEB-INF/xml/config/, then each child from getElements is visited the same way;
     * a null child list ends that branch.
     */
    private void processConfigSrcPaths(AbstractConfigurationElement customization) {
        String configSrcPath = customization.getConfigSrc();
        if(StringUtils.isNotEmpty(configSrcPath)) {
            Log.logInfo(CLASS_NAME, "processConfigSrcPaths", "Identified a custom config-src path for element '" + customization.getKey() + "'");
            customization.setConfigSrc(processXMLPath(configSrcPath));
        }

        HashList subElements = customization.getElements();
        if (subElements != null) {
            for (int i = 0; i < subElements.size(); i++) {
                processConfigSrcPaths((AbstractConfigurationElement) subElements.get(i));
            }
        }
    }
    
    /**
     * Walks the customization tree the same way but only marks files. A config-src is marked only
     * when it is non-empty, the base file loader does not find it, and the target plug-in does not
     * report it as customized. The path is then marked for /WEB-INF/xml/~upgraded/, and nothing is
     * marked when there is no upgrade manager.
     */
    private void processOldSrcPaths(AbstractConfigurationElement customization) {
        String configSrcPath = customization.getConfigSrc();
        if(StringUtils.isNotEmpty(configSrcPath) && !getUpgradeInfo().getBaseFileLoader().exists(configSrcPath)
                && !getUpgradeInfo().getTargetPlugIn().isFileCustomized(configSrcPath)){
            Log.logInfo(CLASS_NAME, "processOldSrcPaths", "Path " + configSrcPath + " has been upgraded by merging it with the corresponding out-of-the box configuration file so it will be moved to '/WEB-INF/xml/~upgraded'.");
            if (getUpgradeManager() != null)
                getUpgradeManager().markFile(getUpgradeInfo(), configSrcPath, "/WEB-INF/xml/~upgraded/");
        }

        HashList subElements = customization.getElements();
        if (subElements != null) {
            for (int i = 0; i < subElements.size(); i++) {
                processOldSrcPaths((AbstractConfigurationElement) subElements.get(i));
            }
        }
    }

    /*
     * Returns the new path for a JSP file path (an ASP one under .NET).
     */
    protected String calculateJSPPath(String path) {
        // Only the target folder differs: /asp/ for a .NET deployment, /jsp/ otherwise.
        if(isDotNET()){
            return calculateNewPath(path, "/asp/");
        }else{
            return calculateNewPath(path, "/jsp/");
        }
    }

    private boolean isDotNET() {
        // An unset servlet deployment name falls back to its default, and only a different value
        // counts as .NET; so with the parameter unset, isDotNET returns false and template paths
        // go to /jsp/.
        String app = getUpgradeInfo().getTargetParameters().getParameter("servletDeploymentName", "mstrWeb");
        return !"mstrWeb".equals(app);
    }

    /*
     * Returns a XML path with the default XML config location to locate the file.
     */
    protected String processXMLPath(String oldPath) {
        // Config-src paths always target the default XML config folder.
        return calculateNewPath(oldPath, "/WEB-INF/xml/config/");
    }

    /**
     * Returns the name of the module.
     * @return name of the module.
     */
    public String getName() {
        // Name and description are fixed strings that identify the module.
        return "Page Configuration Files";
    }

    /**
     * Returns the description of the module which typically reproduces what the module does.
     * @return description of the module.
     */
    public String getDescription() {
        return "This module takes the page configuration files of all controllers, identify their differences and save them in the given plugin.";
    }

}
