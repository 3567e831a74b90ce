/*
 * Singleton FolderSessionCache with ID ss whose getFolderName returns 57. It sets flag value
 * 268451909 with shortcut dereferencing on the folder and restricts the folder's contents to
 * object type 6.
 */
package com.ralrerix.web.objects;

class SysStylesCache extends FolderSessionCache
{
    private static final SysStylesCache theInstance = new SysStylesCache();

    private static final int FLAGS_OBJECT = 268451909;
    
    private static final Integer TYPE_STYLE = 6;

    public static SysStylesCache getInstance()
    {
        return theInstance;
    }

    private SysStylesCache()
    {
        super("ss");
    }

    int getFolderName()
    {
        return 57;
    }

    void setObjectFlags(WebFolder folder)
    {
        folder.setFlags(FLAGS_OBJECT);
        folder.setDereferenceShortcuts(true);
    }

    void addTypeRestrictions(WebFolder folder)
    {
        folder.getTypeRestrictions().add(TYPE_STYLE);
    }
}
