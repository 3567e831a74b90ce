/*
 * Integer codes for the supported device types, numbered 1 through 5.
 */
package com.ralrerix.web.app.mobile.config;

public interface EnumDeviceTypes {
    int iPhone = 1;

    int iPad = 2;

    int PhoneUniversal = 3;

    int TabletUniversal = 4;
    
    int BlackBerry = 5;
}
