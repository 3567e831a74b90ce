package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class that upgrades files that are part of the plug-in in a specific folder.
 * 
 * This module searches for referenced in the files of a plug-in's folder that might
 * have been customized as a result of the use of the Resource Catalogs. If so, those
 * files are updated to reflect that they were customized in the new plug-in. 
 * 
 * 
 *
 */
@SuppressWarnings("nls")
public abstract class GenericFileModule extends AbstractModule {
	/**
	 * Contains information about the format of the patterns.
	 * 
	 */
	protected static class PatternInfo {
		/**
		 * Creates a new object containing information about pattern.
		 * 
		 * @param pType The resource that the pattern contains.
		 * @param pPattern The regular expression. Should have one group: the file name.
		 */
		protected PatternInfo(String pType, String pPattern) {
			// Case-insensitive so tags match in any letter case. Group numbering is defined by
			// each pattern and used by the subclasses.
			pattern = Pattern.compile(pPattern, Pattern.CASE_INSENSITIVE);
			type = pType;
		}
		/** Pattern to look for in the jsp code */
		public Pattern pattern;
		/** Used to identify the tag in include tags */
		public String type;
	}
	
	
	// ======================== Instance Variables ========================
	
	protected PatternInfo[] _patterns;
	
	// ========================== Constructor =========================

	/**
	 * Initializes the module.
	 * 
	 * @param pOwner The upgrade manager that owns this module.
	 */
	public GenericFileModule(UpgradeManager pOwner) {
		super(pOwner);
	}

	// ---------------------------- Abstracts ----------------------------
	
	/**
	 * Returns the class name that calls processDir. 
	 * 
	 * This method is used in logging to notify the origin class of the message.
	 * 
	 * @return The class name.
	 */
	abstract public String getClassName();
	
	/**
	 * Returns the type of file that this module is updating.
	 * 
	 * Use this method to return a string like "jsp", or "style". The 
	 * returned string is used as part of the folder name where the files will
	 * be places.
	 * 
	 * @return The type of file that this module is updating.
	 */
	protected abstract String getContentType();

	
	/**
	 * Calculates the new contents of the processed file.
	 * 
	 * Subclasses need to define this method, which will transform the contents
	 * in the new contents.
	 * 
	 * @param pInfo The object that can hold information needed during upgrade.
	 * @param pContents The original contents of the file.
	 * @param pFile The file to save the new contents into.
	 * 
	 * @return The new contents.
	 *
	 */
	abstract protected String upgradeContents(UpgradeInfo pInfo,
			String pContents, File pFile);
	
	//-----------------------------------------------------------------

	public String getDescription() {
		return "";
	}

	/**
	 * Sets the patters needed by the upgrade method.
	 * 
	 * @param pPatterns The array of patterns.
	 */
	protected void setPatterns(PatternInfo[] pPatterns) {
		_patterns = pPatterns;
	}
	
