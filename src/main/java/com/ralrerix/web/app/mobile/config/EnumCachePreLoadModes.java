/*
 * Integer codes for cache preloading, either automatic or switched off.
 */
package com.ralrerix.web.app.mobile.config;

interface EnumCachePreLoadModes {
    int Automatic = 1;

    int Off = 2;
}
