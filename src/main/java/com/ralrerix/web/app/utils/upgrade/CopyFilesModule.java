package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Class that copies files from a customized plug-in into a plug-in that is
 * being upgraded.
 * 
 * This module loops through all the files of the customization. For those files
 * that were not part of the base plug-in, it copies them into the plug-in being
 * upgraded. During the process, files that match a known file type are moved to
 * the folder where that type of file is expected.
 * 
 */
@SuppressWarnings("nls")
public class CopyFilesModule extends AbstractModule {

    // ========== Constants==========
    private static final String CLASS_NAME = CopyFilesModule.class.getName();

    /**
     * Default used only until the constructor overwrites it with UpgradeManager.getCustomFolder();
     * newRelativePath strips this prefix.
     */
    private String CUSTOM_FOLDER = "_custom";

    // ========== Instance Variables ==========
    

    private static final BestPracticesLocation[] FILES_LOCATIONS = { 
        new SimpleBestPracticeLocation("jsp", "/jsp/"),
        new SimpleBestPracticeLocation("aspx", "/asp/"),
        new SimpleBestPracticeLocation("ascx", "/asp/"),
        new SimpleBestPracticeLocation("vb", "/asp/"),        
        new SimpleBestPracticeLocation("js", "/javascript/"),
        new XMLBestPracticeLocation(),
        new CssBestPracticeLocation(),
        new ImagesBestPracticeLocation() };

    /**
     * Rule that relocates a customization file to the folder its type is expected in. Entries in
     * FILES_LOCATIONS are tried in order and only the first match is applied, so order decides
     * which rule wins.
     */
    private static interface BestPracticesLocation {

        /**
         * Receives a path relative to the customization folder with '/' separators, as built in
         * newRelativePath.
         */
        boolean matches(String pPath);

        /**
         * Returns the new relative path, starting with '/', to be appended to the plug-in path.
         */
        String newLocation(String pPath);
    }

    private static class CssBestPracticeLocation implements BestPracticesLocation {

        private static final String STYLE_FOLDER = "/style/";

        @Override
        public boolean matches(String pPath) {
            // Any path containing "/style/" matches, whatever the extension.
            return (pPath.indexOf(STYLE_FOLDER) >= 0);
        }

        @Override
        public String newLocation(String pPath) {
            // Keeps everything from the first "/style/" on, e.g. "/_custom/style/a/b.css" becomes
            // "/style/a/b.css".
            return pPath.substring(pPath.indexOf(STYLE_FOLDER));
        }

    }

    private static class ImagesBestPracticeLocation implements BestPracticesLocation {

        private static final String IMAGES_FOLDER = "/images/";

        @Override
        public boolean matches(String pPath) {
            // Only images under the custom folder match, e.g. "/_custom/images/x.gif" when the
            // custom folder is "_custom".
            return (pPath.indexOf('/' + UpgradeManager.getCustomFolder() + IMAGES_FOLDER) >= 0);
        }

        @Override
        public String newLocation(String pPath) {
            // Cuts at the first "/images/", so "/_custom/images/x.gif" becomes "/images/x.gif".
            return pPath.substring(pPath.indexOf(IMAGES_FOLDER));
        }

    }

    private static class XMLBestPracticeLocation implements BestPracticesLocation {

        private static final String XML_FOLDER = "/WEB-INF/xml/";
        private static final String EXT = ".xml";

        @Override
        public boolean matches(String pPath) {
            // Both the ".xml" suffix and the "/WEB-INF/xml/" folder are required; an .xml file
            // elsewhere falls through to later rules.
            return (pPath.endsWith((EXT)) && pPath.indexOf(XML_FOLDER) >= 0);
        }

        @Override
        public String newLocation(String pPath) {
            // Keeps the subfolders below WEB-INF/xml, e.g. "/_custom/WEB-INF/xml/layouts/a.xml"
            // becomes "/WEB-INF/xml/layouts/a.xml".
            return pPath.substring(pPath.indexOf(XML_FOLDER));
        }

    }

    private static class SimpleBestPracticeLocation implements BestPracticesLocation {

        Pattern pattern;
        String path;

        SimpleBestPracticeLocation(String extension, String pPath) {
            // matches() tests the whole path, so the extension must end it: "a.jsp" matches "jsp"
            // but "a.jspf" does not. The dot is escaped so only a real extension counts.
            pattern = Pattern.compile(".*\\." + extension);
            path = pPath;
        }

        @Override
        public boolean matches(String pPath) {
            return pattern.matcher(pPath).matches();
        }

