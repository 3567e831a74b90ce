package com.ralrerix.webapi;

/**
 * Execution flags of a document, combined with bitwise OR. The flags are named by reflection
 * (EnumValueFormatter, and the RWSettingsConfig bundle read by RWSettingsInitializerFromFile); no
 * code of this project names one.
 */
public interface EnumDSSXMLDocExecutionFlags {
}
