package com.ralrerix.utils.config;

/**
 * Simulation of an enum on a config file change.
 */
public class EnumConfigFileChangeEvent {
	/**
	 * Each constant is a distinct instance, so events are compared with ==.
	 */
	public static final EnumConfigFileChangeEvent	NEW_FILE = new EnumConfigFileChangeEvent();
	public static final EnumConfigFileChangeEvent	FILE_REMOVED = new EnumConfigFileChangeEvent();
	public static final EnumConfigFileChangeEvent	FILE_MODIFIED = new EnumConfigFileChangeEvent();

	private EnumConfigFileChangeEvent () {
	} // end EnumConfigFileChangeEvent
} // end class EnumConfigFileChangeEvent
