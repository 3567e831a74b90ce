/*
 * Connection parameter constants whose values form no sequence: two are 0 and 1, and the rest are
 * 4, 100 and 1024.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLConnParam
{
	public static final int DssXmlConnParamPoolSizeLimit = 1024;

	public static final int DssXmlConnParamInitialPoolSize = 4;

	public static final int DssXmlConnParamMaximumPoolSize = 100;

	public static final int DssXmlConnParamProtocol = 1;

	public static final int DssXmlConnParamPort = 0;
}
