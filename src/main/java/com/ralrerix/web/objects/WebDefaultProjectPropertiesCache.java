package com.ralrerix.web.objects;

/********************************************************************************************//**
*
*   Class -     WebDefaultProjectPropertiesCache - Singleton cache for the default project properties.
*
*************************************************************************************************/
class WebDefaultProjectPropertiesCache extends WebProjectPropertiesCache
    {
    /********************************************************************************************//**
    * private Static member variables
    *************************************************************************************************/      
    private static WebDefaultProjectPropertiesCache _instance = null;
    
    
    /********************************************************************************************//**
    * Function -        getInstance().
    *
    *   Parameters  -   None. 
    *
    *   Return Value -  WebProjectPropertiesCache.
    *
    *   Notes       -   Returns the shared instance of WebDefaultProjectPropertiesCache,
    *                   creating it on first use.
    *
    *   Assertions  -   None.    
    *************************************************************************************************/    
    public static synchronized WebProjectPropertiesCache getInstance()
        {
        // Synchronized so that two threads calling this at the same time cannot each create an
        // instance.
        if (_instance == null)
           	_instance = new WebDefaultProjectPropertiesCache();
           
        return _instance;         	     
        }
         
    
    /********************************************************************************************//**
    * Function -        WebDefaultProjectPropertiesCache() (Constructor).
    *
    *   Parameters  -   None. 
    *
    *   Return Value -  None.
    *
    *   Assertions  -   None.    
    *************************************************************************************************/      
    private WebDefaultProjectPropertiesCache() 
        {
        // Cache settings for the default project properties; getInstance creates this one shared
        // instance only on first use.
        super("defpp", false, -3, 120);
        }
    }
