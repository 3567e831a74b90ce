package com.ralrerix.web.app.utils;

/**
 *
 * Defines the various state of the page resource manager
 * for any page component
 *
 */
public interface EnumPageResourceManagerModes {

       /** Disabled iff RM mode is not MODE_ENABLED */
       static final public int MODE_DISABLED = -1;
       
       /** Enabled iff Page and ResourceManager is enabled */
       static final public int MODE_ENABLED = 0;
       
       /** Resources are rendered inline instead of placed in page resources */
       static final public int MODE_RENDER_INLINE = 1;

}
