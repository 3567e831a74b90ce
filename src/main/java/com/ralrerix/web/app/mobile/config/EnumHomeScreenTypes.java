/*
 * Home screen type codes for the layout, numbered 1 through 4.
 */
package com.ralrerix.web.app.mobile.config;

interface EnumHomeScreenTypes {
    int Default = 1;

    int Custom = 2;
    
    int ResultSet = 3;
    
    int Folder = 4;
}
