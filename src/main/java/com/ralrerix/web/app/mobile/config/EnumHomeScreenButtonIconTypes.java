/*
 * Home screen button icon codes: the default icon, or an image.
 */
package com.ralrerix.web.app.mobile.config;

interface EnumHomeScreenButtonIconTypes {
    int Default = 1;

    int Image = 2;
}