        @Override
        public String newLocation(String pPath) {
            // Subfolders are dropped and only the file name is kept, e.g. "/_custom/x/y/a.js" with
            // "/javascript/" becomes "/javascript/a.js".
            String name = pPath.substring(pPath.lastIndexOf('/') + 1);
            return path + name;
        }

        @Override
        public String toString() {
            // The pattern text is what the log messages in newRelativePath print for the matched
            // rule.
            return pattern.pattern();
        }
    }

    // ========== Constructors ==========

    public CopyFilesModule(UpgradeManager pMgr) {
        super(pMgr);

        // Read per instance, so the module uses whatever custom folder name the manager reports
        // when it is built.
        CUSTOM_FOLDER = UpgradeManager.getCustomFolder();
    }

    // ========== Public Methods ==========

    /**
     * Runs the module.
     * 
     */
    public void run(UpgradeInfo pInfo) throws UpgradeException {
        final String METHOD_NAME = "run";
        Log.logInfo(CLASS_NAME, METHOD_NAME, "Start module " + getName() + ".", //$NON-NLS-1$
                new Object[] { pInfo });

        // The walk starts at the customization folder; the target plug-in is only written to.
        processDir(pInfo, new File(pInfo.getCustomizationFolder()));

        Log.logInfo(CLASS_NAME, METHOD_NAME, "Completed module " + getName() //$NON-NLS-1$
                + ".");
    }

