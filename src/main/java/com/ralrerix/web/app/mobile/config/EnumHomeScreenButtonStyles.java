/*
 * Home screen button style codes: none, flat or glass style.
 */
package com.ralrerix.web.app.mobile.config;

interface EnumHomeScreenButtonStyles {
    int None = 1;

    int Flat = 2;

    int Glass = 3;
}
