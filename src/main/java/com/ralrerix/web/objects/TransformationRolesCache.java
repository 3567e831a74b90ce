package com.ralrerix.web.objects;

/**
 * Utility class encapsulating code to cache a folders objects in a session
 * cache object
 */
class TransformationRolesCache extends FolderSessionCache
{
    /** The object type for which to get objects **/
    private static final Integer TYPE_ROLE = Integer.valueOf(43);
    
    /**
     * The singleton instance of this class.
     */
    private static final TransformationRolesCache instance = new TransformationRolesCache();

    /**
     * private constructor to enforce singleton
     */
    private TransformationRolesCache()
    {
        super("trc");
    }

    /**
     * Retrieve the singleton instance of this class.
     * 
     * @return the singleton instance
     */
    public static TransformationRolesCache getInstance()
    {
        // Created when the class loads, so every caller shares one cache.
        return instance;
    }
    
    /**
     * Gets the id of the folder to read the objects from
     *
     * @return int the folder id
     */
    @Override
    int getFolderName()
    {
        return 38;
    }
    
    /**
     * Set any required flags on the folder for fetching the objects user will
     * need.
     */
    @Override
    void setObjectFlags(WebFolder folder)
    {        // do nothing
    }
    
    /**
     * Add any type restrictions needed to the folder
     */
    @Override
    void addTypeRestrictions(WebFolder folder)
    {
        // Adds to the folder's restrictions, limiting the listing to TYPE_ROLE objects.
        folder.getTypeRestrictions().add(TYPE_ROLE);
    }
}
