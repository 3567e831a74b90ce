package com.ralrerix.webapi;

/** EnumDSSXMLProjectActions
 * Action to be taken on project
 */

public interface EnumDSSXMLProjectActions {
	/**
	 * Opens project.
	 */
	public static final int DssXmlOpenProject = 0;
	/**
	 * Closes project.
	 */
	public static final int DssXmlCloseProject = 1;
	/**
	 * Idle project.
	 */
	public static final int DssXmlIdleProject = 2;
	/**
	 * Resumes project.
	 */
	public static final int DssXmlResumeProject = 3;
}
