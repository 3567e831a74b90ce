package com.ralrerix.webapi;

/**
 * Override status for a flag, compared with the flag's default status.
 */
public interface EnumDSSXMLFeatureFlagStatus
{
	  /*
	   * FlagStatus: Use the default value associated with this flag.
	   */
	public static final int DSSXMLFeatureFlagStatusUseDefault = 0x0000;
	  /*
	   * FlagStatus: Turn on, if a flag is default off; turn off,
	   * if a flag is default on.
	   *
	   */
	public static final int DSSXMLFeatureFlagStatusOn = 0x0001;
	  /*
	  * FlagStatus: Turn off a flag, if a flag is default off;
	  * turn off a flag, if a flag is default on.
	  *
	  */
	public static final int DSSXMLFeatureFlagStatusOff = 0x0002;
	
	// Default flag status 
	public static final int DSSXMLFeatureFlagDefaultStatusOff = 0x0000;	
	/**
	 * The DefaultStatus values reuse 0 and 1, so they must not be mixed with the status values
	 * above.
	 */
	public static final int  DSSXMLFeatureFlagDefaultStatusOn = 0x0001;	
}
