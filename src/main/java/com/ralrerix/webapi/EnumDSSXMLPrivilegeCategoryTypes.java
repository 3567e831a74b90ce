package com.ralrerix.webapi;

/** EnumDSSXMLPrivilegeCategoryTypes
 * The privilege category for which to obtain the matrix, such as Web Privileges, Design
Mode Privileges, and so on
 */

public interface EnumDSSXMLPrivilegeCategoryTypes {
	/**
	 * Specifies web reporter properties.
	 */
	public static final int DssXmlPrivilegeCategoryWebReporter = 1;
	/**
	 * Specifies web analyst properties.
	 */
	public static final int DssXmlPrivilegeCategoryWebAnalyst = 2;
	/**
	 * Specified web professional properties.
	 */
	public static final int DssXmlPrivilegeCategoryWebProfessional = 3;
	/**
	 *  Specifies web multimedia transmission properties.
	 */
	public static final int DssXmlPrivilegeCategoryWebMMT = 4;
	/**
	 * Specifies properties for the 6 columns in the privilege matrix.
	 */
	public static final int DssXmlPrivilegeCategoryCommonPrivileges = 5;
	/**
	 * Specifies Microsoft Excel, Word, or PowerPoint properties.
	 */
	public static final int DssXmlPrivilegeCategoryOffice = 6;
	/**
	 * Specifies mobile properties.
	 */
	public static final int DssXmlPrivilegeCategoryMobile = 7;
	/**
	 * Specifies distribution services properties
	 */
	public static final int DssXmlPrivilegeCategoryDistributionServices = 8;
	/**
	 * Specifies multiple data source properties.
	 */
	public static final int DssXmlPrivilegeCategoryMultisource = 9;
	/**
	 * Specifies desktop analyst properties.
	 */
	public static final int DssXmlPrivilegeCategoryDesktopAnalyst = 10;
	/**
	 * Specifies desktop designer properties.
	 */
	public static final int DssXmlPrivilegeCategoryDesktopDesigner = 11;
	/**
	 * Specifies architect properties.
	 */
	public static final int DssXmlPrivilegeCategoryArchitect = 12;
	/**
	 * Specifies object manager properties.
	 */
	public static final int DssXmlPrivilegeCategoryObjectManager = 13;
	/**
	 * Specifies command manager properties.
	 */
	public static final int DssXmlPrivilegeCategoryCommandManager = 14;
	/**
	 * Specifies integrity manager properties.
	 */
	public static final int DssXmlPrivilegeCategoryIntegrityManager = 15;
	/**
	 * Specifies administration properties.
	 */
	public static final int DssXmlPrivilegeCategoryAdministration = 16;
}
