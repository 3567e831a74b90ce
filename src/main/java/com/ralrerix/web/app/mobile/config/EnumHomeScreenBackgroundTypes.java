/*
 * Home screen background type codes: fill is 1, image is 2.
 */
package com.ralrerix.web.app.mobile.config;

@SuppressWarnings("unused")
interface EnumHomeScreenBackgroundTypes {
    int Fill = 1;

    int Image = 2;
}
