package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

/**
 * TemplateObjectsList is internal class that restricts the types of objects that
 * can get added to a template.
 */
class TemplateObjectsList extends SimpleListImpl
{
    private WebTemplate template;
    private static final String CLASSNAME = "com.ralrerix.web.objects.TemplateObjectsList";
    
    /**
     * The template validates every unit before it is added.
     */
    public TemplateObjectsList(WebTemplate template)
    {
        super();
        this.template = template;
    }

    /**
     * The cast throws ClassCastException for anything that is not a WebObjectInfo. If
     * getTemplateUnit throws, the unit is not added.
     */
    public void add(Object unit) 
        throws UnsupportedOperationException, ClassCastException, IllegalArgumentException
    {
        try
        {
            if ( Log.logger.isLoggable( Level.FINE ) )
                Log.logger.entering( CLASSNAME, "add", new Object[] { unit } );
            
            // Let the template check the object before it is added to the list.
            template.getTemplateUnit((WebObjectInfo) unit);
            
            super.add(unit);
        }
        finally
        {
            if ( Log.logger.isLoggable( Level.FINE ) )
                Log.logger.exiting( CLASSNAME, "add" );
        }
    }

}
