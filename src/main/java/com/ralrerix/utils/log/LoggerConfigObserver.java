/*
 * Reloads the LogManager configuration when the watched file is created or modified; other change
 * events are ignored. The file is opened, handed to readConfiguration and closed in the finally
 * block. I/O failures are printed to standard error rather than rethrown, so the manager keeps
 * whatever configuration it had.
 */
package com.ralrerix.utils.log;

import com.ralrerix.utils.config.ConfigChangeObserver;
import com.ralrerix.utils.config.ConfigFileManager;
import com.ralrerix.utils.config.EnumConfigFileChangeEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LoggerConfigObserver extends ConfigChangeObserver {
	public LoggerConfigObserver() {
	}

	/**
	 * This method is called by ConfigFileManager when config file updated.
	 *
	 * @param file
	 *                The configuration file that was changed.
	 */
	public void update(ConfigFileManager manager, File file,
			EnumConfigFileChangeEvent event) {
		if (event == EnumConfigFileChangeEvent.NEW_FILE
				|| event == EnumConfigFileChangeEvent.FILE_MODIFIED) {

			FileInputStream fis = null;
			try {
				LogManager manager2 = LogManager.getLogManager();
				fis = new FileInputStream(file);
				manager2.readConfiguration(fis);
				System.out
						.println("RalreRix Web logging reconfigured from "
								+ file.getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// fis stays null if the FileInputStream constructor threw, hence the check.
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
