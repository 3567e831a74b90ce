package com.ralrerix.webapi;

public interface EnumDSSXMLDBRoleType
{
	/**
	 * Reserved 0 is not a role; Normal is 1, and the two data import roles are 2 and 3.
	 */
	public static final int DssXmlDBRoleReserved = 0;

	public static final int DssXmlDBRoleNormal = 1;

	/**
	 * DataImport: in-memory tables only
	 */
	public static final int DssXmlDBRoleDataImport = 2;

	
	/**
	 * DataImport: primary in-memory tables 
	 */
	public static final int DssXmlDBRoleDataImportPrimary = 3;
}
