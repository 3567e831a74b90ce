/*
 * Action codes for home screen buttons, numbered consecutively from 1 through 7.
 */
package com.ralrerix.web.app.mobile.config;

interface EnumHomeScreenButtonActionTypes {
    int Folder = 1;
    
    int ResultSet = 2;
    
    int Reports = 3;
    
    int Settings = 4;
    
    int SharedLibrary = 5;
    
    int Help = 6;
    
    int Cloud = 7;
}