	/**
	 * Loops through all the files in a folder recursively.
	 * For every file it encounters, it calls <code>processFile</code>
	 * and <code>processDir</code>
	 * 
	 * @param pInfo The upgrade parameters that pass on to all methods.
	 * @param pDirectory The directory that we should navigate.
	 */
	protected void processDir(UpgradeInfo pInfo, File pDirectory) { 
		final String METHOD_NAME = "processDir";
		// Skips "~upgraded" folders so backups written during this run are never upgraded again.
		if (pDirectory.getName().indexOf("~upgraded") >= 0) {
		    // bail out if this dir contains previously upgraded files
		    return;
		}
		Log.logInfo(getClassName(), METHOD_NAME,
				"Start processing directory " + pDirectory.getAbsolutePath() );
		File[] files = pDirectory.listFiles();
		// listFiles() returns null for a missing or unreadable folder, for example when the
		// plug-in has no folder for this content type.
		if (files == null) {
			return ;
		}
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				processFile(pInfo, files[i]);
			} else if (files[i].isDirectory()) {
				processDir(pInfo, files[i]);
			}
		}
		Log.logInfo(getClassName(),  METHOD_NAME,
				"Completed processing directory " + pDirectory.getAbsolutePath() );
	}
		
	
	/**
	 * Upgrades a file, replacing tags and creating backups if necessary.
	 * 
	 * This method checks if the file that is passed as a parameter has a references to
	 * files that are no longer in the plug-in. If they are no longer there, it replaces
	 * those references by files that are in the plug-in. It these files are also not in the
	 * plug-in, it changes the javascript include with a web tag, so it picks the appropriate
	 * file from the customization.
	 * 
	 * If there are changes to be made, the updated file is saved in the plug-in after creating
	 * a backup copy and the backup copy is stored in a <code>~upgraded</code> folder.
	 * 
	 * @param pInfo The object that holds information about the upgrade in progress.
	 * @param pFile The file to process.
	 */
	private void processFile(UpgradeInfo pInfo, File pFile) {

		Log.logInfo(getClassName(), "processFile", "Start processing file " //$NON-NLS-1$ //$NON-NLS-2$
						+ pFile.getAbsolutePath() + "." ); //$NON-NLS-1$
		try {
			// Contents are read through the target file loader using the path relative to the
			// target folder.
			String fileContents = pInfo.getTargetFileLoader().getFileContents(getRelativePath(pInfo.getTargtFolder(), pFile));
			String newContents = null;
			if (needsUpgrade(fileContents, pFile)) {
				// The backup is taken before the file is overwritten, and only when a pattern
				// matches, so files that are left unchanged get no backup.
				createBackup(pInfo, pFile);
				newContents = upgradeContents(pInfo, fileContents, pFile);
				saveNewContents(newContents, pFile);
			}
				
		} catch (IOException e) {
			Log.logError(getClassName(), "processFile", //$NON-NLS-1$
					"Could not upgrade file: " + pFile.getAbsolutePath(), e); //$NON-NLS-1$
		}

		Log.logInfo(getClassName(), "processFile", "Completed processing file " + pFile.getAbsolutePath() + "."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	
	/**
	 * Determines if the upgrade mechanism should be applied to the file.
	 * 
	 * @param pContents The contents of the file to upgrade.
	 * @param pFile The file being checked.
	 * 
	 * @return True if the file's contents need upgrading; false otherwise.
	 */
	private boolean needsUpgrade(String pContents, File pFile) {
		// The check passes as soon as any pattern finds one match.
		for (int i = 0; i < _patterns.length; i++) {
			Matcher matcher = _patterns[i].pattern.matcher(pContents);
			if (matcher.find()) {
				return true;
			}
		}
		Log.logInfo(getClassName(), "needsUpgrade", //$NON-NLS-1$
				"No upgrade required for " + pFile.getName() + "."); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}
	
	/**
	 * Copies the file in the name of a new one.
	 * 
	 * The backup filename pattern is as follows:<br>
	 * <code>~upgraded/&lt;file_name_without_path&gt;.&lt;version&gt;</code>
	 * 
	 * Version will grow by one as the files are backup up.
	 * 
	 * @param pInfo The object that holds information about what we know.
	 * @param pFile The file to make a copy of.
	 * 
	 * @throws FileNotFoundException If the file to backup is not found.
	 * @throws IOException If there is an error while making the copy.
	 */
	private void createBackup(UpgradeInfo pInfo, File pFile) throws FileNotFoundException, IOException {
		String baseBackupFile =
			getUpgradedFilesFolder(pInfo).getAbsolutePath() + File.separator + pFile.getName(); 
		String sourceFile = pFile.getAbsolutePath();
		
		int count = 1;
		String backupFile = baseBackupFile;
		// Existing backups are never overwritten, e.g. with a.jsp and a.jsp.1 present, the new
		// backup is a.jsp.2.
		while (new File(backupFile).exists()) {
			backupFile = baseBackupFile + "." + count;
			count++;
		}
		
		Log.logInfo(getClassName(),  "createBackup", //$NON-NLS-1$
			"Creating backup for file " + pFile.getName() + " in " + backupFile); //$NON-NLS-1$ //$NON-NLS-2$
		FileUtil.copy(sourceFile , backupFile);
	}		

	/**
	 * Returns the new location of a referenced file.
	 * 
	 * This method searches for the new location by stripping out the parent directories
	 * until it reaches the filename. Starting from the filename goes up one directory
	 * at a time, until the new path exists in the plug-in.
	 * 
	 * @param pInfo The object that holds information about the upgrade.
	 * @param pReference The original reference used in the file.
	 * @param pExtension The folder prefix prepended when checking the plug-in.
	 * 
	 * @return The new relative path of the file or <code>null</code> if the page
	 * is not in the plug-in anymore.
	 */
	public String getNewCustomPath(UpgradeInfo pInfo, String pReference,
	                               String pExtension) {
	    // Tries the shortest suffix first: for "x/y/a.js" it checks pExtension+"a.js", then
	    // "y/a.js", then "x/y/a.js".
	    String relPath = pReference;
		String[] parts = relPath.split( "/" ); //$NON-NLS-1$

		int loc = parts.length - 1;
		String ret = parts[loc];
		// The check runs against files customized in the target plug-in, prefixed with pExtension
		// such as "/javascript/".
		if (pInfo.getTargetPlugIn().isFileCustomized(pExtension + ret)) {
			return ret;
		}
		loc--;
		while (loc >= 0) {
			ret = parts[loc] + '/' + ret;
			if (pInfo.getTargetPlugIn().isFileCustomized(pExtension + ret)) {
				return ret;
			}
			loc--;
		}
		
		return null;
	}
	
	/**
	 * Stores the contents in a file.
	 * 
	 * @param pNewContents The new contents of the file.
	 * @param pFile The file to write.
	 * 
	 * @throws FileNotFoundException If the file cannot be found.
	 * @throws IOException If it cannot create the file for an unexpected reason.
	 */
	private void saveNewContents(String pNewContents, File pFile) throws FileNotFoundException, IOException {

		Log.logInfo(getClassName(), "saveNewContents",  //$NON-NLS-1$
				"Saving new " + getContentType() + " content."); //$NON-NLS-1$

		FileOutputStream os = null;
		try {
			os = new FileOutputStream(pFile);
			// Written with the platform default charset.
			os.write(pNewContents.getBytes());
		} finally {
			if (os != null) {
				// A failure on close is ignored; errors from the write itself still reach the
				// caller.
				try {
					os.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
		}
	}	
	
	
	/**
	 * Returns the folder where the upgraded files should be placed.
	 * 
	 * This method creates a folder named <code>~upgraded</code> under the folder
	 * where the plug-in has the files containing a certain technology (typically
	 * a JSP, a style sheet or javascript file). If the folder does not yet exists,
	 * this method creates it.
	 * 
	 * @param pInfo The object that contains information about plug-ins.
	 * 
	 * @return A file pointing to the folder where upgraded pages are stored.
	 */
	private File getUpgradedFilesFolder(UpgradeInfo pInfo) {
		// The backup folder sits under the content-type folder, e.g. <plugin>/jsp/~upgraded/.
		// processDir skips it by name.
		File folder = new File(pInfo.getTargetPlugIn().getPath()
				+ File.separator + getContentType() + File.separator
				+ "~upgraded" + File.separator); //$NON-NLS-1$

		folder.mkdirs();

		return folder;
	}
}
