/*
 * Three consecutive int codes, 0 to 2, for a panel pre-load state.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWPreLoadPanelState {
    public static final int DssXmlRWPreLoadAllPanels = 0;
    public static final int DssXmlRWLoadCurrentPanel = 1;
    public static final int DssXmlRWUseDocumentSetting = 2;
}
