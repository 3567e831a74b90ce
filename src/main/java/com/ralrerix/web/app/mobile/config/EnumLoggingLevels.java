/*
 * Logging level codes from All at 0 to Off at 16, rising in steps of 2.
 */
package com.ralrerix.web.app.mobile.config;

interface EnumLoggingLevels {
    int All = 0;

    int Finest = 2;

    int Finer = 4;

    int Fine = 6;

    int Config = 8;

    int Info = 10;

    int Warning = 12;

    int Severe = 14;

    int Off = 16;
}