    /**
     * Loops through all the files in a folder recursively. For every file it
     * encounters, it calls <code>processFile</code> and <code>processDir</code>
     * 
     * @param pInfo
     *            The upgrade parameters that pass on to all methods.
     * @param pDirectory
     *            The directory that we should navigate.
     */
    private void processDir(UpgradeInfo pInfo, File pDirectory) {
        final String METHOD_NAME = "processDir"; //$NON-NLS-1$
        Log.logInfo(CLASS_NAME, METHOD_NAME, "Start processing directory " //$NON-NLS-1$
                + pDirectory.getAbsolutePath());

        // listFiles() returns null when the path is not a readable directory; such a folder is
        // skipped.
        File[] files = pDirectory.listFiles();
        if (files == null) {
            Log.logWarning(CLASS_NAME, METHOD_NAME, "Cannot list directory " //$NON-NLS-1$
                    + pDirectory.getAbsolutePath());
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                processDir(pInfo, files[i]);
            } else {
                processFile(pInfo, files[i]);
            }
        }
        Log.logInfo(CLASS_NAME, METHOD_NAME, "Completed processing directory " //$NON-NLS-1$
                + pDirectory.getAbsolutePath());
    }

    /**
     * Copies a single file from the customization folder into the plug-in being
     * upgraded.
     * 
     * This method copies the file <code>pFile</code> into the correct location
     * in the plug-in being upgraded, if the file should be copied at all.
     * 
     * @param pInfo
     *            The upgrade parameters.
     * @param pFile
     *            The file to copy.
     */
    private void processFile(UpgradeInfo pInfo, File pFile) {
        // Files that already exist in the base plug-in are skipped, so only files new to the
        // customization are copied.
        if (shouldCopyFile(pInfo, pFile)) {
            String newLocation = getTargetLocation(pInfo, pFile);
            try {
                Log.logInfo(CLASS_NAME, "processFile", "Copying file " //$NON-NLS-1$ //$NON-NLS-2$
                        + pFile.getAbsolutePath() + " to " + newLocation); //$NON-NLS-1$
                // An existing .swf at the target is overwritten by the copy, so this is logged as
                // a warning first.
                if (newLocation.endsWith(".swf")) { //$NON-NLS-1$
                    if (new File(newLocation).exists()) {
                        Log.logWarning(CLASS_NAME, "processFile", newLocation 
                                + " is replaced during upgrade");
                    }
                }
                // A failed copy is logged and the walk continues, so one bad file does not stop
                // the module.
                FileUtil.copy(pFile.getAbsolutePath(), newLocation);
            } catch (IllegalArgumentException e) {
                Log.logError(CLASS_NAME, "processFile", //$NON-NLS-1$
                        "There was an error while copying file " //$NON-NLS-1$
                                + pFile.getAbsolutePath() + " into " //$NON-NLS-1$
                                + newLocation, e);
            } catch (FileNotFoundException e) {
                Log.logError(CLASS_NAME, "processFile", //$NON-NLS-1$
                        "There was an error while copying file " //$NON-NLS-1$
                                + pFile.getAbsolutePath() + " into " //$NON-NLS-1$
                                + newLocation, e);
            } catch (IOException e) {
                Log.logError(CLASS_NAME, "processFile", //$NON-NLS-1$
                        "There was an error while copying file " //$NON-NLS-1$
                                + pFile.getAbsolutePath() + " into " //$NON-NLS-1$
                                + newLocation, e);
            }
        }
    }

    private boolean shouldCopyFile(UpgradeInfo pInfo, File pFile) {
        // A marked file is checked against its original location in the target plug-in. An
        // unmarked one is checked against the base plug-in files at the same relative path.
        if (UpgradeManager.isMarked(pFile.getPath())) {
            // if file is marked, let's check its original location
            // as we don't want to copy files that are customized
            String originalPath = UpgradeManager.resolveMarkedFilePath(pFile
                    .getPath());
            return !pInfo.getTargetPlugIn().isFileCustomized(originalPath);
        } else {
            String realPath = getRelativePath(pInfo.getCustomizationFolder(),
                    pFile);
            return !pInfo.getBaseFileLoader().exists(realPath);
        }
    }

    private String getTargetLocation(UpgradeInfo pInfo, File pFile) {
        String path;
        if (UpgradeManager.isMarked(pFile.getPath())) {
            path = pInfo.getTargetPlugIn().getPath()
                    + UpgradeManager.resolveMarkedFilePath(pFile
                            .getPath());
        } else {
            String newRelativePath = newRelativePath(pInfo, pFile);
            // .swf files under swf or VisFramework folders go to the target folder root rather
            // than into the plug-in. Both separator styles are checked.
            if ((newRelativePath.endsWith(".swf"))
                    && ((newRelativePath.contains("/swf/"))
                            || (newRelativePath.contains("\\swf\\"))
                            || (newRelativePath.contains("/VisFramework/")) || (newRelativePath
                            .contains("\\VisFramework\\")))) {
                path = pInfo.getTargtFolder() + newRelativePath;
            } else {
                path = pInfo.getTargetPlugIn().getPath() + newRelativePath;
            }
        }

        File f = new File(path);
        File folder = f.getParentFile();
        // Parent folders are created here, so the copy can write to a path that did not exist yet.
        folder.mkdirs();
        return f.getAbsolutePath();
    }

    private String newRelativePath(UpgradeInfo pInfo, File pFile)
            throws IllegalArgumentException {
        String relativePath = getRelativePath(pInfo.getCustomizationFolder(),
                pFile);
        // Backslashes are turned into '/' so the '/'-based location rules also match on Windows
        // paths.
        relativePath = relativePath.replaceAll("\\\\", "/");
        for (int i = 0; i < FILES_LOCATIONS.length; i++) {
            if (FILES_LOCATIONS[i].matches(relativePath)) {
                String newName = FILES_LOCATIONS[i].newLocation(relativePath);
                // If the relocated name is already customized in the target, the file keeps its
                // original relative path instead.
                if (pInfo.getTargetPlugIn().isFileCustomized(newName)) {
                    Log.logWarning(
                            CLASS_NAME,
                            "newRelativePath", //$NON-NLS-1$
                            "File " + pFile.getAbsolutePath() //$NON-NLS-1$
                                    + " matches pattern " //$NON-NLS-1$
                                    + FILES_LOCATIONS[i]
                                    + "; however it cannot be copied into " //$NON-NLS-1$
                                    + newName + " because this file already exists."); //$NON-NLS-1$
                } else {
                    relativePath = newName;
                    Log.logInfo(
                            CLASS_NAME,
                            "newRelativePath", //$NON-NLS-1$
                            "File " + pFile.getAbsolutePath() //$NON-NLS-1$
                                    + " matches pattern " //$NON-NLS-1$
                                    + FILES_LOCATIONS[i]
                                    + "; its new location will be " //$NON-NLS-1$
                                    + newName + "."); //$NON-NLS-1$
                }
                // Only the first matching rule is applied, even when its relocation was refused
                // above.
                break;
            }
        }

        // A path still starting with the custom folder has that segment removed, e.g.
        // "/_custom/a/b.txt" becomes "/a/b.txt".
        if (relativePath.startsWith("/" + CUSTOM_FOLDER)) {
            relativePath = relativePath
                    .substring(relativePath.indexOf("/" + CUSTOM_FOLDER)
                            + CUSTOM_FOLDER.length() + 1);
        }

        return relativePath;
    }

    public String getName() {
        return "Copy Files"; //$NON-NLS-1$
    }

    /**
     * Returns a description of the module.
     */
    public String getDescription() {
        return "This module loops through the files of the customization "
                + "and copies into the plugin those that it identifies as new."; //$NON-NLS-1$
    }

}
