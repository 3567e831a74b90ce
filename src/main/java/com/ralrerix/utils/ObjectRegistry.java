package com.ralrerix.utils;

import java.util.Hashtable;

/**
 * The ObjectRegistry class allows objects to be registered and looked up by
 * name.
 */
public class ObjectRegistry
{

    // ------------------------------------------------------------------------
    //
    // CONSTANTS
    //
    // ------------------------------------------------------------------------

    private static final String CLASS_NAME =
        "com.ralrerix.utils.ObjectRegistry";

    /**
     * These are well-known keys for entries bound in the shared registry. The code here does not
     * check them, so any non-empty name is accepted.
     */
    public static final String OBJREGKEY_WEB_UNIVERSAL_CONTROLLER =
        "com.ralrerix.web.controller.AppController.WebUniversal";
    
    public static final String OBJREGKEY_TASK_PROCESSOR_CONTROLLER =
        "com.ralrerix.web.controller.AppController.TaskProcessor";

    public static final String OBJREGKEY_TASK_VIEWER_CONTROLLER =
        "com.ralrerix.web.controller.AppController.TaskViewer";
    
    public static final String OBJREGKEY_TASK_ADMIN_CONTROLLER =
        "com.ralrerix.web.controller.AppController.TaskAdmin";
    
    public static final String OBJREGKEY_MOBILE_CONTROLLER =
        "com.ralrerix.web.controller.MobileController";
    
    public static final String OBJREGKEY_RESOURCE_FEED_CONTROLLER =
    	"com.ralrerix.web.controller.AppController.ResourceFeedController";
    
    public static final String OBJREGKEY_CERTIFICATE_PROVIDER =
        "com.ralrerix.web.certificate.CertificateProvider";
    
    public static final String OBJREGKEY_VISUALIZATIONS =
        "visualizations";

    public static final String OBJREGKEY_EXPORT_PLAINTEXT_DELIMITERS =
        "export-plaintext-delimiters";

    // ------------------------------------------------------------------------
    //
    // MEMBER VARIABLES
    //
    // ------------------------------------------------------------------------

    private static ObjectRegistry singleton = new ObjectRegistry();

    /**
     * Hashtable is synchronized, so individual bind and lookup calls from different threads do not
     * corrupt the map. It cannot store null values, which is why bind treats a null object as a
     * removal.
     */
    private Hashtable entries = new Hashtable();

    // ------------------------------------------------------------------------
    //
    // CONSTRUCTORS
    //
    // ------------------------------------------------------------------------

    private ObjectRegistry()
    {
        super();
    }

    // ------------------------------------------------------------------------
    //
    // METHODS
    //
    // ------------------------------------------------------------------------

    public static ObjectRegistry getInstance()
    {
        // There is a single process-wide instance, created when the class is loaded.
        return singleton;
    }

    /**
     * Binds an object to a name in the ObjectRegistry.
     * <p>
     * If an object is already bound to the given name then the old object is
     * replaced.
     * <p>
     * As an alternative, the bind method can be used to remove an object by
     * setting the value to null.
     * 
     * @param name The name.
     * @param obj The object to be bound to the name.
     * @exception IllegalArgumentException Thrown when the <code>name</code>
     *                parameter is null or is an empty string.
     */
    public void bind(String name, Object obj)
        throws IllegalArgumentException
    {
        final String methodName = "In " + CLASS_NAME + ".bind: ";

        // An empty name is rejected along with null, so a blank key can never be stored or looked
        // up.
        if (name == null || name.equals(""))
        {
            throw new IllegalArgumentException(methodName +
                "The name may not be null or empty.");
        }

        // Binding null removes the entry. A name that is not bound is a no-op.
        if (obj == null)
        {
            entries.remove(name);
        }
        else
        {
            entries.put(name, obj);
        }
    }

    /**
     * Looks up the object that is bound to a name.
     * 
     * @param name The name.
     * @return The object bound to the name. Returns null if there is no object
     *         bound to the name.
     * @exception IllegalArgumentException Thrown when the <code>name</code>
     *                parameter is null or is an empty string.
     */
    public Object lookup(String name)
        throws IllegalArgumentException
    {
        final String methodName = "In " + CLASS_NAME + ".lookup: ";

        if (name == null || name.equals(""))
        {
            throw new IllegalArgumentException(methodName +
                "The name may not be null or empty.");
        }

        // Returns null both for an unbound name and for a name that has been removed.
        return entries.get(name);
    }
}
