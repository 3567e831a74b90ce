/*
 * Bit flags for performance-log areas; All (7) combines XMLAPI, WebObjectsAPI and Custom.
 */
package com.ralrerix.utils.log;

public interface EnumPerformanceLogLevel
{
    int None = 0x00000000;
    int XMLAPI = 0x00000001;
    int WebObjectsAPI = 0x00000002;
    int Custom = 0x00000004;
    
    int All = 0x00000007;
}
