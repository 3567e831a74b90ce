/*
 * Integer codes for when the cache is cleared: automatically or on close.
 */
package com.ralrerix.web.app.mobile.config;

interface EnumCacheClearModes {
    int Automatic = 1;

    int OnClose = 2;
}
