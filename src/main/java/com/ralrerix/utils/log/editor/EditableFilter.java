package com.ralrerix.utils.log.editor;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;

import java.io.IOException;
import java.util.Enumeration;

/**
 * This is a class representing a filter for an editable logging component
 * (e.g. EditableLogger or EditableHandler)
 *
 */

public class EditableFilter extends AbstractEditableLoggingComponent {

    /**
     * Owning logger or handler; the filter's keys sit under container's name plus ".filter".
     */
    private AbstractEditableLoggingComponent container;

    /**
     * Constructor
     * @param container the container of this EditableFilter
     */
    public EditableFilter(AbstractEditableLoggingComponent container) {
        super(container.getManager());
        this.container = container;
    }

    /**
     * The class name is stored under the bare qualified key, read via getProperty(null). An empty
     * result means no filter is set.
     */
    public String getFilterClassName() throws IOException {
        String filterClass = "";
        if (containsKey(null)) {
            filterClass = getProperty(null);

            //return empty string if there is no class specified
            if (StringUtils.isEmpty(filterClass)) {
                return "";
            }

            try {
                // Only checks that the class loads; an unknown class is rethrown unchecked so
                // callers need not declare it.
                Class.forName(filterClass);
            } catch (ClassNotFoundException e) {
                //if can't find class, create an unchecked exception
                throw new MSTRUncheckedException(e);
            }
        }

        // Seeds starting properties even when no class is set; the empty name makes that a no-op.
        createStartingProperties(filterClass);
        return filterClass;
    }

    /**
     * @throws IOException
     * @param className a String representing the filter className
     */
    public void setFilterClassName(String className) throws ClassNotFoundException, IOException {
        // An empty name deletes the filter and all of its properties instead of storing an empty
        // class.
        if (StringUtils.isEmpty(className)) {
            remove();
        }
        else {
            // Throws before anything is written, so an unknown class leaves the stored value
            // unchanged.
            Class.forName(className);
            setProperty(null, className);
        }
    }

    @Override
    public String getQualifiedName() {
        return container.qualifyKey("filter");
    }

    /**
     * delete this EditableFilter,
     * this involves removing all the properties associated with this EditableFilter
     *
     * @throws IOException
     */
    public void remove() throws IOException {
        // Child keys are removed first, and the class key last.
        Enumeration enuma = keys();
        while (enuma.hasMoreElements()) {
            String key = (String) enuma.nextElement();
            removeProperty(key);
        }

        removeProperty(null);

    }
}
