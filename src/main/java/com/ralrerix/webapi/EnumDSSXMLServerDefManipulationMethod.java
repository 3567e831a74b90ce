/*
 * Names server definition manipulation codes: 0 is Reserved, 1 to 6 cover project registration,
 * load options, settings and communication, and 10 to 15 cover further settings and fences; 7 to 9
 * have no name.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLServerDefManipulationMethod.java

public interface EnumDSSXMLServerDefManipulationMethod{
  final static public int DssXmlServerDefManipulationReserved = 0;
	
	final static public int DssXmlServerDefManipulationRegisterProject = 1;
	
	final static public int DssXmlServerDefManipulationUnregisterProject = 2;
	
	final static public int DssXmlServerDefManipulationModifyLoadOption = 3;
	
	final static public int DssXmlServerDefManipulationSetServerSetting = 4;
	
	final static public int DssXmlServerDefManipulationSetProjectSetting = 5;
	
	final static public int DssXmlServerDefManipulationModifyComm = 6;
	
	final static public int DssXmlServerDefManipulationSetStatTableSetting = 10;
	
	final static public int DssXmlServerDefManipulationSetDeliveryNotificationSetting = 11;
	
	final static public int DssXmlServerDefManipulationSetStatisticsSetting = 12;
    /**
     * The three fence codes run 13, 14 and 15, in create, update and delete order.
     */
    final static public int DssXmlServerDefManipulationCreateFence = 13;
    final static public int DssXmlServerDefManipulationUpdateFence = 14;
    final static public int DssXmlServerDefManipulationDeleteFence = 15;
}
