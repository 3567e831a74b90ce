package com.ralrerix.web.transform;

/**
 * Annotations for parameters that can be passed to style catalogs.
 * These annotations define not only the parameter to be used,
 * but how that parameter should be presented to users.
 * <br><br>
 * There are five types of annotations -- usable, deprecated, not used,
 * ignored and unclassified.
 * Usable parameters are those parameters that users can apply to a style
 * within a style catalog.
 * Deprecated parameters are those parameters that were used in an
 * earlier XML syntax.
 * Not-used parameters are those parameters that a style can make use of
 * but the style implementation doesn't make use of them.
 * Ignored parameters are those parameters that a style can make use of
 * but that can be computed from other parameter values and should in general 
 * not be used.
 * Unclassified parameters are those parameters that have no classification.
 * <br><br>
 *
 */
public class FormalParameterAnnotation
{
    /**
     * These integers identify the annotation kinds, and they also serve as hashCode values.
     */
    private static final int INT_UNCLASSIFIED = 0;
    private static final int INT_USABLE = 1;
    private static final int INT_DEPRECATED = 2;
    private static final int INT_IGNORED = 3;
    private static final int INT_NOT_USED = 4;
    
    private static final String STR_UNCLASSIFIED = "unclassified";
    private static final String STR_USABLE = "usable";
    private static final String STR_DEPRECATED = "deprecated";
    private static final String STR_IGNORED = "ignored";
    private static final String STR_NOT_USED = "not used";
    
    /**
     * annotation to mark a parameter as usable
     */
    public static final FormalParameterAnnotation USABLE = new FormalParameterAnnotation(INT_USABLE);
    
    /**
     * annotation to mark a parameter as deprecated
     */
    public static final FormalParameterAnnotation DEPRECATED = new FormalParameterAnnotation(INT_DEPRECATED);

    /**
     * annotation to mark a parameter as not used
     */
    public static final FormalParameterAnnotation NOT_USED = new FormalParameterAnnotation(INT_NOT_USED);

    /**
     * annotation to mark a parameter to be ignored
     */
    public static final FormalParameterAnnotation IGNORED = new FormalParameterAnnotation(INT_IGNORED);

    /**
     * default annotation for a parameter
     */
    public static final FormalParameterAnnotation UNCLASSIFIED = new FormalParameterAnnotation(INT_UNCLASSIFIED);

    private int type;
    private String description;
    
    
    private FormalParameterAnnotation(int type)
    {
        this.type = type;
        this.description = "";
    }
    

    /**
     * Copies the kind of an existing annotation and gives the copy its own description. The result
     * equals the original, since equals ignores the description.
     */
    public static FormalParameterAnnotation create(FormalParameterAnnotation a, String newDescription)
    {
        FormalParameterAnnotation result = new FormalParameterAnnotation(a.type);
        result.description = newDescription;
        return result;
    }


    public String getDescription()
    {
        return description;
    }

    
    /**
     * Only usable and deprecated annotations are shown to users.
     */
    public boolean isVisible()
    {
        return ((type == INT_USABLE) || (type == INT_DEPRECATED));
    }

    /**
     * Gets all the formal parameters that are visible to standard users
     * of the style catalog (usable or deprecated parameters).
     */
    public static FormalParameters getVisibleParameters(FormalParameters allParams)
    {
        // Builds a new list holding the same parameter objects. Every element must be a
        // FormalParameterImpl, or the cast fails.
        FormalParametersImpl visibleParams = new FormalParametersImpl();
        FormalParameterImpl currentParam;
        
        for (int idx = 0; idx < allParams.getCount(); idx++)
        {
            currentParam = (FormalParameterImpl)allParams.getFormalParameter(idx);
            if (currentParam.getAnnotation().isVisible())
                visibleParams.addFormalParameter(currentParam);
        }
        
        return visibleParams;
    }
    
    
    public boolean equals(Object object)
    {
        if (object instanceof FormalParameterAnnotation)
        {
            FormalParameterAnnotation other = (FormalParameterAnnotation)object;
            //the description is not part of the comparison
            return (this.type == other.type);
        }
        else
            return false;
    }
    
    
    /**
     * <p>Overrides the default implementation for Object.
     */
    public int hashCode()
    {
        // Consistent with equals, which compares only the kind.
        return type;
    }
    

    public String toString()
    {
        switch (type)
        {
            case INT_UNCLASSIFIED:
                return STR_UNCLASSIFIED;
            case INT_USABLE:
                return STR_USABLE;
            case INT_DEPRECATED:
                return STR_DEPRECATED;
            case INT_IGNORED:
                return STR_IGNORED;
            case INT_NOT_USED:
                return STR_NOT_USED;
            default:
                // Only reachable for a kind outside the defined constants.
                return String.valueOf(type);
        }
    }
    
    
}
