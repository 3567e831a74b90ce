/*
 * Adjusts the style catalog delta so that file references point into the plug-in layout.
 * processDeltas runs three passes over the delta's styles, each editing it in place. A
 * contextMenus parameter value moves to the XML config folder, and the first layout's locator
 * moves to the layouts folder. Any parameter value naming the custom folder is remapped to
 * ../plugins/<plug-in name>. The custom folder name comes from the upgrade manager when the module
 * is built.
 */
package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.ActualParameters;
import com.ralrerix.web.transform.Layout;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.StyleCatalog;
import com.ralrerix.web.transform.StyleCatalogImpl;
import com.ralrerix.web.transform.Styles;

public class StyleCatalogModule extends AbstractXMLConfigModule {
    // Class name of this class.
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.upgrade.StyleCatalogModule";
    
    public StyleCatalogModule(UpgradeManager upgradeManager) {
        super(upgradeManager);
        // Java runs field initializers before the constructor body, so this value replaces the
        // _custom default declared on the field.
        CUSTOM_FOLDER = UpgradeManager.getCustomFolder();
    }

    protected Class elementClass() {
        return StyleCatalogImpl.class;
    }
    
    protected String initParameterName() {
        return "styleCatalogFile";
    }
    
    /**
     * The passes run in this order over the same objects, so a contextMenus value is rewritten by
     * the first pass before the third pass checks it for the custom folder name.
     */
    protected AbstractConfigurationElement processDeltas(AbstractConfigurationElement delta) {
        Log.logInfo(CLASS_NAME, "processDeltas", "Start processing styleCatalog deltas");
        StyleCatalog deltaStyleCatalog = (StyleCatalog) delta;

        processContextMenusPaths(deltaStyleCatalog);
        processLayoutPaths(deltaStyleCatalog);
        processCustomPathsForActualParameters(deltaStyleCatalog);

        Log.logInfo(CLASS_NAME, "processDeltas", "Completed processing styleCatalog deltas");
        return delta;
    }

    private void processContextMenusPaths(StyleCatalog deltaStyleCatalog) {
        // A delta without styles has nothing to rewrite; the same guard opens each pass.
        if (deltaStyleCatalog.getStyles() == null) {
            return;
        }
        Styles styles = deltaStyleCatalog.getStyles();
        Style style;
        ActualParameters actualParams;
        for (int i = 0; i < styles.getCount(); i++) {
            style = styles.getStyle(i);

            if (style.getActualParams() != null) {
                actualParams = style.getActualParams();

                // Only a parameter named exactly contextMenus is handled; styles without one are
                // left alone.
                if (actualParams.getActualParameter("contextMenus") != null) {
                    Log.logInfo(CLASS_NAME, "processContextMenusPaths", "ContextMenu parameter was identified in style " + style.getName());
                    ActualParameter contextMenuParam = actualParams.getActualParameter("contextMenus");
                    contextMenuParam.setCatalogValue(calculateContextMenusPath(contextMenuParam.getCatalogValue()));
                }
            }
        }
    }

    private void processLayoutPaths(StyleCatalog deltaStyleCatalog) {
        if (deltaStyleCatalog.getStyles() == null) {
            return;
        }
        Styles styles = deltaStyleCatalog.getStyles();
        Style style;
        Layout layout;
        for (int i = 0; i < styles.getCount(); i++) {
            style = styles.getStyle(i);

            // Only the layout at index 0 is rewritten; further layouts keep their locators, and
            // the message is logged even when index 0 holds no layout.
            if (style.getLayouts() != null) {
                Log.logInfo(CLASS_NAME, "processLayoutPaths", "Custom layout definition was identified in style " + style.getName());
                layout = style.getLayouts().getLayout(0);
                
                if (layout != null) {
                    layout.setLayoutLocator(calculateLayoutPath(layout.getLayoutLocator()));
                }
            }
        }
    }

    private void processCustomPathsForActualParameters(StyleCatalog deltaStyleCatalog) {
        if (deltaStyleCatalog.getStyles() == null) {
            return;
        }
        Styles styles = deltaStyleCatalog.getStyles();
        Style style;
        ActualParameters actualParams;
        ActualParameter actualParameter;
        String catalogValue;
        int actualParamsCount;
        for (int i = 0; i < styles.getCount(); i++) {
            style = styles.getStyle(i);

            if (style.getActualParams() != null) {
                actualParams = style.getActualParams();

                actualParamsCount = actualParams.getCount();
                // Each actual parameter of the style is checked by position, with the count read
                // once before the loop.
                for (int j = 0; j < actualParamsCount; j++) {
                    actualParameter = actualParams.getActualParameter(j);
                    catalogValue = actualParameter.getCatalogValue();
                    
                    // A null value is skipped; the test is a plain substring match on the custom
                    // folder name.
                    if (catalogValue != null && catalogValue.contains(CUSTOM_FOLDER)) {
                        actualParameter.setCatalogValue(calculateNewFilePath(catalogValue));
                    }
                }
            }
        }
    }

    /**
     * Both helpers pass a fixed target folder to the shared calculateNewPath.
     */
    protected String calculateLayoutPath(String oldPath) {
        return calculateNewPath(oldPath, "/WEB-INF/xml/layouts/");
    }

    protected String calculateContextMenusPath(String oldPath) {
        return calculateNewPath(oldPath, "/WEB-INF/xml/config/");
    }


    /*
     * Maps a path inside the custom folder to the same relative path under
     * ../plugins/<plug-in name>. Other paths are returned unchanged.
     */
    protected String calculateNewFilePath(String oldPath) {
        Log.logInfo(CLASS_NAME, "calculateNewFilePath", "Calculating new path for " + oldPath);
        if(StringUtils.isEmpty(oldPath)){
            return oldPath;
        }
        
        // The last occurrence is used, and only what follows it is kept. For example, with a
        // folder name of _custom and plug-in name P, /WEB-INF/_custom/xml/a.xml has the name at
        // index 9, the tail from index 16 is /xml/a.xml, and the result is ../plugins/P/xml/a.xml.
        int index = oldPath.lastIndexOf(CUSTOM_FOLDER);
        if(index == -1){
            return oldPath;
        }
        
        StringBuilder newPath = new StringBuilder();
        newPath.append("../plugins/").append(getUpgradeInfo().getPlugInName()).append(oldPath.substring(index + CUSTOM_FOLDER.length()));
        
        Log.logInfo(CLASS_NAME, "calculateNewFilePath", "File " + oldPath + " will now be located at: " + newPath.toString());
        return newPath.toString();
    }

    /**
     * Returns the name of the module.
     * @return name of the module.
     */
    public String getName() {
        return "Style Catalog";
    }

    /**
     * Returns the description of the module which typically reproduces what the module does.
     * @return description of the module.
     */
    public String getDescription() {
        return "Upgrades the content of the style catalog.xml";
    }

    /**
     * Default name, replaced in the constructor by the upgrade manager's custom folder and read by
     * the parameter pass and calculateNewFilePath.
     */
    private String CUSTOM_FOLDER = "_custom";
}
